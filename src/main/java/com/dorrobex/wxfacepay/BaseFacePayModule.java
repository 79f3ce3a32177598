/*
 * Supplies the shared result check for face-pay SDK callbacks. isSuccessInfo reads return_code and
 * return_msg from a response map, logs them, and stores them in two protected fields so that a
 * subclass can report them after a failure. These fields are instance state that each check
 * overwrites, so they describe whichever response was checked last.
 */
package com.dorrobex.wxfacepay;

import com.dorrobex.wxfacepay.Utils.LogUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import java.util.Map;

public class BaseFacePayModule extends UZModule {

    // 调用返回状态码和消息
    protected String resErrorCode = "";
    protected String resErrorMsg = "";

    public BaseFacePayModule(UZWebView webView) {
        super(webView);
    }

    /* 调用传入参数key（按字母序排列） */
    static final String PARAMS_APPID                   = "appid";
    static final String PARAMS_ASK_FACE_PERMIT         = "ask_face_permit";
    static final String PARAMS_ASK_RET_PAGE            = "ask_ret_page";
    static final String PARAMS_AUTHINFO                = "authinfo";
    static final String PARAMS_FACE_AUTHTYPE           = "face_authtype";
    static final String PARAMS_FACE_CODE_TYPE          = "face_code_type";
    static final String PARAMS_FACTORY                 = "factory";
    static final String PARAMS_IGNORE_UPDATE_PAY_RESULT= "ignore_update_pay_result";
    static final String PARAMS_MCH_ID                  = "mch_id";
    static final String PARAMS_MCH_NAME                = "mch_name";
    static final String PARAMS_OPENID                  = "openid";
    static final String PARAMS_OUT_TRADE_NO            = "out_trade_no";
    static final String PARAMS_PAYRESULT               = "payresult";
    static final String PARAMS_STORE_ID                = "store_id";
    static final String PARAMS_SUB_APPID               = "sub_appid";
    static final String PARAMS_SUB_MCH_ID              = "sub_mch_id";
    static final String PARAMS_TELEPHONE               = "telephone";
    static final String PARAMS_TOTAL_FEE               = "total_fee";


    static final String RETURN_SUCCESS = "SUCCESS";
    static final String RETURN_FAILE = "SUCCESS";
    static final String RETURN_CODE = "return_code";
    static final String RETURN_MSG = "return_msg";
    static final String ASK_UNIONID = "ask_unionid";
    static final String SCREEN_INDEX = "screen_index";

    /**
     * 判断调用是否成功
     * <p>
     * return_code: //返回状态码：SUCCESS表示成功，其他表示失败
     *
     * @param info 接口返回信息
     * @return 调用是否成功
     */
    protected boolean isSuccessInfo(Map info) {
        // A null map returns false without touching the fields, so they keep the previous
        // response's values; the exception is created only to print a stack trace and is never
        // thrown.
        if (info == null) {
            new RuntimeException("调用返回为空").printStackTrace();
            return false;
        }
        // Both casts expect String values; any other type stored under these keys raises
        // ClassCastException here.
        resErrorCode = (String) info.get(RETURN_CODE);
        resErrorMsg = (String) info.get(RETURN_MSG);
        LogUtil.logi("response info :: " + resErrorCode + " | " + resErrorMsg);
        // The comparison is exact and case-sensitive, so only the literal SUCCESS passes; a
        // missing code, "success" or "FAIL" all reach the false branch.
        if (resErrorCode != null && resErrorCode.equals(RETURN_SUCCESS)) {
            LogUtil.logi("response info ::  调用返回成功");
            return true;
        } else {
            new RuntimeException("调用返回非成功信息: " + resErrorMsg).printStackTrace();
        }
        return false;
    }


}
