// Stand-in for the status-bar tint library (com.statusbar.tint.SystemBarTint): colours the window's
// status bar where the API allows (21+); hands on to the com.systembar.tint stand-in.
package com.statusbar.tint;

import android.app.Activity;

public class SystemBarTint extends com.systembar.tint.SystemBarTint {

    public SystemBarTint(Activity activity) {
        super(activity);
    }

    @Override
    public void enableNavigationBarTint() {
    }

    public void setStatusBarTintResource(int colorRes) {
        setTintResource(colorRes);
    }
}
