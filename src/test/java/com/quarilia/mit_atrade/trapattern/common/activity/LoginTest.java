/*
 * Checks login, logout, password change and delivery-agreement signing from the app's start, under
 * a rule whose host drives activities and waits with runUntil. JqUser helpers start to the home
 * screen, log in and post requests straight to the server. The STATE or FISTMONEY field of a
 * direct MTJQ1012 post is compared to see how the server treats a trader id and password. Waits
 * are bounded at 5 or 10 seconds.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.xsjy.XsjyAtyMine;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;
import standin.StandInRun;

/** Logging in (C3), the delivery agreement (C4), logging out (C5) and changing the trade password (C6), from the start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Gives each test a fresh run whose host the cases drive.
     */
    @Rule
    public final StandInRun run = new StandInRun();

    @Test
    public void loginFromHomeReachesTradingAndKeepsTheAccount() throws Exception {
        JqUser.loginToTrade(run.host);
        // After login the account is stored under the "JQ" preference key.
        assertEquals("880001", PrefUtil.getString(RuntimeEnvironment.getApplication(), "JQ"));
    }

    /** Logout ends the login at the server; a changed password is the one the next login needs. */
    @Test
    public void logoutEndsTheLoginAndAChangedPasswordIsTheNextOnesKey() throws Exception {
        AppHost host = run.host;
        AtyHome home = JqUser.startToHome(host);
        JqUser.loginToTrade(host, home);
        // Read before logout and posted after the next login, to compare what the server returns
        // for it.
        String pwdIndex = ATradeApp.tradeConfig.getCurrentPatternInfo().getTradePassword();
        // The personal centre opens XsjyAtyMine, which holds both the logout and the
        // change-password items.
        home.findViewById(R.id.imv_personal_center).performClick();
        assertTrue(host.runUntil(h -> h.current instanceof XsjyAtyMine, 5000));
        host.current.findViewById(R.id.sd_menu_item_logout).performClick();
        // The logout confirmation is a popup, so its sure button is found in the latest popup's
        // content view.
        View sure = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.logout_bt_sure);
        sure.performClick();
        // A second tap while the logout runs only asks the user to wait.
        sure.performClick();
        assertEquals("请稍后，正在请求...", ShadowToast.getTextOfLatestToast());
        // The account logs in again with its original password before changing it.
        JqUser.loginAt(host, "123456");
        // After logout and a new login, posting the earlier pwdIndex gives STATE "1".
        assertEquals("1", JqUser.field(JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1012", "TRADERID", "880001",
                "TRADEPWD", pwdIndex), "STATE"));

        home.findViewById(R.id.imv_personal_center).performClick();
        // The isFinishing check skips the earlier mine screen, which is still finishing.
        assertTrue(host.runUntil(h -> h.current instanceof XsjyAtyMine && !h.current.isFinishing(), 5000));
        host.current.findViewById(R.id.sd_menu_item_change_pwd).performClick();
        assertTrue(host.runUntil(h -> h.current instanceof AtyFragmentTransactionMore, 5000));
        ((EditText) host.current.findViewById(R.id.trade_funds_change_pwd_edit_current)).setText("123456");
        ((EditText) host.current.findViewById(R.id.trade_funds_change_pwd_edit_new)).setText("246810");
        ((EditText) host.current.findViewById(R.id.trade_funds_change_pwd_edit_repeat)).setText("246810");
        // Current, new and repeated new passwords are set above before submitting.
        host.current.findViewById(R.id.trade_funds_change_pwd_btn_submit).performClick();
        JqUser.loginAt(host, "246810");
        // The new password now gives STATE "0" on a direct post.
        assertEquals("0", JqUser.field(JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1012", "TRADERID", "880001",
                "TRADEPWD", "246810"), "STATE"));
    }

    /** C4: an account without the delivery agreement reads it after the risk note; signing it opens trading. */
    @Test
    public void unsignedAccountSignsTheDeliveryAgreementBeforeTrading() throws Exception {
        AppHost host = run.host;
        // The trade tile on the home screen leads to login.
        JqUser.startToHome(host).findViewById(R.id.home_layout_trade).performClick();
        // 880002 is the account without the agreement, so the tip screen comes before trading.
        JqUser.logIn(host, "880002", "654321");
        assertTrue(host.runUntil(h -> h.current instanceof AtyShowJiaoShouTip, 5000));
        host.current.findViewById(R.id.btn_ok).performClick();
        assertTrue(host.runUntil(h -> h.current instanceof XsjyAtyFragmentTransaction, 10000));
    }
}
