/*
 * Checks the order rules of a listing screen (GpTradeFragment) under Robolectric, with no server
 * involved. Before each test the fragment is attached to a bare FragmentActivity. Tests then
 * either hand it reply messages directly through handleTradeMessage, or click its views and read
 * back its inputs, toasts and dialogs. The 10002 reply carries a ware's limits and quantities, and
 * the 10003 reply answers a listing. The static mergeQuote is tested on its own, without the
 * screen.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import org.robolectric.RuntimeEnvironment;
import com.quarilia.mit_atrade.ATradeApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The listing (挂牌) screen's order checks: price steps within the ware's limits, required fields, replies. */
@RunWith(RobolectricTestRunner.class)
public class XsjyOrderRulesTest {

    /**
     * Replaced in showFragment before every test, so no test sees another test's inputs or dialog
     * state.
     */
    private GpTradeFragment fragment;

    /**
     * Builds a map from alternating keys and values, so row("A", "1", "B", "2") gives {A=1, B=2}.
     * A repeated key keeps its last value, and an odd count throws at pairs[i + 1].
     */
    private static Map<String, String> row(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Runs before each test so that every test gets a new fragment with its view already created.
     */
    @Before
    public void showFragment() {
        // A trade screen is opened by ATradeApp.startTradeActivity, which sets the idle timeout.
        ATradeApp.tradeConfig.setPageIndex(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.timeout)));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        fragment = GpTradeFragment.newInstance(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit at once rather than on a later looper pass, so getView() and the
        // fragment's input fields exist when the test body starts.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Calls the handler method on the test thread, so the reply's effects can be asserted at once
     * without idling a looper.
     */
    private void reply(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        fragment.handleTradeMessage(msg);
    }

    /**
     * Wraps one row as a successful reply: STATE "0" and a DATAS list holding only that row.
     */
    private static Map<String, Object> success(Map<String, String> data) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("STATE", "0");
        ArrayList<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        datas.add(data);
        result.put("DATAS", datas);
        return result;
    }

    /**
     * Looks the id up in the fragment's own view; an id missing from its layout gives a
     * NullPointerException here.
     */
    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
    }

    private String price() {
        return fragment.priceInput.getText().toString();
    }

    @Test
    public void wareDetailSetsLimitsThatPriceButtonsClampTo() {
        fragment.buyRadio.setChecked(true);
        // Buy is checked first, so the available quantity shown is BUYNUM (20), not SALENUM.
        reply(10002, success(row("WAREID", "AG", "LIMITUP", "11", "LIMITDOWN", "9", "MINCHGPRICE", "0.05",
                "YCLOSEPRICE", "10", "BUYNUM", "20", "SALENUM", "30")));
        assertEquals("11", fragment.raiseStopText.getText().toString());
        assertEquals("9", fragment.loseStopText.getText().toString());
        assertEquals("20", fragment.canGpNumText.getText().toString());

        // With an empty price, raise starts from the lower limit, 9.
        click(R.id.trade_btn_price_raise);
        assertEquals("9", price());
        // 10.95 + 0.05 = 11.00, which is shown as "11" and equals the upper limit.
        fragment.priceInput.setText("10.95");
        click(R.id.trade_btn_price_raise);
        assertEquals("11", price());
        // A price above the limit is pulled back to 11 rather than raised further.
        fragment.priceInput.setText("12");
        click(R.id.trade_btn_price_raise);
        assertEquals("11", price());

        // With an empty price, reduce starts from the upper limit, 11.
        fragment.priceInput.setText("");
        click(R.id.trade_btn_price_reduce);
        assertEquals("11", price());
        // 10.10 − 0.05 = 10.05, kept to two decimals.
        fragment.priceInput.setText("10.10");
        click(R.id.trade_btn_price_reduce);
        assertEquals("10.05", price());
        // A price below the lower limit is raised to 9.
        fragment.priceInput.setText("8");
        click(R.id.trade_btn_price_reduce);
        assertEquals("9", price());
    }

    @Test
    public void listingNeedsPriceAndQuantityBeforeConfirming() {
        // Set directly, so the listing checks run without a ware-detail reply.
        fragment.selectedWare = row("WAREID", "AG");
        click(R.id.btn_gp);
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.gpButton.isEnabled());

        fragment.priceInput.setText("10.5");
        click(R.id.btn_gp);
        assertEquals("请输入挂牌数量", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.gpButton.isEnabled());

        // Chooses sale, which the confirm dialog then shows as 销售.
        fragment.getView().findViewById(R.id.rbtn_sale).performClick();
        fragment.gpNumInput.setText("3");
        click(R.id.btn_gp);
        // The button stays disabled while the confirm dialog is open, and the cancel below
        // re-enables it.
        assertFalse(fragment.gpButton.isEnabled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("AG", ((TextView) dialog.findViewById(R.id.kind_id)).getText().toString());
        assertEquals("销售", ((TextView) dialog.findViewById(R.id.order_direction)).getText().toString());
        assertEquals("10.5", ((TextView) dialog.findViewById(R.id.kind_price)).getText().toString());
        assertEquals("3", ((TextView) dialog.findViewById(R.id.kind_num)).getText().toString());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog's button handling is posted to the main looper, so the looper is idled before
        // the button state is read.
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.gpButton.isEnabled());
    }

    @Test
    public void notBestPriceReplyClearsTheInputs() {
        // The inputs are filled so the test can see them cleared by the reply.
        fragment.priceInput.setText("10.5");
        fragment.gpNumInput.setText("3");
        Map<String, Object> result = new HashMap<String, Object>();
        // A failed reply whose STATE and MSG must lead to the not-best-price dialog.
        result.put("STATE", "101");
        result.put("MSG", "01149 price");
        reply(10003, result);
        assertEquals("当前价格不是最优价，请重新挂牌",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals("", price());
        assertEquals("", fragment.gpNumInput.getText().toString());
    }

    @Test
    public void pushedPriceGivesChangeAgainstSettlePrice() {
        // The pushed NEWPRICE replaces the stored one. RAISELOSE is 105 − 100 = 5.0 against
        // SETPRICE, and ZDF is 5 / 100 × 100 = 5.000, to three decimals.
        Map<String, String> merged = GpTradeFragment.mergeQuote(
                row("WAREID", "AG", "NEWPRICE", "100", "SETPRICE", "100"),
                row("NEWPRICE", "105", "SALQTY1", "7"));
        assertEquals("105", merged.get("NEWPRICE"));
        assertEquals("5.0", merged.get("RAISELOSE"));
        assertEquals("5.000", merged.get("ZDF"));
        // Pushed keys outside the quote fields are not copied into the result.
        assertFalse(merged.containsKey("SALQTY1"));

        // Without a SETPRICE no change can be worked out, so both fields read "--".
        Map<String, String> noSettle = GpTradeFragment.mergeQuote(row("WAREID", "AG"), row("NEWPRICE", "105"));
        assertEquals("--", noSettle.get("RAISELOSE"));
        assertEquals("--", noSettle.get("ZDF"));
    }
}
