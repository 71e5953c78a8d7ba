/*
 * Applies the reward for a finished shop purchase to saved data, then asks the screens to redraw.
 * The result code picks the reward: 0 to 2 unlock a mode, 3 and 7 add gold, 4 and 5 add points
 * under keys 2 and 3, and 6 and 7 add champion score. Results 3, 6 and 7 pay double while the
 * first-launch flag is set, and 4 and 5 repeat their step. Any result outside 0 to 2 then clears
 * the flag.
 */
package com.platform.pclordxiayou.activity;

import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.smspay.mm.config.ShopConfig;
import com.platform.smspay.mm.listener.ShopListener;

final class PayResultListener implements ShopListener
{
	final MainActivity activity;
	PayResultListener(MainActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onBought(int result) 
	{
		// The flag is read before any change, so the reward uses its value at purchase time even
		// though it is cleared below.
		boolean isFirst=GameSettings.getInstance().isFirstLaunch();
		if(result==0||result==1||result==2)
		{
			// Result 0 unlocks 2, 1 unlocks 3 and 2 unlocks 4, and the matching purchased slot is
			// marked.
			GameSettings.getInstance().unlock(result+2);
			ShopConfig.purchased[result]=true;
		}
		else if(result==3)
		{
			
				int add1=50000;
				if(isFirst)
				{
					add1=100000;
				}
					
			
				// The bonus is added to the current gold and the sum is passed on; for example,
				// 1,200 gold with the flag set gives 101,200.
				add1+=LordDatabase.getInstance().getGold(0);
				LordDatabase.getInstance().updatePlayerResult(add1, 0,2);
			
		}
		else if(result==4)
		{
			// The current value plus 10 goes to addJifen; with the flag set, this read-then-add
			// runs a second time.
			int jifen=GameSettings.getInstance().getJifen(2);
			GameSettings.getInstance().addJifen(2,jifen+10);
			if(isFirst)
			{
				jifen=GameSettings.getInstance().getJifen(2);
				GameSettings.getInstance().addJifen(2,jifen+10);
			}
		}
		else if(result==5)
		{
			int jifen=GameSettings.getInstance().getJifen(3);
			GameSettings.getInstance().addJifen(3,jifen+10);
			if(isFirst)
			{
				jifen=GameSettings.getInstance().getJifen(3);
				GameSettings.getInstance().addJifen(3,jifen+10);
			}
		}
		else if(result==6)
		{
			
				int add1=3000;
				if(isFirst)
				{
					add1=6000;
				}
					
			
				LordDatabase.getInstance().setGuanjunfen(LordDatabase.getInstance().getGuanjunfen()+add1);
		}
		else if(result==7)
		{
			int add1=20000;
			int add2=500;
			if(isFirst)
			{
				add1=40000;
				add2=1000;
			}
					
			
			if(add1!=0)
			{
				add1+=LordDatabase.getInstance().getGold(0);
				LordDatabase.getInstance().updatePlayerResult(add1, 0,2);
			}
		
			LordDatabase.getInstance().setGuanjunfen(LordDatabase.getInstance().getGuanjunfen()+add2);
		
		
		}
		// unlock purchases leave the first-launch bonus in place
		if(result!=0&&result!=1&&result!=2)
		{
			GameSettings.getInstance().dismissFirstLaunch();
		}
		// gameView may not exist yet; postInvalidate queues a redraw and can be called from any
		// thread.
		if(activity.gameView!=null)
		{
			activity.gameView.postInvalidate();
		}
		try {
			// Asks the registered menu activity, through the handler, to refresh; any exception
			// here is ignored.
			ActivityMessageHandler.getInstance().sendEmptyMessage(ActivityMessageHandler.updateCoins);
		} catch(Exception ex) {
			
		}
	}
}
