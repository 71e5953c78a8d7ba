/*
 * Paints the shop backdrop: the main image, the top bar, an overlay placed at 14,88, the back
 * button and the title text. It also finishes the host shop activity when the back button is
 * released. Images load once in the constructor from file names. Each touch is passed to the
 * button sprite and followed by a redraw, so the button's pressed and normal images switch as the
 * finger moves.
 */
package com.platform.smspay.mm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;

public final class ShopBackgroundView extends View {

    private Context context = null;

    private CachedBitmap mainImage = null;//商城背景对象
    private CachedBitmap topBarImage = null;//顶部区域背景对象
    private CachedBitmap overlayImage = null;//背景图片覆盖层对象

    private ButtonSprite backButton = null;//返回按钮对象

    //构造函数从外部接收游戏商城的Activity类的环境，并加载相应的资源对象。
    public ShopBackgroundView(Context context) {

        super(context);

        this.context = context;

        mainImage = new CachedBitmap("mmpay_mainbg.jpg", 1);
        topBarImage = new CachedBitmap("mmpay_top_bg.png", 1);
        overlayImage = new CachedBitmap("mmpay_touming_bg.png", 1);

        backButton = new ButtonSprite("mmpay_button_back_normal.png", "mmpay_button_back_down.png", "mmpay_button_back_down.png", 32, 12, 1);

    }

    @Override
    protected final void onDraw(Canvas canvas) {
        CanvasPainter painter = new CanvasPainter(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        //绘制商城背景。
        painter.drawSprite(mainImage, 0, 0, null);
        //绘制顶部区域。
        painter.drawSprite(topBarImage, 0, 0, null);
        //绘制背景覆盖。
        painter.drawSprite(overlayImage, 14, 88, null);

        //绘制返回按钮。
        backButton.draw(painter, null);

        //绘制标题。
        paint.setTextSize(30);
        // The title uses the white, anti-aliased paint at size 30; the sprites above are drawn
        // with no paint.
        painter.drawScaledText("游戏商城", 355, 45, paint);

        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        this.backButton.onTouch(motionEvent);

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            if (this.backButton.contains(x, y)) {
                // instanceof is already false for null. The finish happens only when this view is
                // hosted by MMPayShopActivity.
                if (this.context != null && this.context instanceof MMPayShopActivity) {
                    ((MMPayShopActivity) this.context).finish();
                }
            }
        }

        // The redraw runs after every touch event, not only on release, so the button's down image
        // shows while it is pressed.
        postInvalidate();
        return true;
    }
}
