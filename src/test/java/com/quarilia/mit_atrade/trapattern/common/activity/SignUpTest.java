/*
 * Runs account opening from home, through the login screen's sign-up link, to a first login with
 * the issued account. It waits for the check-code button to show four digits and checks the terms
 * page URL and its served content. It fills the form, picking certificate and bank types from list
 * popups through pick. It submits twice, first with a card number that fails the check and then
 * with one that passes. The success popup's text is matched for the new login id and password,
 * which are used to log in and to post MTJQ1012 directly.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRun;

/** C13: open an account on the login screen's 快速开户 and log in with it, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Rule
    public final StandInRun run = new StandInRun();

    /**
     * The popup shown last in the application, whether a list picker or the result tip.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the list popup of field and clicks the row whose NAME is name. */
    private void pick(View field, String name) {
        // The click opens the list popup; rows are built through its adapter so their titles can
        // be read.
        field.performClick();
        PopupWindow popup = popup();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lview_problem_list);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tw_problem_title)).getText().toString())) {
                // Clicks with position and id both set to the row index.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // A missing name fails the test instead of leaving the field unchosen.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void newAccountOpensAndLogsIn() throws Exception {
        JqUser.startToHome(run.host).findViewById(R.id.home_layout_trade).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyLogin, 5000));
        AtyLogin login = (AtyLogin) run.host.current;
        login.findViewById(R.id.login_tv_sign_up).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtySignUp, 5000));
        AtySignUp signUp = (AtySignUp) run.host.current;
        Button code = (Button) signUp.findViewById(R.id.trade_btn_check_code);
        // The code button must be visible and show exactly four digits, within 15 seconds.
        assertTrue(run.host.runUntil(h -> code.getVisibility() == View.VISIBLE && code.getText().toString().matches("\\d{4}"), 15000));

        signUp.findViewById(R.id.tv_sign_up_term).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtySignUpTerms, 5000));
        String terms = shadowOf((WebView) run.host.current.findViewById(R.id.show_news_webView)).getLastLoadedUrl();
        assertEquals(ATradeApp.serverAddress + "/xieyi/Agreement_shouji.html", terms);
        // The terms URL is fetched directly and must contain 风险揭示.
        assertTrue(new String(new URL(terms).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("风险揭示"));
        run.host.current.findViewById(R.id.trade_ibtn_back).performClick();
        // Back finishes the terms screen; host.current is set back to signUp by hand so later
        // finds use that screen.
        assertTrue(run.host.current.isFinishing());
        run.host.current = signUp;

        ((EditText) signUp.findViewById(R.id.edit_mobile_number)).setText("13800138000");
        ((EditText) signUp.findViewById(R.id.trade_edit_login_check_code)).setText(code.getText());
        ((EditText) signUp.findViewById(R.id.edit_user_name)).setText("王五");
        // Each pick fills one list field from its popup.
        pick(signUp.findViewById(R.id.tv_certificate_type), "身份证");
        ((EditText) signUp.findViewById(R.id.edit_certificate_val)).setText("110101199003074514");
        pick(signUp.findViewById(R.id.tv_bank_type), "中信异度支付（推荐使用）");
        // Choosing this bank type shows the opening-bank field.
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.layout_open_bank_type).getVisibility());
        pick(signUp.findViewById(R.id.tv_open_bank_type), "中信银行上海分行");
        EditText card = (EditText) signUp.findViewById(R.id.tv_bank_val);
        card.setText("6222020000880011");
        signUp.findViewById(R.id.trade_btn_sign_up).performClick();
        // The first card number fails the check; the second differs only in its last digit.
        assertTrue(run.host.runUntil(h -> "银行卡号校验不通过，请检查".equals(ShadowToast.getTextOfLatestToast()), 10000));
        card.setText("6222020000880010");
        signUp.findViewById(R.id.trade_btn_sign_up).performClick();

        // The wait looks for a popup holding tv_tip, which tells the result tip from the list
        // popups.
        assertTrue(run.host.runUntil(h -> {
            PopupWindow p = popup();
            return p != null && p.isShowing() && p.getContentView().findViewById(R.id.tv_tip) != null;
        }, 15000));
        View tip = popup().getContentView();
        assertEquals("开户成功", ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
        Matcher m = Pattern.compile("登录账号为：(\\d+)，密码：(\\d+)。").matcher(((TextView) tip.findViewById(R.id.tv_tip)).getText());
        assertTrue(m.find());
        // The new account gets id 880003.
        assertEquals("880003", m.group(1));
        tip.findViewById(R.id.btn_tw_ok).performClick();
        // OK on the tip finishes sign-up, so host.current is set back to the login screen.
        assertTrue(signUp.isFinishing());
        run.host.current = login;

        JqUser.loginAt(run.host, m.group(1), m.group(2));
        // A freshly opened account shows FISTMONEY "0.00".
        assertEquals("0.00", JqUser.field(JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1012", "TRADERID", m.group(1),
                "TRADEPWD", m.group(2)), "FISTMONEY"));
    }
}
