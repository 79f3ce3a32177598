package com.dorrobex.wxfacepay;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Does the app engine's part for one page, under Robolectric: reads module.json, creates the
 * module it names with a UZWebView, and for each pair of arguments (a method name, then its JSON)
 * calls jsmethod_NAME and prints what reached the script's callback. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    public static void main(String[] args) {
        // Robolectric loads this class again in its sandbox: the calls go there as a property.
        System.setProperty("example.calls", String.join("\u0000", args));
        Result result = JUnitCore.runClasses(Example.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Robolectric's main looper thread never ends by itself, so exec:java would wait for ever.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void page() throws Exception {
        JSONObject entry = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/uzmap/module.json")), "UTF-8"));
        Object module = Class.forName(entry.getString("class")).getConstructor(UZWebView.class)
                .newInstance(new UZWebView(RuntimeEnvironment.getApplication()));
        String[] calls = System.getProperty("example.calls").split("\u0000");
        for (int i = 0; i + 1 < calls.length; i += 2) {
            UZModuleContext ctx = new UZModuleContext(calls[i + 1]);
            module.getClass().getMethod("jsmethod_" + calls[i], UZModuleContext.class).invoke(module, ctx);
            System.out.println(entry.getString("name") + "." + calls[i] + ": ret " + ctx.ret + ", err " + ctx.err);
        }
    }
}
