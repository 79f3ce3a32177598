/*
 * Each test drives the module only through its jsmethod_ entry points, each with a UZModuleContext
 * built from JSON, and then reads the ret and err that the callback left on that context.
 * WxPayFace.getInstance returns one static instance, so its initParams carries over from call to
 * call and from test to test. setUp calls jsmethod_initWxpayface before every test, so a test that
 * releases the SDK still leaves the next test initialized.
 */
package com.dorrobex.wxfacepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.wxpayface.WxPayFace;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WxFacePayModuleTest {

    /**
     * These are the values that WxPayFace.check needs for user info, face code and pay result,
     * apart from face_authtype and the per-call keys; the single quotes are accepted by org.json's
     * lenient parser.
     */
    private static final String STORE = "'appid': 'wx2421b1c4370ec43b', 'mch_id': '1900000109', "
            + "'store_id': 'SZ-001', 'authinfo': 'auth-7f3a'";

    private WxFacePayModule module;

    @Before
    public void setUp() throws Exception {
        module = new WxFacePayModule(new UZWebView(RuntimeEnvironment.getApplication()));
        module.jsmethod_initWxpayface(ctx("{}"));
    }

    private static UZModuleContext ctx(String json) throws Exception {
        return new UZModuleContext(json);
    }

    @Test
    public void testReportsSuccess() throws Exception {
        UZModuleContext ctx = ctx("{}");
        module.jsmethod_test(ctx);
        assertTrue(ctx.ret.getBoolean("status"));
        assertNull(ctx.err);
    }

    @Test
    public void initWxpayfaceWithProxySucceeds() throws Exception {
        // Releasing first sets the shared initParams to null, so the success below can only come
        // from this proxy init and not from the one in setUp.
        WxPayFace.getInstance().releaseWxpayface(null);
        UZModuleContext ctx = ctx("{'proxy': {'ip': '127.0.0.1', 'port': '3128', 'proxy_type': 1}, 'perform_mode': 'LOW_PERFORM'}");
        module.jsmethod_initWxpayface(ctx);
        assertTrue(ctx.ret.getBoolean("status"));
        assertNull(ctx.err);

        // WxPayFace.initWxpayface replaces initParams with a copy of the latest params, so the
        // reflective read sees what this second call sent.
        module.jsmethod_initWxpayface(ctx("{'perform_mode': 'LOW_PERFORM'}"));
        Field sent = WxPayFace.class.getDeclaredField("initParams");
        sent.setAccessible(true);
        assertEquals("LOW_PERFORM", ((Map) sent.get(WxPayFace.getInstance())).get("perform_mode"));
    }

    @Test
    public void getWxpayfaceRawdataGivesRawdata() throws Exception {
        UZModuleContext ctx = ctx("{}");
        module.jsmethod_getWxpayfaceRawdata(ctx);
        assertTrue(ctx.ret.getBoolean("status"));
        assertFalse(ctx.ret.getString("rawdata").isEmpty());
    }

    @Test
    public void getWxpayfaceUserInfoGivesTheUser() throws Exception {
        UZModuleContext ctx = ctx("{" + STORE + ", 'ask_unionid': '1'}");
        module.jsmethod_getWxpayfaceUserInfo(ctx);
        JSONObject ret = ctx.ret;
        assertTrue(ret.getBoolean("status"));
        // getString throws when a key is absent, so the loop fails on a missing key as well as an
        // empty one; the unionid keys appear only because ask_unionid is "1".
        for (String key : new String[] {"openid", "nickname", "token", "unionid_code", "unionid_msg"}) {
            assertFalse(key, ret.getString(key).isEmpty());
        }
    }

    @Test
    public void getWxpayfaceCodeGivesTheFaceCode() throws Exception {
        UZModuleContext ctx = ctx("{" + STORE + ", 'out_trade_no': 'T20261217001', 'total_fee': '1', 'telephone': '13800138000'}");
        module.jsmethod_getWxpayfaceCode(ctx);
        JSONObject ret = ctx.ret;
        assertTrue(ret.getBoolean("status"));
        assertFalse(ret.getString("openid").isEmpty());
        assertFalse(ret.getString("face_code").isEmpty());
        // telephone_used is 1 because the telephone is non-empty; WxPayFace sets underage_state to
        // 0 on every success.
        assertEquals(1, ret.get("telephone_used"));
        assertEquals(0, ret.get("underage_state"));
    }

    @Test
    public void updateWxpayfacePayResultSucceeds() throws Exception {
        UZModuleContext ctx = ctx("{" + STORE + ", 'payresult': 'SUCCESS'}");
        module.jsmethod_updateWxpayfacePayResult(ctx);
        assertTrue(ctx.ret.getBoolean("status"));
        assertNull(ctx.err);
    }

    @Test
    public void releaseWxpayfaceStopsCallsUntilTheNextInit() throws Exception {
        UZModuleContext released = ctx("{}");
        module.jsmethod_releaseWxpayface(released);
        assertTrue(released.ret.getBoolean("status"));

        // After release, check answers NOT_INITIALIZED, and the module passes that code on in
        // err.errorCode.
        UZModuleContext after = ctx("{}");
        module.jsmethod_getWxpayfaceRawdata(after);
        assertFalse(after.ret.getBoolean("status"));
        assertEquals("NOT_INITIALIZED", after.err.getString("errorCode"));

        module.jsmethod_initWxpayface(ctx("{}"));
        UZModuleContext again = ctx("{}");
        module.jsmethod_getWxpayfaceRawdata(again);
        assertTrue(again.ret.getBoolean("status"));
    }

    @Test
    public void aFailingReplyReachesTheCallbackAsErr() throws Exception {
        // check reports the first missing key in the order face_authtype, appid, and so on, so a
        // message naming appid shows that face_authtype did arrive.
        UZModuleContext ctx = ctx("{'mch_id': '1900000109', 'store_id': 'SZ-001', 'authinfo': 'auth-7f3a'}");
        module.jsmethod_getWxpayfaceUserInfo(ctx);
        assertFalse(ctx.ret.getBoolean("status"));
        assertEquals("PARAM_ERROR", ctx.err.getString("errorCode"));
        assertEquals("缺少参数: appid", ctx.err.getString("msg"));
    }

    @Test
    public void subMerchantPairIsSentOnlyWhenBothAreGiven() throws Exception {
        UZModuleContext both = ctx("{" + STORE + ", 'sub_appid': 'wx8888', 'sub_mch_id': '1900000110'}");
        module.jsmethod_getWxpayfaceUserInfo(both);
        assertFalse(both.ret.isNull("sub_openid"));

        // WxPayFace.user adds sub_openid whenever it receives sub_appid, so an absent sub_openid
        // here shows the module did not send a lone sub_appid.
        UZModuleContext one = ctx("{" + STORE + ", 'sub_appid': 'wx8888'}");
        module.jsmethod_getWxpayfaceUserInfo(one);
        assertTrue(one.ret.isNull("sub_openid"));
    }

    @Test
    public void isSuccessInfoNeedsExactlySuccess() {
        Map info = new HashMap();
        info.put("return_code", "FAIL");
        info.put("return_msg", "device busy");
        assertFalse(module.isSuccessInfo(info));

        // A null map gives false, and resErrorCode and resErrorMsg must still read the FAIL call's
        // values.
        assertFalse(module.isSuccessInfo(null));
        assertEquals("FAIL", module.resErrorCode);
        assertEquals("device busy", module.resErrorMsg);

        // The comparison is case-sensitive: "success" fails, and its code and message are recorded
        // as the error.
        info.put("return_code", "success");
        info.put("return_msg", "lower case");
        assertFalse(module.isSuccessInfo(info));
        assertEquals("success", module.resErrorCode);
        assertEquals("lower case", module.resErrorMsg);

        info.put("return_code", "SUCCESS");
        assertTrue(module.isSuccessInfo(info));
    }
}
