/*
 * A separate singleton with its own handler list inherited from EventManager;
 * EventManager.getInstance() never returns this object.
 */
package com.elmevia.model;

/**
 * 第二套消息中心（评论数、购物车数量等），用法同EventManager，但与它的注册者互不相通。
 */
public class NewPhaseMessageManager extends EventManager {
    private static NewPhaseMessageManager mInstance;

    private NewPhaseMessageManager() {
    }

    public static synchronized NewPhaseMessageManager getInstance() {
        if (mInstance == null) {
            mInstance = new NewPhaseMessageManager();
        }
        return mInstance;
    }
}
