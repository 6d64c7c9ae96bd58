package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * Stand-in for Umeng push's UMessage (a plain stand-in): a push message, as its raw JSON.
 */
public class UMessage {
    private final JSONObject mRaw;

    /**
     * Keeps the raw JSON only; the Umeng class also parses the title, text and extras from it.
     */
    public UMessage(JSONObject raw) {
        mRaw = raw;
    }

    public JSONObject getRaw() {
        return mRaw;
    }
}
