/*
 * Exercises ShopManager.buy and the shop activity against SFCommonSDKInterface, whose paid flag
 * the tests switch and whose lastPayCode shows what was sent for payment. Each test gets a fresh
 * MainActivity from the @Before, with ShopConfig reset and lastPayCode cleared. The @After sets
 * billing back to unpaid so no grant carries into the next test. Grants are read back through
 * LordDatabase gold, GameSettings locks and ShopConfig.purchased.
 */
package com.platform.smspay.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.platform.pclordxiayou.activity.MainActivity;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.smspay.mm.config.ShopConfig;
import com.shxlyj.mmxy.R;
import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** Purchases through ShopManager to the billing stand-in, and the shop screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShopTest {

	private MainActivity main;

	@Before
	public void startGame() {
		System.setProperty("robolectric.bindRealServices", "true");
		Context app = RuntimeEnvironment.getApplication();
		// MainActivity plays this raw resource; ShadowMediaPlayer only prepares data sources it
		// has media info for, here 60000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.begin_music),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Reset before the activity starts so purchased flags from an earlier test, such as
		// purchased[1] below, are gone.
		ShopConfig.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Cleared after setup so lastPayCode shows only the test's own purchases.
		SFCommonSDKInterface.lastPayCode = null;
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void unpaidAgain() {
		SFCommonSDKInterface.setPaidForTest(false);
	}

	private static void tap(View view, float x, float y) {
		// A down then an up at one point, then the looper is idled so the click's posted work runs
		// before the caller checks.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int gold() {
		return LordDatabase.getInstance().getGold(0);
	}

	/**
	 * Item 3, paid, adds exactly 50000 gold and no points, and lock 2 stays. Item 0 then lifts
	 * lock 2 but not lock 3, is marked purchased and leaves gold where item 3 put it.
	 */
	@Test
	public void paidPurchaseGrantsExactlyItsItem() {
		SFCommonSDKInterface.setPaidForTest(true);
		int gold = gold();
		int points = LordDatabase.getInstance().getGuanjunfen();
		ShopManager.getInstance().buy(main, 3);
		assertEquals(gold + 50000, gold());
		assertEquals(points, LordDatabase.getInstance().getGuanjunfen());
		assertTrue(GameSettings.getInstance().isLocked(2));

		ShopManager.getInstance().buy(main, 0);
		assertEquals(GameConfig.payItems[0].payCode, SFCommonSDKInterface.lastPayCode);
		assertFalse(GameSettings.getInstance().isLocked(2));
		assertTrue(ShopConfig.purchased[0]);
		assertTrue(GameSettings.getInstance().isLocked(3));
		assertEquals(gold + 50000, gold());
	}

	/**
	 * A purchased item is refused with a toast before any pay code reaches the billing class.
	 */
	@Test
	public void itemAlreadyBoughtIsNotPaidAgain() {
		ShopConfig.purchased[1] = true;
		ShopManager.getInstance().buy(main, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("已经购买过"));
		assertNull(SFCommonSDKInterface.lastPayCode);
	}

	@Test
	public void shopScreenListsGoodsAndBuys() {
		MMPayShopActivity shop = Robolectric.buildActivity(MMPayShopActivity.class,
				new Intent(main, MMPayShopActivity.class)).setup().get();
		ViewGroup content = shop.findViewById(android.R.id.content);
		View background = content.getChildAt(0);
		GridView grid = (GridView) content.getChildAt(1);
		// One grid entry per pay item, in payItems order, so adapter position 3 is payItems[3].
		assertEquals(GameConfig.payItems.length, grid.getAdapter().getCount());

		// Item 3's buy button: the stand-in answers unpaid, so nothing is granted.
		int gold = gold();
		// The row is taken straight from the adapter, outside the grid's layout, and tapped in its
		// own coordinates, 4 units in from (624, 23) on ShopConfig's scale.
		View row = grid.getAdapter().getView(3, null, grid);
		tap(row, (624 + 4) * ShopConfig.scaleX, (23 + 4) * ShopConfig.scaleY);
		assertEquals(GameConfig.payItems[3].payCode, SFCommonSDKInterface.lastPayCode);
		assertEquals(gold, gold());
		assertFalse(shop.isFinishing());

		// The background is tapped on GameConfig's scale, not ShopConfig's as the row was.
		tap(background, (32 + 4) * GameConfig.scaleX, (12 + 4) * GameConfig.scaleY);
		assertTrue(shop.isFinishing());
	}
}
