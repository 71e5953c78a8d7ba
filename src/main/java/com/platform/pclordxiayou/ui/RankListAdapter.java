/*
 * Feeds rank rows to a list widget, creating one RankItemView per position and caching it, so
 * later requests for that position reuse the same view.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.platform.pclordxiayou.data.GameConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RankListAdapter extends BaseAdapter {
	/**
	 * Keyed by boxed position; convertView is ignored, so each row view is built once and kept for
	 * the adapter's lifetime.
	 */
	public Map itemViews = new HashMap(); 
	private Context context = null;
	private List items = null;
	private int type = 0;
	
	public RankListAdapter(Context context, int type, List items) {
		super();
		this.context = context;
		this.type = type;
		this.items = items;
	}

	// A list of exactly three entries shows only the podium, otherwise the top ten
	public int getCount() {
		return this.items.size() == 3? 3: 10;
	}

	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than an element of items.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {   
        RankItemView view = (RankItemView)itemViews.get(position);   
        if (view == null) {
        	view = new RankItemView(this.context, position, this.type, this.items);
            // Rows are 758 by 90 design units, scaled by the GameConfig factors.
            view.setLayoutParams(new AbsListView.LayoutParams((int)(758 * GameConfig.scaleX), (int)(90 * GameConfig.scaleY)));
			this.itemViews.put(position, view);
        }
		return view;   
    } 
}
