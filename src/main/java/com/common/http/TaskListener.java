/*
 * Callback contract for HttpTask: taskStarted when the call is queued, then taskFinished with the
 * outcome, or taskIsCanceled after cancel.
 */
package com.common.http;

/**
 * 接口请求回调，均在主线程调用
 */
public interface TaskListener {

    void taskStarted(TaskType type);

    /**
     * @param result 成功时为返回的 JSONObject；失败时为 Error（服务器返回的 msg）、Exception（网络或解析失败）或 HttpError
     */
    void taskFinished(TaskType type, Object result, boolean isSuccess);

    void taskIsCanceled(TaskType type);
}
