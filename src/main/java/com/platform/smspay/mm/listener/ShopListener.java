/*
 * Callback that a successful purchase uses to report the item's index.
 */
package com.platform.smspay.mm.listener;

/**
 * Told the index of an item once its payment succeeded.
 */
public interface ShopListener {
	void onBought(int index);
}
