/*
 * Handles room picks from an AdapterView: it stores the position as the shared room index, clears
 * the seat choice and asks the menu view to redraw.
 */
package com.platform.pclordxiayou.activity;

import android.view.View;
import android.widget.AdapterView;

import com.platform.pclordxiayou.data.GameConfig;

/**
 * Picking a room redraws the menu.
 */
final class RoomSelectListener implements AdapterView.OnItemSelectedListener
{
	final MenuActivity activity;
	RoomSelectListener(MenuActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
	{
		// The list position becomes GameConfig.currentRoomIndex; in GameTable, room 0 settles gold
		// directly, while every other index plays through the contest.
		GameConfig.currentRoomIndex=i;
		// Clearing the seat to -1 keeps no seat from the previous room selected.
		GameConfig.selectedSeat=-1;
		// postInvalidate only schedules a redraw, so the menu repaints later with the new room and
		// seat.
		activity.menuView.postInvalidate();
	}

	
	@Override
	public final void onNothingSelected(AdapterView adapterview)
	{
	}
}
