/*
 * Feeds a list with one GoodsItemView per entry in ShopConfig.goods, and reports zero rows while
 * goods is null.
 */
package com.platform.smspay.mm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.platform.smspay.mm.config.ShopConfig;

import java.util.HashMap;
import java.util.Map;

public final class ShopAdapter extends BaseAdapter {

    public Map itemViews = new HashMap();

    private Context context = null;

    public ShopAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        return (ShopConfig.goods == null) ? 0 : ShopConfig.goods.length;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are cached in itemViews keyed by the boxed position, and convertView is ignored. As
        // a result, each position keeps the same view and button state for the adapter's lifetime.
        // Each row is sized at 753 by 102 base units, scaled by the config factors.
        GoodsItemView goodsItemView = (GoodsItemView) itemViews.get(position);
        if (goodsItemView == null) {
            goodsItemView = new GoodsItemView(this.context, position);
            goodsItemView.setLayoutParams(new AbsListView.LayoutParams((int) (753 * ShopConfig.scaleX), (int) (102 * ShopConfig.scaleY)));
            itemViews.put(position, goodsItemView);
        }
        return goodsItemView;
    }

}
