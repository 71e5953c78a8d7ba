/*
 * Draws one shop row: the goods icon, its name, its price, its description and a buy button, and
 * starts a purchase when the button is released. The constructor picks the icon once. It takes it
 * from the goods images held by ShopManager, or from a bundled file chosen by index when no image
 * array has been set. onDraw reads name, price, discount and description from
 * ShopConfig.goods[index] on every draw, so that array must be loaded and must cover index before
 * the row is shown. Each touch goes to the buy button sprite first, and a release inside it calls
 * ShopManager.buy with this row's index.
 */
package com.platform.smspay.mm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.ImageLoader;
import com.platform.smspay.mm.config.ShopConfig;

public final class GoodsItemView extends View {

    private Context context = null;

    //商品的图标，通过构造方法赋值。
    private Bitmap icon = null;

    //购买按钮对象
    private ButtonSprite buyButton = null;

    //商品索引对象，通过构造方法赋值。
    private int index = 0;

    public GoodsItemView(Context context, int index) {

        super(context);

        this.context = context;
        this.index = index;

        //从SM中获取商品图片列表，并根据索引填充商品图片；列表为空时使用本地预置的图片。
        Bitmap[] icons = ShopManager.getInstance().getGoodsImages();
        // Only indexes 0 to 17 assign an icon here. When icons is non-null, the array must hold an
        // entry at this index.
        switch (index) {
            case 0:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_coin1.png") : icons[0];
                break;
            case 1:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_coin2.png") : icons[1];
                break;
            case 2:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_coin3.png") : icons[2];
                break;
            case 3:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_coin4.png") : icons[3];
                break;
            case 4:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_coin4.png") : icons[4];
                break;
            case 5:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_coin4.png") : icons[5];
                break;
            case 6:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_coin4.png") : icons[6];
                break;
            case 7:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_coin4.png") : icons[7];
                break;
            case 8:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_gunjun1.png") : icons[8];
                break;
            case 9:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_gunjun2.png") : icons[9];
                break;
            case 10:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_gunjun3.png") : icons[10];
                break;
            case 11:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_jifen1.png") : icons[11];
                break;
            case 12:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_jifen2.png") : icons[12];
                break;
            case 13:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_jifen3.png") : icons[13];
                break;
            case 14:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_vip1.png") : icons[14];
                break;
            case 15:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_vip2.png") : icons[15];
                break;
            case 16:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_vip3.png") : icons[16];
                break;
            case 17:
                this.icon = (icons == null) ? ImageLoader.getInstance().loadBitmap("mmpay_dalibao.png") : icons[17];
                break;
            default:
                break;
        }

        // The button is created once per row, so its pressed state carries over between touch
        // events.
        buyButton = new ButtonSprite("mmpay_buy_normal.png", "mmpay_buy_down.png", "mmpay_buy_down.png", 624, 23, 1);
    }

    @Override
    protected final void onDraw(Canvas canvas) {

        CanvasPainter painter = new CanvasPainter(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        //绘制商品图标。
        painter.drawBitmap(this.icon, 0, 0, paint);

        //绘制商品的名称。
        paint.setColor(ShopManager.getInstance().getNameColor());
        // The name, price and description are all drawn from this one Paint, so each block resets
        // the size and alpha it needs before drawing.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFakeBoldText(false);
        paint.setTextSize(25);
        paint.setAlpha(220);
        painter.drawScaledText(ShopConfig.goods[index].name, 110, 40, paint);

        //绘制商品的定价。
        paint.setFakeBoldText(false);
        paint.setTextSize(25);
        paint.setAlpha(220);
        // With a discount of 1 or more, the text gets a 折 suffix after the discount cast to int. A
        // discount of 8.5 shows as 8, for example, and one below 1 shows only the price.
        if (ShopConfig.goods[index].discount >= 1) {
            String price=  ShopConfig.goods[index].price + "元/" + (int) ShopConfig.goods[index].discount + "折";
            // measureText uses the current text size of 25, so the size has to be set before this
            // call. The text is right-aligned to end at x 590. A width of 100 gives x = 600 - 100
            // - 10 = 490.
            painter.drawScaledText(price, (int) (600 - paint.measureText(price) - 10), 58, paint);
        } else {
            String price= ShopConfig.goods[index].price + "元";
            painter.drawScaledText(price, (int) (600 - paint.measureText(price) - 10), 58, paint);
        }

        //绘制商品的描述。
        paint.setColor(ShopManager.getInstance().getDescriptionColor());
        paint.setTextSize(22);
        paint.setAlpha(160);
        painter.drawScaledText(ShopConfig.goods[index].description, 110, 75, paint);

        //绘制购买按钮。
        this.buyButton.draw(painter, paint);

        super.onDraw(canvas);
    }

    /**
     * Returning true claims the whole gesture, which makes the later move and up events reach this
     * view.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {

        //购买按钮触摸响应事件。
        this.buyButton.onTouch(motionEvent);

        //手指抬起时，若落在购买按钮上则发起购买。
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            if (this.buyButton.contains(x, y)) {
                // The cast requires the view to be built with an Activity context; the shop
                // activity passes itself through ShopAdapter.
                ShopManager.getInstance().buy((Activity) this.context, this.index);
            }
        }

        return true;
    }
}
