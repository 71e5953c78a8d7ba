/*
 * Lifecycle callbacks for a Task: when it starts, when it ends, and when it fails.
 */
package com.solvalia.http;

public interface IUrlRequestCallBack {
	void urlRequestStart(Task task);

	void urlRequestEnd(Task task);

	void urlRequestException(Task task);
}
