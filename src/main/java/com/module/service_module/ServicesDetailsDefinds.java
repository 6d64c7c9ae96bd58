/*
 * Fetches a service's configuration by id and opens it through DataLoader.openServer. A lazily
 * created single instance acts as the task listener: startGetServices stores the context and
 * starts the request, and taskFinished uses that context and then clears it. Only the most recent
 * call's context is kept, and a response that arrives once the context is cleared does nothing.
 */
package com.module.service_module;

import android.content.Context;

import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 扫码打开服务：按服务 id 取服务配置，再交给 DataLoader.openServer 打开
 */
public class ServicesDetailsDefinds implements TaskListener {
    private static ServicesDetailsDefinds mInstance;
    /**
     * The context of the pending request. It is null when nothing is pending, and then
     * taskFinished returns at once.
     */
    private Context mContext;

    public static ServicesDetailsDefinds getInstance() {
        if (mInstance == null) {
            mInstance = new ServicesDetailsDefinds();
        }
        return mInstance;
    }

    public void startGetServices(Context context, String serviceId) {
        mContext = context;
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", serviceId);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CampusGetServer, params, this);
    }

    @Override
    public void taskStarted(TaskType type) {
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isSuccess) {
        if (type != TaskType.TaskOrMethod_CampusGetServer || mContext == null)
            return;
        // A result that has no item and is not a Throwable shows nothing, but the context is still
        // cleared below.
        if (result instanceof JSONObject && ((JSONObject) result).has("item")) {
            DataLoader.getInstance().openServer(mContext, ((JSONObject) result).optJSONObject("item"), false);
        } else if (result instanceof Throwable) {
            ToastUtils.showShort(((Throwable) result).getMessage());
        }
        mContext = null;
    }

    @Override
    public void taskIsCanceled(TaskType type) {
        mContext = null;
    }
}
