package com.platform.smspay.mm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.platform.pclordxiayou.database.ImageLoader;
import com.platform.smspay.mm.config.ShopConfig;
import com.platform.smspay.mm.listener.ShopListener;
import com.platform.smspay.mm.model.Goods;
import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;

/**
 * Process-wide singleton holding the activity, listener and images passed in by the game;
 * release() drops them and resets ShopConfig.
 */
public final class ShopManager {

    private static ShopManager instance = new ShopManager();//SM的静态实例（单例模式）。

    //初始化时传入的Activity。
    private Activity activity = null;

    //计费监听对象。
    ShopListener listener = null;

    //游戏商城主背景的图片、商城顶部区域背景图片，游戏商城首页背景上的覆盖图片。
    private Bitmap mainBackground = null;
    private Bitmap topBar = null;
    private Bitmap touchOverlay = null;

    private Bitmap[] backButtonImages = null;
    private Bitmap[] buyButtonImages = null;
    //商品图标，由setImages（）方法传入，供商品条目使用。
    private Bitmap[] goodsImages = null;

    //商品名称和描述的文字颜色。
    private int nameColor = -1;
    private int descriptionColor = -1;

    //选中的商品索引变量
    private int selectedIndex = -1;


    private ShopManager() {

    }

    public static ShopManager getInstance() {
        return instance;
    }

    /**
     * Shop SDK接口
     * 购买道具/物品
     *
     * @param index 商品的索引，从0开始。
     */
    public final void buy(Activity act, int index) {

        // index must be valid for both ShopConfig.purchased and ShopConfig.goods; an item already
        // marked bought is not sent to payment again.
        if (ShopConfig.purchased[index]) {
            Toast.makeText(activity, "你已经购买过该商品了！请购买其余商品！", Toast.LENGTH_SHORT).show();
        } else {
            // Each call gets its own result listener carrying index, so a success reports the item
            // that was actually paid for.
            SFCommonSDKInterface.pay(act, ShopConfig.goods[index].payCode,new PayResultListener(ShopManager.this,index));
        }
    }

    /**
     * Shop SDK接口
     * 初始化mmpay。
     *
     * @param activity
     * @param appId    应用ID
     * @param appKey   应用密钥
     * @param codes    Paycode计费代码
     * @param goods    商品列表
     */
    public final void init(Activity activity, String appId, String appKey,
                           String[] codes, Goods[] goods) {
        // Must be called before buy, which reads pay codes from ShopConfig; the SDK is initialised
        // last, once the config is in place.
        this.activity = activity;

        //加载支付相关配置信息
        ShopConfig.appId = appId;
        ShopConfig.appKey = appKey;
        ShopConfig.codes = codes;
        ShopConfig.goods = goods;

        ImageLoader.getInstance().init(activity);

        SFCommonSDKInterface.onInit(this.activity);
    }

    /**
     * Shop SDK接口
     * 设置计费监听器
     *
     * @param listener
     */
    public final void setListener(ShopListener listener) {
        this.listener = listener;
    }

    /**
     * The arrays are kept as back button, buy button and goods images; only the goods images are
     * read back, as item icons.
     */
    public final void setImages(Bitmap[] backButtons,
                                Bitmap[] buyButtons, Bitmap[] goodsIcons) {
        mainBackground = null;
        topBar = null;
        touchOverlay = null;
        backButtonImages = backButtons;
        buyButtonImages = buyButtons;
        goodsImages = goodsIcons;
    }

    public final Bitmap[] getGoodsImages() {
        return this.goodsImages;
    }

    public final int getNameColor() {
        return nameColor;
    }

    public final int getDescriptionColor() {
        return descriptionColor;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Shop SDK接口
     * 注销
     */
    public final void release() {
        activity = null;
        listener = null;
        mainBackground = null;
        topBar = null;
        touchOverlay = null;
        backButtonImages = null;
        buyButtonImages = null;
        goodsImages = null;

        ShopConfig.reset();
    }

}
