package com.quarilia.mit_atrade.trapattern.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.xsjy.XsjyAtyMine;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppHost;
import standin.TradingServer;

/** Logging in to a trading account (C3), logging out (C5) and changing the trade password (C6), from the start. */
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
            AppHost.end();
            server.stop();
        }
    }

    /** Logout ends the login at the server; a changed password is the one the next login needs. */
    @Test
    public void logoutEndsTheLoginAndAChangedPasswordIsTheNextOnesKey() throws Exception {
        TradingServer server = new TradingServer();
        server.start();
        try {
            AppHost host = new AppHost(BackGoService.class);
            AtyHome home = JqUser.startToHome(host);
            JqUser.loginToTrade(host, home);
            String pwdIndex = ATradeApp.tradeConfig.getLoginInfo().getPwdIndex();
            home.findViewById(R.id.imv_personal_center).performClick();
            assertTrue(host.runUntil(h -> h.current instanceof XsjyAtyMine, 5000));
            host.current.findViewById(R.id.sd_menu_item_logout).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.logout_bt_sure).performClick();
            JqUser.loginAt(host, "123456");
            assertEquals("1", JqUser.field(JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1012", "TRADERID", "880001",
                    "TRADEPWD", pwdIndex), "STATE"));

            home.findViewById(R.id.imv_personal_center).performClick();
            assertTrue(host.runUntil(h -> h.current instanceof XsjyAtyMine && !h.current.isFinishing(), 5000));
            host.current.findViewById(R.id.sd_menu_item_change_pwd).performClick();
            assertTrue(host.runUntil(h -> h.current instanceof AtyFragmentTransactionMore, 5000));
            ((EditText) host.current.findViewById(R.id.trade_funds_change_pwd_edit_current)).setText("123456");
            ((EditText) host.current.findViewById(R.id.trade_funds_change_pwd_edit_new)).setText("246810");
            ((EditText) host.current.findViewById(R.id.trade_funds_change_pwd_edit_repeat)).setText("246810");
            host.current.findViewById(R.id.trade_funds_change_pwd_btn_submit).performClick();
            JqUser.loginAt(host, "246810");
            assertEquals("0", JqUser.field(JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1012", "TRADERID", "880001",
                    "TRADEPWD", "246810"), "STATE"));
        } finally {
            AppHost.end();
            server.stop();
        }
    }

    /** C4: an account without the delivery agreement reads it after the risk note; signing it opens trading. */
    @Test
    public void unsignedAccountSignsTheDeliveryAgreementBeforeTrading() throws Exception {
        TradingServer server = new TradingServer();
        server.start();
        try {
            AppHost host = new AppHost(BackGoService.class);
            JqUser.startToHome(host).findViewById(R.id.home_layout_trade).performClick();
            JqUser.logIn(host, "880002", "654321");
            assertTrue(host.runUntil(h -> h.current instanceof AtyShowJiaoShouTip, 5000));
            host.current.findViewById(R.id.btn_ok).performClick();
            assertTrue(host.runUntil(h -> h.current instanceof XsjyAtyFragmentTransaction, 10000));
        } finally {
            AppHost.end();
            server.stop();
        }
    }
}
