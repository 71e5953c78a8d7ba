/*
 * Supplies the rows of a rank list, one per entry in GameConfig.players plus one per entry in
 * GameConfig.pendingPlayers, each a ContestRankItemView given its position and the mode passed to
 * the constructor.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.platform.pclordxiayou.data.GameConfig;

import java.util.HashMap;
import java.util.Map;

public final class RankAdapter extends BaseAdapter {
    
    public RankAdapter(Context c, int mode) {
        this.context = c;
        this.mode = mode;
    }
    
    public Map items = new HashMap();
    private Context context = null;
    private int mode = 0;
    
    @Override
    public int getCount() {
        // The count is read fresh on each call, so it follows both lists as they change.
        return GameConfig.players.size() + GameConfig.pendingPlayers.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Both the item and its id are simply the position.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored. Each row view is built once per position and kept in items,
        // because ContestRankItemView fixes its index when it is constructed.
        ContestRankItemView itemView = (ContestRankItemView)items.get(position);
        if (itemView == null) {
            itemView = new ContestRankItemView(this.context, position, mode);
            // Row size is 753 by 48 multiplied by GameConfig.scaleX and scaleY, then truncated;
            // with scaleX 1.5 the width is 1129.
            itemView.setLayoutParams(new AbsListView.LayoutParams((int)(753.0F * GameConfig.scaleX),
                    (int)(48.0F * GameConfig.scaleY)));
            items.put(position, itemView);
        }
        return itemView;
    }

}
