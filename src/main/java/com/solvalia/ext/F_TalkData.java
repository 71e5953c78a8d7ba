/*
 * Bridges script events to analytics, a payment SDK and a sensitive-word check. init must run
 * first: it stores the activity that all other methods use, starts TalkingDataGA with an anonymous
 * account keyed on the device id, opens the asset name.txt into sensitiveInputStream and
 * initializes SFCommonSDKInterface. onEvent takes a numeric event id and a '#'-separated payload,
 * handles them on the UI thread and answers by calling script function SDKonFinish on the engine
 * thread with the event id and a result string. onPause and onResume forward the activity
 * lifecycle to analytics.
 */
package com.solvalia.ext;

import android.app.Activity;
import android.util.Log;

import com.solvalia.lib.Fs_Application;
import com.solvalia.util.PhoneInfoVo;
import com.solvalia.util.PhoneUtil;
import com.solvalia.util.SensitivewordFilter;
import com.snowfish.android.ahelper.APaymentUnity;
import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;
import com.snowfish.cn.ganga.offline.helper.SFIPayResultListener;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class F_TalkData {
	
	private static final String DIAMOND_STORE = "diamondStore";

	private static final String GIFT = "gift";

	/**
	 * Point number to item id; getPayPoint reads these maps.
	 */
	private static HashMap<Integer  , Integer > pointNumToGiftItemId = new HashMap<Integer, Integer>();
	private static HashMap<Integer  , Integer > pointNumToDiamondItemId = new HashMap<Integer, Integer>();

	public static Activity m_context;
	 
		/**
		 * parseInt throws NumberFormatException on non-numeric input. Amounts 200, 400, 600, 800
		 * and 1000 give "sms"; every other amount, for example 100 or 1500, gives "3rd".
		 */
		public static String getPayMethod(String payCode)
		{
			int money = Integer.parseInt(payCode);
			
			switch (money)
			{
	
			case 200:
			case 400:
			case 600:
			case 800:
			case 1000:
			{
				return "sms";
			}
			case 100:
			case 300:
			case 500:
			case 700:
			case 1300:
			{
				return "3rd";
			}
			default:
				return "3rd";
			}
				
		}
		
		/**
		 * An unknown type gives "-1". A point number missing from the map gives null, which
		 * String.valueOf turns into the text "null".
		 */
		public static String getPayPoint(String type, String pointNum)
		{
			
			String payPoint = "-1";
			if(GIFT.equals(type))
			{
				payPoint = String.valueOf(pointNumToGiftItemId.get(Integer.valueOf(pointNum)));
			}
			else if(DIAMOND_STORE.equals(type))
			{
				payPoint = String.valueOf(pointNumToDiamondItemId.get(Integer.valueOf(pointNum)));
			}
			
			return payPoint;
			
		}
		
	public static void init(final Activity context , String appId ,String appKey )
	{
		m_context = context;
		TalkingDataGA.init(context, appId, appKey);
		
		TDGAAccount.setAccount(TalkingDataGA.getDeviceId(m_context)).setAccountType(TDGAAccount.AccountType.ANONYMOUS);
		Log.i("mylog","onInit!!!-----------------------------------------------------------------");

		try {
			// The stream stays open in the public field sensitiveInputStream; if opening fails,
			// the field keeps its previous value.
			sensitiveInputStream = m_context.getAssets().open("name.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		SFCommonSDKInterface.onInit(m_context);

	}
	
	/**
	 * Gives imsi#model##line1#imei#simSerial with an empty third field; a null getter appears as
	 * the text "null". When no phone info is available, the result is just "100".
	 */
	public static String GetUserInfo()
	{
		String gameinfo = "";
		PhoneInfoVo infoVo = PhoneUtil.getPhoneInfoVo(m_context);
		
		if(infoVo!=null){
			gameinfo +=infoVo.getImsi();
			gameinfo +="#";

			gameinfo +=infoVo.getPhoneModel();
			gameinfo +="#";
			// empty field
			gameinfo +="#";
			
			gameinfo +=infoVo.getLine1Number();
			gameinfo +="#";
			
			gameinfo +=infoVo.getImei();
			gameinfo +="#";
		
			gameinfo +=infoVo.getSimSerialNumber();
			
			Log.i("mylog",infoVo.getLine1Number()+"INDEX---10000000-----------------------------------------------------------------");

			
		}
		else
		{
			gameinfo += 100;
		}
		Log.i("mylog","onInit!!!-----------------------------------------------------------------" + gameinfo);
		
		return gameinfo;
	}

	

	/**
	 * Cached user id, filled on the first event 88 and reused after that.
	 */
	static String userID = null;
	
	
	private static void login()
	{
		// The info is gathered on the calling thread; only the script call is posted to the engine
		// thread.
		final String gameinfo = GetUserInfo();
		Fs_Application.runOnEngineThread(new Runnable()
		{
			public void run() {
				F_JniExt.callLuaGobalFunction("SDKonFinish", 100, gameinfo);
			
			}
		});
	}

	public static void onPause()
	{
		TalkingDataGA.onPause(m_context);
	}
	public static void onResume()
	{
		TalkingDataGA.onResume(m_context);
	}
	
	public static InputStream sensitiveInputStream;
	
	
	public static void onEvent(final String eventId, final String eventMap)
	{
		Log.i("mylog",eventId + "onEvent!!!-----------------------------------------------------------------" + eventMap);
		Fs_Application.runUiThread(new Runnable()
		{
		
			    

			@Override
		 
			public void run()
			{
				Log.i("mylog","Run----------------------------------------------------------" + eventMap);
				HashMap<String, Object> payMap = new HashMap<String, Object>();
			
				// split drops trailing empty strings, so "a##" gives one element, while "" gives
				// one empty element.
				String strarray[] = eventMap.split("#");
				// A non-numeric eventId throws here, inside the UI-thread runnable.
				switch (Integer.parseInt(eventId))
				{
				
				case 9999://法名调用判断
					// Always true, because split returns at least one element; replies "1" if the
					// first field holds a sensitive word, otherwise "0".
					if (strarray.length >0)
					{
						int count = SensitivewordFilter.isContaintSensitiveWord(strarray[0]);
						if ( count > 0)
						{
							Fs_Application.runOnEngineThread(new Runnable()
							{
								public void run() {
									F_JniExt.callLuaGobalFunction("SDKonFinish", 9999, "1");

								}
							});
						}
						else
						{
							Fs_Application.runOnEngineThread(new Runnable()
							{
								public void run() {
									F_JniExt.callLuaGobalFunction("SDKonFinish", 9999, "0");

								}
							});

						}
						
						
						
						
					}
					break;
				case 88://获取UserID
					
					if ( null == userID)
					{
						// Fetched from APaymentUnity only once; later events reuse the cached
						// string.
						userID = Long.toString(APaymentUnity.getUserId(m_context));
					}
					Fs_Application.runOnEngineThread(new Runnable()
					{
						public void run() {
							F_JniExt.callLuaGobalFunction("SDKonFinish", 88, userID);
						
						}
					});
					break;
				case 200://充值
					
					// Requires at least four fields but uses only the first. Valueof parsing turns
					// "007" into "7"; success replies "1", and failure or cancel replies "200".
					if (strarray.length > 3)
					{
						String payCode = String.valueOf(Integer.valueOf(strarray[0]));
					
						SFCommonSDKInterface.pay(m_context, payCode, new SFIPayResultListener() {

							@Override
							public void onSuccess(String s) {
								Fs_Application.runOnEngineThread(new Runnable()
								{
									public void run() {
										F_JniExt.callLuaGobalFunction("SDKonFinish", 200, "1");
									
									}
								});
								
							}

							@Override
							public void onFailed(String s) {
								Fs_Application.runOnEngineThread(new Runnable()
								{
									public void run() {
										F_JniExt.callLuaGobalFunction("SDKonFinish", 200, "200");
									
									}
								});
								
							}

							@Override
							public void onCanceled(String s) {
								Fs_Application.runOnEngineThread(new Runnable()
								{
									public void run() {
										F_JniExt.callLuaGobalFunction("SDKonFinish", 200, "200");
									
									}
								});
							}
							
						});
						
					}
					else
					{
						// With too few fields the error is only logged, and script gets no
						// SDKonFinish reply for event 200.
						Log.i("mylog","error======================================================================strarray length not enough");
						Log.i("mylog","error======================================================================strarray length not enough");
						Log.i("mylog","error======================================================================strarray length not enough");
						Log.i("mylog","error======================================================================strarray length not enough");
						
						
					}
					break;
				default:
					break;
				}
			}
		});
	}
}
