/*
 * Drives the app start through AppHost, with a local TradingServer running or not, and checks
 * where the start lands. A device whose FIRSTAGREEFLAG is set goes straight to home. A new device
 * gets the agreement dialog first and reaches home after agreeing. With no server, the welcome
 * screen shows a server-not-available alert. Each test ends AppHost and stops the server in
 * finally, even when an assertion fails.
 */
package com.quarilia.mit_atrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppHost;
import standin.TradingServer;

/** The start (C1) and the service agreement (C2), against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The agreement dialog is recognised as a showing alert whose positive button reads 同意; any
     * other dialog, or none, gives false.
     */
    private static boolean agreementShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && "同意".contentEquals(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }

    @Test
    public void startOfAnAgreedDeviceReachesHome() throws Exception {
        // Setting the flag before launch makes the device count as one that already agreed, so no
        // dialog may appear.
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "FIRSTAGREEFLAG", true);
        TradingServer server = new TradingServer();
        server.start();
        try {
            AppHost host = new AppHost(BackGoService.class);
            host.launch(AtyWelcome.class);
            assertTrue(host.runUntil(h -> h.current instanceof AtyHome, 30000));
            assertFalse(agreementShown());
            // Reaching home should leave ATradeApp.serverAddress at the local server's address and
            // port.
            assertEquals("http://127.0.0.1:18080", ATradeApp.serverAddress);
        } finally {
            AppHost.end();
            server.stop();
        }
    }

    @Test
    public void newDeviceIsAskedToAgreeAndAgreeingOpensHome() throws Exception {
        TradingServer server = new TradingServer();
        server.start();
        try {
            AppHost host = new AppHost(BackGoService.class);
            host.launch(AtyWelcome.class);
            assertTrue(host.runUntil(h -> agreementShown(), 30000));
            assertTrue(host.current instanceof AtyWelcome);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(host.runUntil(h -> h.current instanceof AtyHome, 10000));
            // Agreeing stores FIRSTAGREEFLAG, so later starts take the path of the first test.
            assertTrue(PrefUtil.getBoolean(RuntimeEnvironment.getApplication(), "FIRSTAGREEFLAG"));
        } finally {
            AppHost.end();
            server.stop();
        }
    }

    @Test
    public void startWithNoServerSaysServerNotAvailable() throws Exception {
        // No TradingServer is started here, so the start's requests to it fail.
        AppHost host = new AppHost(BackGoService.class);
        host.launch(AtyWelcome.class);
        // The expected text is read from the welcome screen's own resources before waiting.
        String expected = host.current.getString(R.string.server_not_available);
        assertTrue(host.runUntil(h -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000));
        assertEquals(expected, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(host.current instanceof AtyWelcome);
        AppHost.end();
    }
}
