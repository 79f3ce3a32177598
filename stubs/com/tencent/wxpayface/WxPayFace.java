/*
 * Stand-in for the face-pay terminal SDK (it drives a camera device and is not rebuilt here). It
 * answers at once through the callback: a call before initWxpayface or after releaseWxpayface
 * fails, a request missing a required value fails naming it, and every value it gives back is
 * derived from the request. No network: the proxy settings are only kept as data.
 */
package com.tencent.wxpayface;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WxPayFace {

    private static final WxPayFace INSTANCE = new WxPayFace();

    private Map initParams;
    private long rawdataCount;

    public static WxPayFace getInstance() {
        return INSTANCE;
    }

    public void initWxpayface(Context context, Map params, IWxPayfaceCallback cb) {
        initParams = new HashMap(params);
        answer(cb, reply("SUCCESS", "初始化成功"));
    }

    public void releaseWxpayface(Context context) {
        initParams = null;
    }

    public void getWxpayfaceRawdata(IWxPayfaceCallback cb) {
        Map info = check(new HashMap());
        if (info == null) {
            info = reply("SUCCESS", "获取成功");
            info.put("rawdata", id("raw", ++rawdataCount, initParams));
        }
        answer(cb, info);
    }

    public void getWxpayfaceUserInfo(Map params, IWxPayfaceCallback cb) {
        Map info = check(params, "face_authtype", "appid", "mch_id", "store_id", "authinfo");
        if (info == null) {
            info = user(params);
            info.put("nickname", "用户" + info.get("openid").toString().substring(1, 7));
            info.put("token", id("tk", info.get("openid"), params.get("store_id")));
            if ("1".equals(params.get("ask_unionid"))) {
                info.put("unionid_code", "SUCCESS");
                info.put("unionid_msg", id("un", params.get("mch_id"), info.get("openid")));
            }
        }
        answer(cb, info);
    }

    public void getWxpayfaceCode(Map params, IWxPayfaceCallback cb) {
        Map info = check(params, "face_authtype", "appid", "mch_id", "store_id", "out_trade_no",
                "total_fee", "authinfo");
        if (info == null) {
            info = user(params);
            info.put("face_code", id("fc", params.get("out_trade_no"), params.get("total_fee"), info.get("openid")));
            info.put("telephone_used", TextUtils.isEmpty((String) params.get("telephone")) ? 0 : 1);
            info.put("underage_state", 0);
        }
        answer(cb, info);
    }

    public void updateWxpayfacePayResult(Map params, IWxPayfaceCallback cb) {
        Map info = check(params, "appid", "mch_id", "store_id", "authinfo", "payresult");
        answer(cb, info != null ? info : reply("SUCCESS", "更新成功: " + params.get("payresult")));
    }

    /** The failure reply for an uninitialized SDK or a missing required value; null when none. */
    private Map check(Map params, String... required) {
        if (initParams == null) {
            return reply("NOT_INITIALIZED", "请先调用initWxpayface");
        }
        for (String key : required) {
            Object value = params.get(key);
            if (value == null || value.toString().isEmpty()) {
                return reply("PARAM_ERROR", "缺少参数: " + key);
            }
        }
        return null;
    }

    /** A success reply with the user that the authinfo stands for, in the appid (and sub_appid). */
    private Map user(Map params) {
        Map info = reply("SUCCESS", "识别成功");
        info.put("openid", id("o", params.get("appid"), params.get("authinfo")));
        if (params.get("sub_appid") != null) {
            info.put("sub_openid", id("o", params.get("sub_appid"), params.get("authinfo")));
        }
        return info;
    }

    private static Map reply(String code, String msg) {
        Map info = new HashMap();
        info.put("return_code", code);
        info.put("return_msg", msg);
        return info;
    }

    /** An id that the same parts always give, and other parts almost never. */
    private static String id(String prefix, Object... parts) {
        byte[] bytes = Arrays.toString(parts).getBytes(StandardCharsets.UTF_8);
        return prefix + UUID.nameUUIDFromBytes(bytes).toString().replace("-", "");
    }

    private static void answer(IWxPayfaceCallback cb, Map info) {
        try {
            cb.response(info);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
