/*
 * Holds the status code and reason phrase of a response whose status is not 2xx. HttpTask passes
 * it unchanged to TaskListener.taskFinished with isSuccess false.
 */
package com.common.http;

/**
 * HTTP 状态码不是 2xx 时交给回调的错误
 */
public class HttpError {
    private int mCode;
    private String mMassage;

    public HttpError(int code, String massage) {
        mCode = code;
        mMassage = massage;
    }

    public int getCode() {
        return mCode;
    }

    public String getMassage() {
        return mMassage;
    }
}
