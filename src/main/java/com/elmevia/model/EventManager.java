/*
 * A single shared instance keeps a locked list of registered Handlers. A Handler stays referenced
 * until removeHandlerListenner is called, so pages must unregister themselves.
 */
package com.elmevia.model;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：页面注册自己的Handler，sendMessage把消息发给每个已注册的Handler。
 * msg.what为消息编号，msg.obj为sendMessage的参数数组(Object[])，在Handler所在的线程处理。
 */
public class EventManager {
    private static EventManager mInstance;
    private final List<Handler> mHandlers = new ArrayList<Handler>();

    protected EventManager() {
    }

    public static synchronized EventManager getInstance() {
        if (mInstance == null) {
            mInstance = new EventManager();
        }
        return mInstance;
    }

    /**
     * A null Handler or one already registered is ignored, so registering twice does not deliver
     * twice.
     */
    public void setHandlerListenner(Handler handler) {
        synchronized (mHandlers) {
            if (handler != null && !mHandlers.contains(handler)) {
                mHandlers.add(handler);
            }
        }
    }

    public void removeHandlerListenner(Handler handler) {
        synchronized (mHandlers) {
            mHandlers.remove(handler);
        }
    }

    public void sendMessage(int what, Object... args) {
        List<Handler> handlers;
        synchronized (mHandlers) {
            // Delivers to a copy taken under the lock, so handlers can register or unregister
            // during delivery and no lock is held while posting.
            handlers = new ArrayList<Handler>(mHandlers);
        }
        for (Handler handler : handlers) {
            handler.sendMessage(handler.obtainMessage(what, args));
        }
    }
}
