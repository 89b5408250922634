package com.quarilia.mit_atrade;

import com.quarilia.mit_atrade.trapattern.common.model.PatternManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app as each test starts it (robolectric.properties). A test is a new process, but the JVM
 * keeps the app's static fields from the test before, so the trade config is dropped first and
 * made anew, as on a process's first start.
 */
public class TestATradeApp extends ATradeApp {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(PatternManager.class, "instance", null);
        super.onCreate();
    }
}
