/*
 * Stand-in for the AppUpdater library (not served by Maven Central), with only the members that
 * MainActivity calls. The library asks an app store for a newer version and prompts for it; no
 * store is reachable here, so start() finds no newer version and shows nothing, and the prompt's
 * settings have nothing to apply to.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;

public class AppUpdater {

    public AppUpdater(Context context) {
    }

    public AppUpdater start() {
        return this;
    }

    public AppUpdater setCancelable(Boolean isCancelable) {
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    public AppUpdater setButtonDismiss(String text) {
        return this;
    }
}
