/*
 * Mounts a TradeFragment in a bare FragmentActivity and gives it a hand-made ware: limits 9 to 11,
 * tick 0.05, unit 1 and three quantity caps. Tests type a price and quantity and tap the order
 * button through order(), which returns the latest toast. Each test checks one rule of the check
 * that runs before confirmation: which toast appears, which input is cleared, and whether the
 * order button stays enabled. The last test checks the quantity step buttons against the same
 * caps.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import org.robolectric.RuntimeEnvironment;
import com.quarilia.mit_atrade.ATradeApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The JQ order panel's checks before an order is confirmed: price range and tick, quantity caps. */
@RunWith(RobolectricTestRunner.class)
public class FuturesRulesTest {

    private TradeFragment fragment;

    @Before
    public void showBuyPanel() {
        // A trade screen is opened by ATradeApp.startTradeActivity, which sets the idle timeout.
        ATradeApp.tradeConfig.setPageIndex(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.timeout)));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        fragment = TradeFragment.newInstance(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Pending transactions are run at once so the fragment's views, such as priceEdit and
        // orderBtn, exist before the fields below use them.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Each test picks its numbers to fall on either side of these values: LIMITUP 11,
        // LIMITDOWN 9, MINCHGPRICE 0.05, MINUNIT 1, SMAXNUM 100, MAXBQTY 50 and SALENUM 0.
        Map<String, String> ware = new HashMap<String, String>();
        ware.put("WAREID", "AG");
        ware.put("LIMITUP", "11");
        ware.put("LIMITDOWN", "9");
        ware.put("MINCHGPRICE", "0.05");
        ware.put("MINUNIT", "1");
        ware.put("SMAXNUM", "100");
        ware.put("MAXBQTY", "50");
        ware.put("SALENUM", "0");
        fragment.currentWare = ware;
        // Most tests use orderType A; one test switches to B to reach the SALENUM check.
        fragment.orderType = "A";
        // The price input and order button are enabled directly so that taps reach the checks.
        fragment.priceEdit.setEnabled(true);
        fragment.orderBtn.setEnabled(true);
    }

    /** Taps 采购 with the given price and quantity; returns the toast, or null when it showed none. */
    private String order(String price, String num) {
        // Resetting first means a null result shows that this tap raised no toast, rather than
        // returning a toast from an earlier tap.
        ShadowToast.reset();
        fragment.priceEdit.setText(price);
        fragment.numEdit.setText(num);
        fragment.orderBtn.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void limitOrderPriceMustBeWithinLimitsAndOnATick() {
        // An empty price is refused before any range check, and the button stays enabled.
        assertEquals("价格或数量填写不完整，请确认后再提交！", order("", "5"));
        assertTrue(fragment.orderBtn.isEnabled());
        // 11.05 is one tick above LIMITUP 11 and 8.95 is one tick below LIMITDOWN 9. An
        // out-of-range price is cleared from the input.
        assertEquals("输入价格必须介于涨停价与跌停价之间！", order("11.05", "5"));
        assertEquals("", fragment.priceEdit.getText().toString());
        assertEquals("输入价格必须介于涨停价与跌停价之间！", order("8.95", "5"));
        // 10.03 is within the limits, but 10.03 / 0.05 = 200.6 is not a whole number. This error
        // keeps the typed price and leaves the button enabled.
        assertEquals("价格必须为最小变动价位:0.05的整数倍", order("10.03", "5"));
        assertEquals("10.03", fragment.priceEdit.getText().toString());
        assertTrue(fragment.orderBtn.isEnabled());
    }

    @Test
    public void quantityIsCappedBySingleOrderMaxAndWhatTheAccountCanBuyOrTransfer() {
        // 101 is over SMAXNUM 100 and clears the quantity. 51 passes that cap but is over MAXBQTY
        // 50.
        assertEquals("输入数量必须小于单笔最大可下单量100！", order("10.05", "101"));
        assertEquals("", fragment.numEdit.getText().toString());
        assertEquals("输入数量必须小于最大可采购量！", order("10.05", "51"));
        fragment.orderType = "B";
        // With orderType B, SALENUM 0 refuses even a quantity of 1, and the button stays enabled.
        assertEquals("采购可转量为0，资金不足！", order("10.05", "1"));
        assertTrue(fragment.orderBtn.isEnabled());
    }

    @Test
    public void checkedOrderIsShownForConfirmation() {
        // 10.05 is on a tick and 50 equals MAXBQTY, so every check passes. No toast shows, the
        // button is disabled, and the confirm dialog repeats the ware, direction, type, price and
        // quantity.
        assertNull(order("10.05", "50"));
        assertFalse(fragment.orderBtn.isEnabled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("AG", ((TextView) dialog.findViewById(R.id.kind_id)).getText().toString());
        assertEquals("采购", ((TextView) dialog.findViewById(R.id.order_direction)).getText().toString());
        assertEquals("订立", ((TextView) dialog.findViewById(R.id.order_type)).getText().toString());
        assertEquals("10.05", ((TextView) dialog.findViewById(R.id.kind_price)).getText().toString());
        assertEquals("50", ((TextView) dialog.findViewById(R.id.kind_num)).getText().toString());
    }

    @Test
    public void quantityButtonsStepByMinUnitWithinTheCaps() {
        fragment.numEdit.setText("5");
        fragment.getView().findViewById(R.id.trade_btn_num_raise).performClick();
        // Raise adds MINUNIT: 5 becomes 6.
        assertEquals("6", fragment.numEdit.getText().toString());
        fragment.numEdit.setText("1");
        fragment.getView().findViewById(R.id.trade_btn_num_reduce).performClick();
        // Reduce does not go below 1.
        assertEquals("1", fragment.numEdit.getText().toString());
        fragment.numEdit.setText("50");
        fragment.getView().findViewById(R.id.trade_btn_num_raise).performClick();
        // Raising 50 to 51 gives the same toast as ordering 51 and clears the quantity.
        assertEquals("输入数量必须小于最大可采购量！", ShadowToast.getTextOfLatestToast());
        assertEquals("", fragment.numEdit.getText().toString());
    }
}
