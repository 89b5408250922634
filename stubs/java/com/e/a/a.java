// Stand-in for an obfuscated status-bar tint library (com.e.a.a): a() enables the status-bar tint,
// b() the navigation-bar tint, a(int) colours the enabled bars; hands on to the SystemBarTint stand-in.
package com.e.a;

import android.app.Activity;

import com.systembar.tint.SystemBarTint;

public class a {

    private final SystemBarTint tint;

    public a(Activity activity) {
        tint = new SystemBarTint(activity);
    }

    public void a() {
        tint.enableStatusBarTint();
    }

    public void b() {
        tint.enableNavigationBarTint();
    }

    public void a(int colorRes) {
        tint.setTintResource(colorRes);
    }
}
