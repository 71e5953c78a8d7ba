/*
 * Supplies a Gallery with three pages, each a newly built ModeSelectView for its position. Every
 * page fills the width and has a height of 336 scaled by GameConfig.scaleY. getItem and getItemId
 * both return the position.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.platform.pclordxiayou.data.GameConfig;

public final class GalleryAdapter extends BaseAdapter {
	private Context context = null;

	@Override
	public final int getCount() {
		// Fixed at three pages, matching the three page dots that MenuView draws for positions 0
		// to 2.
		return 3;
	}

	@Override
	public final Object getItem(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ModeSelectView msv = new ModeSelectView(this.context, position);
		// Pages are full width. Height is 336 scaled by scaleY. A new view
		// is built on every call.
		msv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, (int) (336.0F * GameConfig.scaleY)));
		return msv;
	}

	public GalleryAdapter(Context context) {
		this.context = context;
	}
}
