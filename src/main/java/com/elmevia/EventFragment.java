/*
 * Keeps the fragment subscribed to the default EventBus for its whole life and passes each
 * EventMessage to eventHandle, which subclasses override.
 */
package com.elmevia;

import android.os.Bundle;

import com.common.base.BaseFragment;
import com.elmevia.model.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接收EventBus消息的Fragment：收到的EventMessage交给eventHandle处理。
 */
public class EventFragment extends BaseFragment {
    /** 需要在下次显示时刷新 */
    protected boolean updataForce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it the bus would keep delivering to a
        // destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage message) {
        eventHandle(message);
    }

    /**
     * Does nothing by default and runs on the main thread because of the MAIN mode above.
     */
    protected void eventHandle(EventMessage message) {
    }
}
