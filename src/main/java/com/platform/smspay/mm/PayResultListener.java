/*
 * Receives the payment result for one goods index. Only a success acts on it, and passes that
 * index to the shop's listener.
 */
package com.platform.smspay.mm;

import com.platform.smspay.mm.listener.ShopListener;
import com.snowfish.cn.ganga.offline.helper.SFIPayResultListener;

final class PayResultListener extends SFIPayResultListener {

    final ShopManager shopManager;

    private final int index;//支付的成功哪件商品的标记值。

    PayResultListener(ShopManager shopManager,int index) {
        this.shopManager = shopManager;
        this.index=index;
    }
    @Override
    public final void onCanceled(String s) {
        ShopListener listener = shopManager.listener;
        String message = "" + s;
    }
    @Override
    public final void onFailed(String s) {
        ShopListener listener = shopManager.listener;
        String message = "" + s;
    }

    @Override
    public final void onSuccess(String s) {
        // A listener must have been set through ShopManager.setListener before a payment succeeds.
        shopManager.listener.onBought(index);
    }
}
