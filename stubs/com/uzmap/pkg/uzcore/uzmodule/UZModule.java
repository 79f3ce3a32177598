/*
 * Stand-in for the APICloud app engine's module base class (the engine is a host program and is
 * not rebuilt here): a module is made with its page's UZWebView and reaches the Context through it.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Context context() {
        return webView.getContext();
    }
}
