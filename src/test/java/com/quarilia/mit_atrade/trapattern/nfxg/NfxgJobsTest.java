package com.quarilia.mit_atrade.trapattern.nfxg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyShowRiskTip;
import com.quarilia.mit_atrade.trapattern.stoplimit.trade.XGAtyFragmentTransaction;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AppHost;
import standin.TradingServer;

/** The NFXG (农副) jobs from the app's start in the NFXG build, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc902-w360dp-h640dp-xhdpi")
public class NfxgJobsTest {

    private TradingServer server;
    private AppHost host;

    @Before
    public void startServer() throws Exception {
        server = new TradingServer();
        server.start();
        host = new AppHost(BackGoService.class);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Start page, the trade tab, log in as 880001 and accept the risk note: the trade screen. */
    private XGAtyFragmentTransaction loginToTrade() throws Exception {
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "FIRSTAGREEFLAG", true);
        host.launch(AtyWelcome.class);
        assertTrue(host.runUntil(h -> h.current instanceof AtyQuotation, 30000));
        ViewGroup tabs = (ViewGroup) host.current.findViewById(R.id.bottom_menu_button_group_id);
        tabs.getChildAt(2).performClick();
        assertTrue(host.runUntil(h -> h.current instanceof AtyLogin, 5000));
        Button code = (Button) host.current.findViewById(R.id.login_btn_check_code);
        assertTrue(host.runUntil(h -> code.getText().toString().matches("\\d{4}"), 10000));
        ((EditText) host.current.findViewById(R.id.login_edit_account)).setText("880001");
        ((EditText) host.current.findViewById(R.id.login_edit_password)).setText("123456");
        ((EditText) host.current.findViewById(R.id.login_edit_check_code)).setText(code.getText());
        ((CheckBox) host.current.findViewById(R.id.login_cb_agreement)).setChecked(true);
        host.current.findViewById(R.id.login_btn_submit).performClick();
        assertTrue(host.runUntil(h -> h.current instanceof AtyShowRiskTip, 15000));
        host.current.findViewById(R.id.btn_ok).performClick();
        assertTrue(host.runUntil(h -> h.current instanceof XGAtyFragmentTransaction, 5000));
        return (XGAtyFragmentTransaction) host.current;
    }

    @Test
    public void loginOpensTheTradeScreen() throws Exception {
        XGAtyFragmentTransaction trade = loginToTrade();
        host.runUntil(h -> false, 3000);
        host.screen();
    }
}
