/*
 * Opens the shop screen in landscape with no title bar and full screen. It loads the shop config,
 * layers a one-column goods list over the background view, and closes on the back key. The list
 * area is given in base coordinates and multiplied by ShopConfig.scaleX and scaleY, which
 * ShopConfig.load is called on before those sizes are computed.
 */
package com.platform.smspay.mm;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.platform.pclordxiayou.database.ImageLoader;
import com.platform.smspay.mm.config.ShopConfig;

public class MMPayShopActivity extends Activity {

    private ShopBackgroundView shopView = null;//商城界面

    private GridView goodsGrid = null;//装载商品条目对象的容器

    private ShopAdapter adapter = null;//定制商品条目布局的适配器

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置屏幕效果（横屏、全屏）
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Android requires window features to be requested before setContentView, or
        // setContentView fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //初始化商城配置。
        ShopConfig.load(this);

        //保存Activity，供资源管理器使用。
        ImageLoader.getInstance().init(this);

        //创建游戏商城背景对象并绘制在屏幕上
        shopView = new ShopBackgroundView(this);
        setContentView(shopView);

        //创建单列的商品列表容器，并使用适配器提供商品条目。
        adapter = new ShopAdapter(this);
        goodsGrid = new GridView(this);
        goodsGrid.setNumColumns(1);
        goodsGrid.setAdapter(adapter);
        int selection = ShopManager.getInstance().getSelectedIndex();
        // The default stored index is -1, meaning nothing is selected, so the list keeps its top
        // position.
        if (selection >= 0) goodsGrid.setSelection(selection);

        //按缩放比例设置商品列表区域的尺寸和位置，并追加到界面上。
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (765 * ShopConfig.scaleX), (int) (353 * ShopConfig.scaleY));
        params.leftMargin = (int) (16 * ShopConfig.scaleX);
        params.topMargin = (int) (102 * ShopConfig.scaleY);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // addContentView stacks the list on top of the background view instead of replacing it.
        addContentView(goodsGrid, params);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the shop and returns true to consume the key; every other key falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

}
