/*
 * Runs one form-POST API call built from a TaskType and a parameter map. call encodes the non-null
 * params, adds the stored user id, token and client code headers, derives a client that uses
 * Configs.TimeOut for all three timeouts, and enqueues the request. OkHttp's callback thread turns
 * the reply into a JSONObject, an HttpError or an exception, and finish posts it to the main
 * thread. There the result code decides success, saveReply stores session data for a few task
 * types, and a canceled task delivers nothing further.
 */
package com.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elmevia.model.Configs;
import com.elmevia.model.EventManager;
import com.elmevia.model.SharedPreferenceHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次接口请求：以表单 POST 参数，结果在主线程交给 TaskListener
 */
public class HttpTask {
    private Context mContext;
    private TaskType mType;
    private TaskListener mListener;
    private HashMap<String, Object> mParams;
    /**
     * Bound to the main looper, so every posted listener call runs on the UI thread whichever
     * thread built the task.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Call mCall;
    /**
     * Written by cancel and read inside posted runnables; volatile makes a flag set on one thread
     * visible on the other.
     */
    private volatile boolean mCanceled;

    public HttpTask(Context context, TaskType type, TaskListener listener, HashMap<String, Object> params) {
        mContext = context;
        mType = type;
        mListener = listener;
        mParams = params;
    }

    public TaskType getType() {
        return mType;
    }

    public void call(OkHttpClient client) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (mParams != null) {
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                // Entries with a null key or value are dropped rather than sent. Other values go
                // through String.valueOf, so Integer 20 becomes "20".
                if (entry.getKey() != null && entry.getValue() != null)
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder()
                .url(mType.getUrl())
                .header("XPS-UserId", SharedPreferenceHandler.getXPSUserId(mContext))
                .header("XPS-Token", SharedPreferenceHandler.getXPSToken(mContext))
                .header("XPS-ClientCode", Configs.ClientCode)
                .post(form.build())
                .build();
        // newBuilder keeps the passed client's connection pool and dispatcher while applying this
        // call's timeouts.
        OkHttpClient httpClient = client.newBuilder()
                .connectTimeout(Configs.TimeOut, TimeUnit.SECONDS)
                .readTimeout(Configs.TimeOut, TimeUnit.SECONDS)
                .writeTimeout(Configs.TimeOut, TimeUnit.SECONDS)
                .build();
        mCall = httpClient.newCall(request);
        // taskStarted runs on the calling thread, not through the main handler, and it runs before
        // the request is queued.
        if (mListener != null)
            mListener.taskStarted(mType);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    // The body is read before the success check, so error responses are consumed
                    // too. A 2xx body that is not JSON makes the constructor throw, and the caught
                    // exception becomes the result.
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        result = new JSONObject(body);
                    } else {
                        result = new HttpError(response.code(), response.message());
                    }
                } catch (Exception e) {
                    result = e;
                } finally {
                    // Closing in finally releases the connection even when reading or parsing
                    // throws.
                    response.close();
                }
                finish(result);
            }
        });
    }

    public void cancel() {
        mCanceled = true;
        if (mCall != null)
            mCall.cancel();
        // taskIsCanceled is posted even if the call had already completed. A finish runnable still
        // waiting in the queue is then dropped by the mCanceled check.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null)
                    mListener.taskIsCanceled(mType);
            }
        });
    }

    private void finish(final Object reply) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCanceled)
                    return;
                Object result = reply;
                boolean isSuccess = false;
                if (reply instanceof JSONObject) {
                    JSONObject obj = (JSONObject) reply;
                    // A result of "1" means success. Any other code, including an absent one that
                    // optString returns as an empty string, becomes an Error holding msg.
                    String code = obj.optString("result");
                    if ("1".equals(code)) {
                        isSuccess = true;
                        saveReply(obj);
                    } else {
                        result = new Error(obj.optString("msg"));
                        // 账号在其他地方登录：清除登录信息并通知 FrameActivity
                        if ("-1".equals(code)) {
                            try {
                                SharedPreferenceHandler.removeAllSharedPreference(mContext);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            EventManager.getInstance().sendMessage(24, obj.optString("msg"));
                        }
                    }
                }
                // Replies that are not JSON (IOException, parse exception, HttpError) reach the
                // listener unchanged, with isSuccess false.
                if (mListener != null)
                    mListener.taskFinished(mType, result, isSuccess);
            }
        });
    }

    /**
     * 只有这里能做的保存：登录信息、用户信息、未读数
     */
    private void saveReply(JSONObject obj) {
        try {
            // Only these five task types persist anything; every other successful reply is left
            // entirely to the listener.
            switch (mType) {
                case TaskOrMethod_UserLogin:
                    // Order matters here. If item is absent, optJSONObject gives null and toString
                    // throws into the catch, which ends the block before the token, user id and
                    // login result are stored.
                    SharedPreferenceHandler.saveUserInfo(mContext, obj.optJSONObject("item").toString());
                    SharedPreferenceHandler.saveXPSToken(mContext, obj.optString("token"));
                    SharedPreferenceHandler.saveXPSUserId(mContext, obj.optString("userId"));
                    SharedPreferenceHandler.saveLoginResult(mContext, obj.toString());
                    break;
                case TaskOrMethod_UserGetUser:
                    SharedPreferenceHandler.saveUserInfo(mContext, obj.optJSONObject("item").toString());
                    break;
                case TaskOrMethod_UserLogout:
                    SharedPreferenceHandler.removeAllSharedPreference(mContext);
                    break;
                case TaskOrMethod_UserUntreated:
                    SharedPreferenceHandler.saveMsgNotify(mContext, obj.optJSONObject("item").toString());
                    break;
                case TaskOrMethod_UserOrdersCount:
                    SharedPreferenceHandler.saveMallUnread(mContext, obj.optJSONObject("item").toString());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
