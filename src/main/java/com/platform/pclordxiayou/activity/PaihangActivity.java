/*
 * Ranking screen. initState prepares the shared services and loads three rank lists; initLayout
 * builds a ranking view plus a one-column grid placed over it; showPage swaps which list adapter
 * the grid shows. The adapters are built from the lists that initState loads, so those lists are
 * still null if initLayout runs first. Music goes through a bound service, and the pause and
 * resume calls use the same "begin music" track.
 */
package com.platform.pclordxiayou.activity;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.data.MusicServiceBinder;
import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.ImageLoader;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.ui.RankListAdapter;
import com.platform.pclordxiayou.ui.RankView;

import java.util.List;

public class PaihangActivity extends BaseActivity {

	private RankView rankView=null;  
	private GridView gridView=null;
	private RankListAdapter mmAdapter=null;  
	private RankListAdapter coinAdapter=null;  
	private RankListAdapter championAdapter=null;
	MusicServiceBinder musicController=new MusicServiceBinder();
	
	private List allRanks=null;
	private List weekRanks=null;
	private List monthRanks=null;
	
	
	@Override
	public final void initState()
	{
		AppInitializer.init(this);
		
		ImageLoader.getInstance().init(this.getApplicationContext());
		GameSettings.getInstance().init(this.getApplicationContext());
		LordDatabase.getInstance().init(this.getApplicationContext());
		
		this.allRanks=AppInitializer.loadAllRanks(GameConfig.rankList);
		this.weekRanks=AppInitializer.loadWeekRanks(GameConfig.rankList);
		this.monthRanks=AppInitializer.loadMonthRanks(GameConfig.mmRankList);
	}
	
	/**
	 * Page 0 shows the adapter over allRanks, 1 the one over weekRanks and 2 the one over
	 * monthRanks; any other number keeps the current adapter.
	 */
	public final void showPage(int pageNum)
	{
		if(pageNum==0)
		{
			this.gridView.setAdapter(this.coinAdapter);
		}
		else if(pageNum==1)
		{
			this.gridView.setAdapter(this.championAdapter);
		}
		else if(pageNum==2)
		{
			this.gridView.setAdapter(this.mmAdapter);
		}
	}
	
	@Override
	public final void initLayout()
	{
		this.rankView=new RankView(this);
		this.setContentView(this.rankView);
		
		// Only the week list gets mode 1; the month list shares mode 0 with the all-time list.
		this.coinAdapter=new RankListAdapter(this, 0,this.allRanks);
		this.championAdapter=new RankListAdapter(this, 1,this.weekRanks);
		this.mmAdapter=new RankListAdapter(this,0,this.monthRanks);
		gridView=new GridView(this);
		gridView.setNumColumns(1);
		
	    gridView.setAdapter(this.coinAdapter);
	    
	    // The grid is a 765 by 260 design box at offset 25, 205, scaled per axis; for example,
	    // scaleX 1.5 gives a width of 1147.5, which is cut to 1147 pixels.
	    FrameLayout.LayoutParams gridParams=new FrameLayout.LayoutParams((int)(GameConfig.scaleX*765.f),
	            (int)(GameConfig.scaleY*260.f));
	    gridParams.leftMargin=(int)(GameConfig.scaleX*25.f);
	    gridParams.topMargin=(int)(GameConfig.scaleY*205.f);
	    gridParams.gravity=Gravity.LEFT|Gravity.TOP;
	          
	    this.addContentView(gridView, gridParams);  
		
	}
	
	@Override
	public final void startMusic()
	{
		// The key is set before binding, and the same track name is used by pauseMusic and
		// resumeMusic below.
		GameConfig.defaultMusicKey="begin music";
		musicController.bindMusicService(this);
	}
	
	
	@Override
	public final void releaseResources()
	{
		if(this.rankView!=null)
		{
			this.rankView.resetButtons();
			this.rankView=null;
		}
		
		this.gridView=null;
		CachedBitmap.clearMainCache(true);
	}
	
	@Override
	public final void releaseExtras()
	{
		musicController.unbindMusicService();
	}
	
	@Override
	public final void pauseMusic()
	{
		// Both null checks make a pause or resume before the service is connected pass without
		// effect.
		if(this.musicController!=null&&this.musicController.musicService!=null)
		{
			this.musicController.musicService.pauseMusic("begin music",true);
		}
	}
	
	@Override
	public final void resumeMusic()
	{
		if(this.musicController!=null&&this.musicController.musicService!=null)
		{
			this.musicController.musicService.playMusic("begin music");
		}
	}
}
