/*
 * Stand-in for the APICloud app engine's page view (the engine is a host program and is not
 * rebuilt here): it only carries the Android Context that the engine hands to a module.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZWebView {

    private final Context context;

    public UZWebView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
