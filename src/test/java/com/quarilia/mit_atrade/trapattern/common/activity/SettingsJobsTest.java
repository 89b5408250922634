package com.quarilia.mit_atrade.trapattern.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.util.ServerConfig;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;
import standin.TradingServer;

/** The settings screen's jobs, from the start page's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** C11: nine taps open the server dialog; a tested address leaves the live one intact until it is saved. */
    @Test
    public void serverOverrideTestsTheAddressThenSavesIt() throws Exception {
        TradingServer server = new TradingServer();
        server.start();
        try {
            AppHost host = new AppHost(BackGoService.class);
            JqUser.startToHome(host).findViewById(R.id.ibtnSet).performClick();
            assertTrue(host.runUntil(h -> h.current instanceof AtySet, 5000));
            ((AtySet) host.current).onClick_AboutUs(null);
            assertTrue(host.runUntil(h -> h.current instanceof AtySet_AboutUs, 5000));
            AtySet_AboutUs about = (AtySet_AboutUs) host.current;
            for (int i = 0; i < 9; i++) {
                about.findViewById(R.id.set_aboutus_icon).performClick();
            }
            about.ipEdit.setText("127.0.0.1");
            about.portEdit.setText("18080");
            about.okButton.performClick();
            assertTrue(host.runUntil(h -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接成功"), 10000));
            assertEquals("http://127.0.0.1:18080", ATradeApp.serverAddress);
            assertEquals("确定", about.okButton.getText().toString());
            about.okButton.performClick();
            assertEquals("Server=http://127.0.0.1:18080", new ServerConfig(about).getServerUrl());
            assertEquals("http://127.0.0.1:18080", ATradeApp.serverAddress);
        } finally {
            server.stop();
        }
    }
}
