// Stand-in for the navigation-bar helper library (com.device.screen.navigation.NavigationBarUtil):
// answers from the system's config_showNavigationBar, false when the device does not say.
package com.device.screen.navigation;

import android.content.res.Resources;

public class NavigationBarUtil {

    public static boolean hasNavigationBar() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
