/*
 * Routes purchase requests from script to up to two pluggable F_PayInterface implementations and
 * reports each outcome back to script. doPayAction hands out a request id at once, then on the UI
 * thread tries the primary implementation. It falls back to the second when the primary is absent
 * or returns false, and reports payError when neither accepts. Each outcome is forwarded on the
 * engine thread to SDKInvokeScriptCallBack with that id, so script matches results to requests by
 * id. The implementations should be set before the first doPayAction or init.
 */
package com.solvalia.ext;

import com.solvalia.lib.Fs_Application;
import com.solvalia.pay.F_PayCallback;
import com.solvalia.pay.F_PayInterface;

public class F_PayExt {

	static F_PayInterface m_payImplement = null;
	static F_PayInterface m_paySecond = null;
	
	public static String PAY_CODE_DIAMOD_50 = "diamond50";
	public static String PAY_CODE_DIAMOD_55 = "diamond55";
	public static String PAY_CODE_DIAMOD_60 = "diamond60";
	
	public static String PAY_CODE_DIAMOD_100 = "diamond100";
	public static String PAY_CODE_DIAMOD_110 = "diamond110";
	
	public static String PAY_CODE_DIAMOD_200 = "diamond200";
	
	public static String PAY_CODE_DIAMOD_300 = "diamond300";
	public static String PAY_CODE_DIAMOD_350 = "diamond350";
	
	public static String PAY_CODE_DIAMOD_600 = "diamond600";
	
	public static String PAY_CODE_DIAMOD_1250 = "diamond1250";
	
	/**
	 * Request-id counter; pre-increment makes the first id 1, then 2, and so on.
	 */
	static int m_id = 0;
	
	public static void setPayImplement(F_PayInterface impl)
	{
		m_payImplement = impl;
	}
	public static void setPaySecond(F_PayInterface second)
	{
		m_paySecond = second;
	}	
	public static int doPayAction(final String param)
	{
		final int id = ++m_id;
		Fs_Application.runUiThread(new Runnable()
		{

			@Override
			public void run() 
			{
				// All four outcomes forward identically, so script can tell them apart only by the
				// contents of retParam.
				F_PayCallback callback = new F_PayCallback()
				{
					@Override
					public void payCancel(final String retParam) {
						Fs_Application.runOnEngineThread(new Runnable()
						{
							public void run() {
								F_JniExt.callLuaGobalFunction("SDKInvokeScriptCallBack", id, retParam);
							
							}
						});
					}

					@Override
					public void payError(final String retParam) {
						Fs_Application.runOnEngineThread(new Runnable()
						{
							public void run() {
								F_JniExt.callLuaGobalFunction("SDKInvokeScriptCallBack", id, retParam);
							
							}
						});
					}

					@Override
					public void payFailed(final String retParam) {
						Fs_Application.runOnEngineThread(new Runnable()
						{
							public void run() {
								F_JniExt.callLuaGobalFunction("SDKInvokeScriptCallBack", id, retParam);
							
							}
						});
					}

					@Override
					public void paySuccess(final String retParam) {
						Fs_Application.runOnEngineThread(new Runnable()
						{
							public void run() {
								F_JniExt.callLuaGobalFunction("SDKInvokeScriptCallBack", id, retParam);
							
							}
						});
					}
				};
				// try the primary implementation first, then the second one
				boolean supported = false;
				if (null != m_payImplement)
				{
					supported = m_payImplement.doPayAction(Fs_Application.getContext(), param, callback);
				}
				// The second implementation is tried only when the primary is null or returned
				// false for this param.
				if (!supported)
				{
					if (null != m_paySecond)
					{
						supported = m_paySecond.doPayAction(Fs_Application.getContext(), param, callback);	
					}
				}
				if (!supported)
				{
					// Runs on the UI thread and goes to script like any other result, with the
					// same id.
					callback.payError("PayCode Not Support");
				}
			}});
		
		// Returned before any payment attempt has run.
		return id;
	}

	public static void init(String config)
	{
		// Only the primary implementation is initialized; when none is set this does nothing.
		if (null != m_payImplement)
		{
			m_payImplement.init(Fs_Application.getContext() );
		}		
	}
}
