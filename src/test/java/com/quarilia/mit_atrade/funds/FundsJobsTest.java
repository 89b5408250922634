/*
 * Runs the JQ account jobs end to end, from the app's start, against the server that the
 * StandInRun rule provides. The first test places an open listing on the server and logs in. It
 * then checks that the Mine screen and the funds detail list show the funds less the amount held
 * back. The second test sends a transfer in and a transfer out from the Mine screen, including one
 * refused amount. It then reads both requests back in today's detail and checks the remaining
 * funds. Both tests drive real clicks and wait on AppHost.runUntil, which returns whether its
 * condition became true within the given milliseconds.
 */
package com.quarilia.mit_atrade.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.xsjy.XsjyAtyMine;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInRun;

/** The JQ account jobs J6 (account funds), J7 and J8 (bank transfers), each from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundsJobsTest {

    /**
     * Gives each test its own host and server through run.host, which tracks the activity in front
     * as run.host.current.
     */
    @Rule
    public final StandInRun run = new StandInRun();

    /**
     * Reads a row's model object, not its view, so the value field is compared exactly as the
     * adapter holds it.
     */
    private static FundsDetailFragment.FundsItem item(ListView list, int position) {
        return (FundsDetailFragment.FundsItem) list.getAdapter().getItem(position);
    }

    @Test
    public void minePageShowsFundsLessWhatAnOpenListingHoldsBack() throws Exception {
        // The listing placed here holds back part of the 500000.00 in funds. Rows 8 and 9 of the
        // detail later show 3480.00 and 17.40, and 500000.00 − 3480.00 − 17.40 = 496502.60, the
        // available figure awaited below.
        JqUser.listAtServer("880001", "123456", "B", "1001", "5800", "3");
        AtyHome home = JqUser.startToHome(run.host);
        JqUser.loginToTrade(run.host, home);
        home.findViewById(R.id.imv_personal_center).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof XsjyAtyMine, 5000));
        Activity mine = run.host.current;
        // The figures arrive after the screen opens, so the test waits for the available balance
        // and then checks that the amount that can go out matches it.
        assertTrue(run.host.runUntil(h -> "496502.60".equals(((TextView) mine.findViewById(R.id.tv_available_blance)).getText().toString()), 10000));
        assertEquals("496502.60", ((TextView) mine.findViewById(R.id.tv_can_out_blance)).getText().toString());
        assertEquals("500000.00", ((TextView) mine.findViewById(R.id.tv_all_money)).getText().toString());
        // The eye hides the figures, and a second tap shows them with the totals.
        mine.findViewById(R.id.iv_eye_status).performClick();
        assertEquals("* * * *", ((TextView) mine.findViewById(R.id.tv_all_money)).getText().toString());
        mine.findViewById(R.id.iv_eye_status).performClick();
        assertEquals("500000.00", ((TextView) mine.findViewById(R.id.tv_all_money)).getText().toString());
        assertEquals("500000.00", ((TextView) mine.findViewById(R.id.tv_account_blance)).getText().toString());
        mine.findViewById(R.id.sd_menu_item_funds_detail_query).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyFragmentTransactionMore, 5000));
        View root = JqUser.fragment(run.host.current, FundsDetailFragment.class).getView();
        ListView list = (ListView) root.findViewById(R.id.jq_trade_funds_listview);
        // The detail has 13 rows once its reply has arrived, the same layout that FundsAmountTest
        // checks in isolation.
        assertTrue(run.host.runUntil(h -> list.getAdapter().getCount() == 13, 10000));
        assertEquals("3480.00", item(list, 8).value);
        assertEquals("17.40", item(list, 9).value);
        assertEquals("496502.60", item(list, 11).value);
    }

    /** 入金 and 出金 on the Mine screen go to the stand-in with the bank contract of the login, and wait for review. */
    @Test
    public void transfersInAndOutCarryTheLoginsBankContractAndShowInTodaysDetail() throws Exception {
        AtyHome home = JqUser.startToHome(run.host);
        JqUser.loginToTrade(run.host, home);
        home.findViewById(R.id.imv_personal_center).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof XsjyAtyMine, 5000));
        Activity mine = run.host.current;
        mine.findViewById(R.id.btn_pay_money).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyFragmentTransactionMore, 5000));
        View pay = JqUser.fragment(run.host.current, PayFragment.class).getView();
        // The pay form comes prefilled with the logged-in account 880001, and its submit button is
        // already enabled.
        assertEquals("880001", ((EditText) pay.findViewById(R.id.trade_funds_pay_edit_custtradeid)).getText().toString());
        assertTrue(pay.findViewById(R.id.trade_funds_pay_btn_submit).isEnabled());
        ((EditText) pay.findViewById(R.id.trade_funds_pay_edit_changemoney)).setText("1000");
        ((EditText) pay.findViewById(R.id.trade_funds_pay_edit_pwd)).setText("111111");
        pay.findViewById(R.id.trade_funds_pay_btn_submit).performClick();
        // Submitting first raises a confirmation dialog. Only its positive button sends the
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().equals("资金申请已成功发出，等待审核"), 10000));
        // Finishing the transfer screen returns to the Mine activity held in mine, whose buttons
        // open the next screens.
        run.host.current.finish();

        mine.findViewById(R.id.btn_out_money).performClick();
        // The isFinishing check keeps the wait from matching the transfer screen finished just
        // above, which may still be current.
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyFragmentTransactionMore && !h.current.isFinishing(), 5000));
        View gain = JqUser.fragment(run.host.current, GainFragment.class).getView();
        ((EditText) gain.findViewById(R.id.trade_funds_gain_edit_changemoney)).setText("600000");
        ((EditText) gain.findViewById(R.id.trade_funds_gain_edit_pwd)).setText("111111");
        // 600000 is above the 500000.00 of funds, so the request is refused with a toast and no
        // dialog.
        gain.findViewById(R.id.trade_funds_gain_btn_submit).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.toast("可出资金不足") != null, 10000));
        ((EditText) gain.findViewById(R.id.trade_funds_gain_edit_changemoney)).setText("200.50");
        ((EditText) gain.findViewById(R.id.trade_funds_gain_edit_pwd)).setText("111111");
        gain.findViewById(R.id.trade_funds_gain_btn_submit).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().equals("资金申请已成功发出，等待审核"), 10000));
        run.host.current.finish();

        mine.findViewById(R.id.btn_money_detail).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyFragmentTransactionMore && !h.current.isFinishing(), 5000));
        ListView list = (ListView) JqUser.fragment(run.host.current, TodayDetailFragment.class).getView().findViewById(R.id.jq_trade_funds_listview);
        // Both requests show up, and the later transfer out of 200.50 is listed first, on row 0,
        // ahead of the transfer in.
        assertTrue(run.host.runUntil(h -> list.getAdapter().getCount() == 2, 10000));
        View out = list.getAdapter().getView(0, null, list);
        assertEquals("转出", JqUser.text(out, R.id.trade_funds_today_tv_tradetype));
        assertEquals("200.50", JqUser.text(out, R.id.trade_funds_today_tv_changemoney));
        assertEquals("审核中", JqUser.text(out, R.id.trade_funds_today_tv_state));
        assertEquals("转入", JqUser.text(list.getAdapter().getView(1, null, list), R.id.trade_funds_today_tv_tradetype));
        run.host.current.finish();

        mine.findViewById(R.id.sd_menu_item_remian).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyFragmentTransactionMore && !h.current.isFinishing(), 5000));
        ListView remain = (ListView) JqUser.fragment(run.host.current, RemainFragment.class).getView().findViewById(R.id.jq_trade_funds_listview);
        // Row 1 of the remaining-funds list still reads 500000.00 while both transfers wait for
        // review.
        assertTrue(run.host.runUntil(h -> remain.getAdapter().getCount() == 3, 10000));
        assertEquals("500000.00", item(remain, 1).value);
    }
}
