package com.dorrobex.wxfacepay.Utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands a module's reply to the script's callback: ret {status: true, ...} on success; ret
 * {status: false} and err {...} on failure. The boolean is the engine's "last reply" flag.
 */
public class MouleUtil {

    public static void succes(UZModuleContext ctx) {
        succes(ctx, Collections.emptyMap(), true);
    }

    public static void succes(UZModuleContext ctx, Map map, boolean delete) {
        Map ret = new HashMap(map);
        ret.put("status", true);
        ctx.success(new JSONObject(ret), delete);
    }

    public static void error(UZModuleContext ctx, String msg) {
        error(ctx, Collections.singletonMap("msg", msg), true);
    }

    public static void error(UZModuleContext ctx, Map map, boolean delete) {
        ctx.error(new JSONObject(Collections.singletonMap("status", false)), new JSONObject(map), delete);
    }
}
