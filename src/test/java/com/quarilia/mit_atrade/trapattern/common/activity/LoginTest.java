package com.quarilia.mit_atrade.trapattern.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppHost;
import standin.TradingServer;

/** Logging in to a trading account (C3), from the start page's trade shortcut. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginFromHomeOpensTheRiskNoteAndKeepsTheAccount() throws Exception {
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "FIRSTAGREEFLAG", true);
        TradingServer server = new TradingServer();
        server.start();
        try {
            AppHost host = new AppHost(BackGoService.class);
            host.launch(AtyWelcome.class);
            assertTrue(host.runUntil(h -> h.current instanceof AtyHome, 30000));
            host.current.findViewById(R.id.home_layout_trade).performClick();
            assertTrue(host.runUntil(h -> h.current instanceof AtyLogin, 5000));
            Button code = (Button) host.current.findViewById(R.id.login_btn_check_code);
            assertTrue(host.runUntil(h -> code.getText().toString().matches("\\d{4}"), 10000));
            ((EditText) host.current.findViewById(R.id.login_edit_account)).setText("880001");
            ((EditText) host.current.findViewById(R.id.login_edit_password)).setText("123456");
            ((EditText) host.current.findViewById(R.id.login_edit_check_code)).setText(code.getText());
            ((CheckBox) host.current.findViewById(R.id.login_cb_agreement)).setChecked(true);
            host.current.findViewById(R.id.login_btn_submit).performClick();
            assertTrue(host.runUntil(h -> h.current instanceof AtyShowRiskTip, 15000));
            assertEquals("880001", PrefUtil.getString(RuntimeEnvironment.getApplication(), "JQ"));
        } finally {
            server.stop();
        }
    }
}
