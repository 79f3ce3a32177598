/*
 * Stand-in for the APICloud app engine's call context (the engine is a host program and is not
 * rebuilt here): one script call X(params, callback). It is made from the params' JSON, and keeps
 * the last ret and err delivered to the callback for its caller to read.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleContext {

    private final JSONObject params;
    public JSONObject ret;
    public JSONObject err;

    public UZModuleContext(String paramsJson) throws JSONException {
        params = new JSONObject(paramsJson);
    }

    /** The value as text, or null when the key is absent or null. */
    public String optString(String name) {
        return optString(name, null);
    }

    public String optString(String name, String fallback) {
        return params.isNull(name) ? fallback : params.optString(name);
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    public void success(JSONObject ret, boolean delete) {
        this.ret = ret;
        this.err = null;
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        this.ret = ret;
        this.err = err;
    }
}
