/*
 * Supplies a list of exactly four PromoView rows, building each one at most once per adapter and
 * then always returning that same instance for its position. The views stay in itemViews for the
 * adapter's life, so a row keeps its state while the list scrolls.
 */
package com.platform.pclordxiayou.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.platform.pclordxiayou.data.GameConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed list of four PromoView rows, one per position 0 to 3.
 */
public final class PromoListAdapter extends BaseAdapter {
	private Activity activity;

	public Map itemViews;

	public PromoListAdapter(final Activity activity) {
		this.itemViews = new HashMap();
		this.activity = null;
		this.activity = activity;
	}

	public final int getCount() {
		return 4;
	}

	public final Object getItem(final int n) {
		return n;
	}

	public final long getItemId(final int n) {
		return n;
	}

	public final View getView(final int n, final View view,
			final ViewGroup viewGroup) {
		PromoView promoView;
		// convertView is ignored. Each position builds its view once and reuses it from itemViews,
		// keyed by the boxed position.
		if ((promoView = ((PromoView) this.itemViews.get(n))) == null) {
			(promoView = new PromoView(this.activity, n))
					.setLayoutParams(new AbsListView.LayoutParams(
							(int) (GameConfig.scaleX * 758.0f),
							(int) (GameConfig.scaleY * 210.0f)));
			// Stored only after its layout size is set, so any later call for n gets the ready
			// view.
			this.itemViews.put(n, promoView);
		}
		return promoView;
	}
}
