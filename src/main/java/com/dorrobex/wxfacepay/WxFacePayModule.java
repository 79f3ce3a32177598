/*
 * Exposes JS-callable methods, each prefixed jsmethod_, that forward to the WxPayFace singleton.
 * Most methods read their arguments from the module context, copy them into a HashMap and pass a
 * callback to the SDK. When the response arrives, the callback runs it through isSuccessInfo from
 * the base class: on success it reports an optional result map, and on failure errorCallback
 * reports the code and message that the check just stored. initWxpayface sets up the SDK that the
 * other calls use, and releaseWxpayface tears it down again.
 */
package com.dorrobex.wxfacepay;

import android.os.RemoteException;
import android.text.TextUtils;

import com.dorrobex.wxfacepay.Utils.MouleUtil;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WxFacePayModule extends BaseFacePayModule {

    public WxFacePayModule(UZWebView webView) {
        super(webView);
    }

    /**
     * Reports success at once without calling the SDK, so it only shows that the bridge to this
     * module works.
     */
    public void jsmethod_test(final UZModuleContext uzModuleContext){
        MouleUtil.succes(uzModuleContext);
    }

    /**
     * 初始化刷脸支付sdk
     * <p>
     * 调用成功返回参数
     * return_code: //返回状态码：SUCCESS表示成功，其他表示失败
     * return_msg: //返回消息
     *
     * @param uzModuleContext 模块调用上下文
     */
    public void jsmethod_initWxpayface(final UZModuleContext uzModuleContext) {
        // The proxy object is optional: when it is absent, only perform_mode can go into the init
        // map.
        JSONObject jsonObject = uzModuleContext.optJSONObject("proxy");
        String performMode = uzModuleContext.optString("perform_mode");


        Map params = new HashMap();
        // Only non-empty proxy fields are copied, and proxy_type uses -1 to mean "not given". For
        // example, {"port":"8080","proxy_type":2} puts port as the String "8080" and proxy_type as
        // the Integer 2, and leaves out ip, user, passwd and tcp_port.
        if (jsonObject != null) {
            String ip = jsonObject.optString("ip");
            String port = jsonObject.optString("port");
            String user = jsonObject.optString("user");
            String passwd = jsonObject.optString("passwd");
            int proxyType = jsonObject.optInt("proxy_type", -1);
            String tcpPort = jsonObject.optString("tcp_port");

            if (!TextUtils.isEmpty(ip))
                params.put("ip", ip);
            if (!TextUtils.isEmpty(port))
                params.put("port", port);
            if (!TextUtils.isEmpty(user))
                params.put("user", user);
            if (!TextUtils.isEmpty(passwd))
                params.put("passwd", passwd);
            if (proxyType != -1)
                params.put("proxy_type", proxyType);
            if (!TextUtils.isEmpty(tcpPort))
                params.put("tcp_port", tcpPort);
        }
        if (!TextUtils.isEmpty(performMode))
            params.put("perform_mode", performMode);



        // context() supplies the Android context that initialisation needs; the outcome reaches JS
        // only through the callback, not through this method's return.
        WxPayFace.getInstance().initWxpayface(context(), params, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                // Success carries no data here; failure forwards the code and message that
                // isSuccessInfo has just stored.
                if (isSuccessInfo(info)) {
                    MouleUtil.succes(uzModuleContext);
                } else {
                    errorCallback(uzModuleContext);
                }
            }
        });
    }

    /**
     * Relies on a prior isSuccessInfo call on this instance to fill the fields, so it must run
     * after the check, in the same callback. The result map uses the keys errorCode and msg.
     */
    private void errorCallback(final UZModuleContext uzModuleContext) {
        HashMap errMap = new HashMap();
        errMap.put("errorCode", resErrorCode);
        errMap.put("msg", resErrorMsg);
        MouleUtil.error(uzModuleContext, errMap, true);
    }

    /**
     * 获取刷脸支付采集到的数据
     * <p>
     * 调用成功返回参数
     * return_code:   //返回状态码：SUCCESS表示成功，其他表示失败
     * return_msg:
     * rawdata: //rawdata
     *
     * @param uzModuleContext 模块调用上下文
     */
    public void jsmethod_getWxpayfaceRawdata(final UZModuleContext uzModuleContext) {
        // Takes no input parameters; the collected data comes back only through the callback's
        // info map.
        WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) {
                if (!isSuccessInfo(info)) {
                    errorCallback(uzModuleContext);
                    return;
                }
                // Any object type is accepted and turned into a string with toString; only a
                // missing or null rawdata leads to the error branch, which sends a fixed message
                // instead of the SDK code.
                Object rawdata = info.get("rawdata");
                String rawdataStr = rawdata == null ? null : rawdata.toString();

                if (rawdataStr == null) {
                    MouleUtil.error(uzModuleContext, "rawdata为空");
                } else {
                    HashMap map = new HashMap();
                    map.put("rawdata", rawdataStr);
                    MouleUtil.succes(uzModuleContext, map, true);
                }

            }
        });
    }

    /**
     * 获取用户信息
     * <p>
     * 调用成功返回参数
     * return_code:   //返回状态码：SUCCESS表示成功，其他表示失败
     * return_msg: //返回消息
     * <p>
     * openid:      //微信用户OpenId
     * sub_openid:   //微信子商户号对应用户openid
     * nickname:   //用户微信昵称
     * token:       //用于更新支付结果的参数，具体是否存在根据实际情况而定
     * unionid_code:
     * unionid_msg:
     *
     * @param uzModuleContext 模块调用上下文
     */
    public void jsmethod_getWxpayfaceUserInfo(final UZModuleContext uzModuleContext) {
        String appid = uzModuleContext.optString(PARAMS_APPID);
        String mch_id = uzModuleContext.optString(PARAMS_MCH_ID);
        String sub_appid = uzModuleContext.optString(PARAMS_SUB_APPID);
        String sub_mch_id = uzModuleContext.optString(PARAMS_SUB_MCH_ID);
        String store_id = uzModuleContext.optString(PARAMS_STORE_ID);
        // When the caller gives no face_authtype, the default FACEID-ONCE is used.
        String face_authtype = uzModuleContext.optString(PARAMS_FACE_AUTHTYPE, "FACEID-ONCE");
        String authinfo = uzModuleContext.optString(PARAMS_AUTHINFO);

        String ask_unionid = uzModuleContext.optString(ASK_UNIONID);
        String screen_index = uzModuleContext.optString(SCREEN_INDEX);
        HashMap params = new HashMap();
        // Required keys are put whatever their values; HashMap accepts null, so a missing argument
        // reaches the SDK as whatever optString returned.
        params.put(PARAMS_FACE_AUTHTYPE, face_authtype); // 必填
        params.put(PARAMS_APPID, appid);                 // 必填
        params.put(PARAMS_MCH_ID, mch_id);               // 必填
        // The sub-merchant pair is forwarded only when both values are non-null; if either one is
        // null, neither key is set.
        if (sub_appid != null && sub_mch_id != null) {
            params.put(PARAMS_SUB_MCH_ID, sub_mch_id);   // 不是服务商模式-传null
            params.put(PARAMS_SUB_APPID, sub_appid);     // 不是服务模式-传null
        }
        params.put(PARAMS_STORE_ID, store_id); //必填

        params.put(PARAMS_AUTHINFO, authinfo); // 必填
        // factory is always sent as the Boolean true.
        params.put(PARAMS_FACTORY, true);      // 必填
        // ask_unionid and screen_index are added only when non-null, so the SDK sees the key only
        // when a value exists.
        if (ask_unionid != null) {
            params.put(ASK_UNIONID, ask_unionid);
        }
        if (screen_index != null) {
            params.put(SCREEN_INDEX, screen_index);
        }
        WxPayFace.getInstance().getWxpayfaceUserInfo(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                // A failed check returns early, so none of the user fields below are read.
                if (!isSuccessInfo(info)) {
                    errorCallback(uzModuleContext);
                    return;
                }

                //openid
                //用户在商户appid下的唯一标识
                String openid = (String) info.get("openid");

                //sub_openid
                //用户在子商户appid下的唯一标识
                String sub_openid = (String) info.get("sub_openid");

                //nickname
                //用户的微信昵称
                String nickname = (String) info.get("nickname");

                //token
                //用于更新支付结果的参数，具体是否存在根据实际情况而定。
                String token = (String) info.get("token");

                //unionid_code
                String unionid_code = (String) info.get("unionid_code");

                //unionid_msg
                String unionid_msg = (String) info.get("unionid_msg");

                // Each of the six keys is always present in the result, with a null value where
                // the SDK response lacked the field; each value is cast to String, so a non-String
                // value throws ClassCastException.
                HashMap map = new HashMap();
                map.put("openid", openid);
                map.put("sub_openid", sub_openid);
                map.put("nickname", nickname);
                map.put("token", token);
                map.put("unionid_code", unionid_code);
                map.put("unionid_msg", unionid_msg);
                MouleUtil.succes(uzModuleContext, map, true);
            }
        });
    }

    /**
     * 获取用户付款码
     * <p>
     * 调用成功返回参数
     * return_code:   //返回状态码：SUCCESS表示成功，其他表示失败
     * return_msg: //返回消息
     * <p>
     * openid:      //微信用户OpenId
     * sub_openid:   //微信子商户号对应用户openid
     * face_code:   //用于刷脸支付的付款码
     * telephone_used:   //是否使用过备用手机号，0-未使用过(默认), 1-使用过,。
     * underage_state:       //是否是未成年人刷脸小额支付，0-不是(默认), 1-是。
     *
     * @param uzModuleContext 模块调用上下文
     */
    public void jsmethod_getWxpayfaceCode(final UZModuleContext uzModuleContext) {
        String appid = uzModuleContext.optString(PARAMS_APPID);
        String mch_id = uzModuleContext.optString(PARAMS_MCH_ID);
        String sub_appid = uzModuleContext.optString(PARAMS_SUB_APPID);
        String sub_mch_id = uzModuleContext.optString(PARAMS_SUB_MCH_ID);
        String store_id = uzModuleContext.optString(PARAMS_STORE_ID);
        // telephone defaults to an empty string rather than being left out, so the key always
        // carries a value.
        String telephone = uzModuleContext.optString(PARAMS_TELEPHONE,"");
        String openid = uzModuleContext.optString(PARAMS_OPENID);
        String out_trade_no = uzModuleContext.optString(PARAMS_OUT_TRADE_NO);
        String total_fee = uzModuleContext.optString(PARAMS_TOTAL_FEE);
        String face_authtype = uzModuleContext.optString(PARAMS_FACE_AUTHTYPE, "FACEID-ONCE");
        String authinfo = uzModuleContext.optString(PARAMS_AUTHINFO);

        // Flag defaults when the caller omits them: ask_face_permit "0", ask_ret_page "1",
        // face_code_type "0" and ignore_update_pay_result "0", all sent as strings.
        String ask_face_permit = uzModuleContext.optString(PARAMS_ASK_FACE_PERMIT, "0");
        String ask_ret_page = uzModuleContext.optString(PARAMS_ASK_RET_PAGE, "1");
        String face_code_type = uzModuleContext.optString(PARAMS_FACE_CODE_TYPE, "0");
        String ignore_update_pay_result = uzModuleContext.optString(PARAMS_IGNORE_UPDATE_PAY_RESULT, "0");
        String screen_index = uzModuleContext.optString(SCREEN_INDEX);
        HashMap params = new HashMap();

        params.put(PARAMS_FACE_AUTHTYPE, face_authtype); // 必填

        params.put(PARAMS_APPID, appid);                 // 必填
        params.put(PARAMS_MCH_ID, mch_id);               // 必填
        // Same rule as in getWxpayfaceUserInfo: both sub-merchant values must be non-null, or
        // neither is sent.
        if (sub_appid != null && sub_mch_id != null) {
            params.put(PARAMS_SUB_MCH_ID, sub_mch_id);   // 不是服务商模式-传null
            params.put(PARAMS_SUB_APPID, sub_appid);     // 不是服务模式-传null
        }
        params.put(PARAMS_STORE_ID, store_id);  //必填
        params.put(PARAMS_OUT_TRADE_NO, out_trade_no); //必填
        params.put(PARAMS_TOTAL_FEE, total_fee); //必填
        params.put(PARAMS_TELEPHONE, telephone); //必填

        // openid is optional and is added only when non-null.
        if (openid != null) {
            params.put(PARAMS_OPENID, openid);
        }
        params.put(PARAMS_ASK_FACE_PERMIT, ask_face_permit);   //商家可以选择是否在微信端展示允许微信免密支付
        params.put(PARAMS_ASK_RET_PAGE, ask_ret_page);        //商家可以选择是否在微信付款成功后对用户进行提示，默认进行提示。
        params.put(PARAMS_FACE_CODE_TYPE, face_code_type);    // 刷脸支付码类型，默认为微信用户付款码
        params.put(PARAMS_IGNORE_UPDATE_PAY_RESULT, ignore_update_pay_result); // 是否忽略更新支付结果

        params.put(PARAMS_AUTHINFO, authinfo); // 必填
        params.put(PARAMS_FACTORY, true);      // 必填
        if (screen_index != null) {
            params.put(SCREEN_INDEX, screen_index);
        }
        WxPayFace.getInstance().getWxpayfaceCode(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                // Past this check, telephone_used and underage_state are read with an int cast,
                // which unboxes them and so requires Integer values; a missing key throws
                // NullPointerException inside the callback.
                if (!isSuccessInfo(info)) {
                    errorCallback(uzModuleContext);
                    return;
                }

                //openid
                //用户在商户appid下的唯一标识
                String openid = (String) info.get("openid");
                //faceCode
                //faceCode用于刷脸支付，在提交被扫订单的时候使用。
                String faceCode = (String)info.get("face_code");
                //subOpenid
                //用户在子商户appid下的唯一标识
                String subOpenid = (String) info.get("sub_openid");
                //telephone_used
                //是否使用过备用手机号，0-未使用过(默认), 1-使用过,。
                int telephoneUsed = (int) info.get("telephone_used");
                //underage_state
                //是否是未成年人刷脸小额支付，0-不是(默认), 1-是。
                int underageState = (int) info.get("underage_state");
                // The result always holds five keys; the two flags go back as Integer values,
                // while openid, face_code and sub_openid are Strings or null.
                HashMap map = new HashMap();
                map.put("openid", openid);
                map.put("face_code", faceCode);
                map.put("sub_openid", subOpenid);
                map.put("underage_state", underageState);
                map.put("telephone_used", telephoneUsed);

                MouleUtil.succes(uzModuleContext, map, true);
            }
        });
    }

    /**
     * 更新用户支付结果
     * <p>
     * 调用成功返回参数
     * return_code:   //返回状态码：SUCCESS表示成功，其他表示失败
     * return_msg: //返回消息
     *
     * @param uzModuleContext 模块调用上下文
     */
    public void jsmethod_updateWxpayfacePayResult(final UZModuleContext uzModuleContext)  {
        // Only appid, mch_id, store_id, authinfo and payresult are sent here; no sub-merchant keys
        // are forwarded.
        String appid = uzModuleContext.optString(PARAMS_APPID);
        String mch_id = uzModuleContext.optString(PARAMS_MCH_ID);
        String store_id = uzModuleContext.optString(PARAMS_STORE_ID);
        String authinfo = uzModuleContext.optString(PARAMS_AUTHINFO);

        // payresult is forwarded as given, with no check of its value.
        String payresult = uzModuleContext.optString(PARAMS_PAYRESULT); //商户支付结果

        // 数据组织
        HashMap params = new HashMap();
        params.put(PARAMS_APPID, appid);
        params.put(PARAMS_MCH_ID, mch_id);
        params.put(PARAMS_STORE_ID, store_id);
        params.put(PARAMS_AUTHINFO, authinfo);
        params.put(PARAMS_PAYRESULT, payresult);
        WxPayFace.getInstance().updateWxpayfacePayResult(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (!isSuccessInfo(info)) {
                    errorCallback(uzModuleContext);
                    return;
                }
                // Success returns no data, only confirmation that the SDK accepted the update.
                MouleUtil.succes(uzModuleContext);

            }
        });

    }

    /**
     * 释放刷脸支付相关sdk资源
     * 该方法调用完成之后，再次使用getWxpayface接口就需要进行重新初始化了
     *
     * @param uzModuleContext 模块调用上下文
     */
    public void jsmethod_releaseWxpayface(final UZModuleContext uzModuleContext) {
        // Release runs without a callback, so success is reported right after the call returns and
        // does not depend on any SDK response.
        WxPayFace.getInstance().releaseWxpayface(context());
        MouleUtil.succes(uzModuleContext);
    }


}
