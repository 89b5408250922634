// Stand-in for the system-bar tint library (com.systembar.tint.SystemBarTint): colours the window's
// status and navigation bars where the API allows (21+).
package com.systembar.tint;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

public class SystemBarTint {

    private final Activity activity;
    private boolean statusBarTint;
    private boolean navigationBarTint;

    public SystemBarTint(Activity activity) {
        this.activity = activity;
    }

    public void enableStatusBarTint() {
        statusBarTint = true;
    }

    public void enableNavigationBarTint() {
        navigationBarTint = true;
    }

    public void setTintResource(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            int color = activity.getResources().getColor(colorRes);
            if (statusBarTint) {
                window.setStatusBarColor(color);
            }
            if (navigationBarTint) {
                window.setNavigationBarColor(color);
            }
        }
    }
}
