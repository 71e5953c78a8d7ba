package com.platform.smspay.mm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.platform.smspay.mm.ui.CanvasPainter;
import com.platform.smspay.mm.ui.ImageButton;
import com.platform.smspay.mm.ui.ImageHolder;
import com.platform.smspay.mm.ui.ResourceManager;

/**
 * Backdrop with title and back button; the activity layers the goods list over it.
 */
public final class ShopBackgroundView extends View {

    private Context context = null;

    private ImageHolder mainImage = null;//商城背景对象
    private ImageHolder topBarImage = null;//顶部区域背景对象
    private ImageHolder overlayImage = null;//背景图片覆盖层对象

    private ImageButton backButton = null;//返回按钮对象

    //构造函数从外部接收游戏商城的Activity类的环境，并加载相应的资源对象。
    public ShopBackgroundView(Context context) {

        super(context);

        this.context = context;

        ResourceManager.getInstance();
        mainImage = ResourceManager.loadImageHolder("mmpay_mainbg.jpg");
        ResourceManager.getInstance();
        topBarImage = ResourceManager.loadImageHolder("mmpay_top_bg.png");
        ResourceManager.getInstance();
        overlayImage = ResourceManager.loadImageHolder("mmpay_touming_bg.png");

        backButton = new ImageButton("mmpay_button_back_normal.png", "mmpay_button_back_down.png", "mmpay_button_back_down.png", 32, 12);

    }

    @Override
    protected final void onDraw(Canvas canvas) {
        CanvasPainter painter = new CanvasPainter(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        //绘制商城背景。
        painter.drawImage(mainImage, 0, 0, null);
        //绘制顶部区域。
        painter.drawImage(topBarImage, 0, 0, null);
        //绘制背景覆盖。
        painter.drawImage(overlayImage, 14, 88, null);

        //绘制返回按钮。
        backButton.draw(painter, null);

        //绘制标题。
        paint.setTextSize(30);
        painter.drawText("游戏商城", 355, 45, paint);

        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        this.backButton.onTouch(motionEvent);

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            if (this.backButton.contains(x, y)) {
                // instanceof is also false for null, so the button closes the screen only when
                // hosted by MMPayShopActivity.
                if (this.context != null && this.context instanceof MMPayShopActivity) {
                    ((MMPayShopActivity) this.context).finish();
                }
            }
        }

        // Redraws after every touch so that any change onTouch made to the button shows; true
        // keeps later events of the gesture coming.
        postInvalidate();
        return true;
    }
}
