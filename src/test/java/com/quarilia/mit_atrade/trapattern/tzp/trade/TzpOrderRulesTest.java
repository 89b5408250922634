/*
 * Checks TradeOrderFragment's order-button validation with no server involved. panel attaches the
 * fragment to a bare FragmentActivity and feeds it one ware through handleTradeMessage, in the
 * same reply shape the server sends. order types the inputs, calls onClick, and returns either the
 * toast text or "confirm:" plus the dialog title. Tests change fragment.currentWare in place
 * between calls to switch the limits. The default ware allows prices 10 to 14 on a 0.05 tick, with
 * both maximum quantities at 100; extra field pairs override these.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import org.robolectric.RuntimeEnvironment;
import com.quarilia.mit_atrade.ATradeApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The price and quantity checks the order button runs before an order is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class TzpOrderRulesTest {

    /** Opens the order panel of the given trade type and loads one ware into it as the server does. */
    private static TradeOrderFragment panel(int tradeType, String... fields) {
        // A trade screen is opened by ATradeApp.startTradeActivity, which sets the idle timeout.
        ATradeApp.tradeConfig.setPageIndex(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.timeout)));
        // setup() drives the activity to resumed, and executePendingTransactions applies the add
        // right away, so the fragment has its view before the ware message is handled.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeOrderFragment fragment = TradeOrderFragment.newInstance(tradeType);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "trade").commit();
        activity.getSupportFragmentManager().executePendingTransactions();

        Map<String, String> ware = new HashMap<String, String>();
        ware.put("WAREID", "T01");
        ware.put("LIMITUP", "14");
        ware.put("LIMITDOWN", "10");
        ware.put("MINPRICE", "0.05");
        ware.put("ENABLEMONEY", "1000");
        ware.put("BMAXNUM", "100");
        ware.put("SMAXNUM", "100");
        // The fields are read as key/value pairs that overwrite the defaults. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            ware.put(fields[i], fields[i + 1]);
        }
        ArrayList<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        datas.add(ware);
        Map<String, Object> reply = new HashMap<String, Object>();
        // The reply carries STATE "0" and the ware list under DATAS.
        reply.put("STATE", "0");
        reply.put("DATAS", datas);
        // Group buy takes its ware from 10010, buy and sell from 10003.
        TradeOrderFragment.handleTradeMessage(fragment, Message.obtain(null, tradeType == 0 ? 10010 : 10003, reply));
        return fragment;
    }

    /** Taps the order button with the given inputs; returns the toast, or the confirm dialog's title. */
    private static String order(TradeOrderFragment fragment, String price, String num) {
        // Both shadows are cleared, so a result can only come from this tap and never from an
        // earlier call's dialog or toast.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        if (price != null) {
            fragment.priceInput.setText(price);
        }
        fragment.numInput.setText(num);
        // onClick is called directly with orderBtn instead of through a view click.
        fragment.onClick(fragment.orderBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog takes precedence: when one exists, its title is returned even if a toast was
        // also shown.
        return dialog != null ? "confirm:" + shadowOf(dialog).getTitle() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void groupBuyQuantityIsCappedPerOrderThenByTheAvailableAmount() {
        // PUBLISHMODE "D" fixes the price at REQPRICE 12; ONENUMLIMITUP 50 sets the per-order cap.
        TradeOrderFragment fragment = panel(0, "PUBLISHMODE", "D", "REQPRICE", "12", "ONENUMLIMITUP", "50");
        // A fixed-price ware locks the price at REQPRICE.
        assertEquals("12", fragment.priceInput.getText().toString());
        assertFalse(fragment.priceInput.isEnabled());

        // 60 exceeds the cap of 50. The quantity input is cleared, and the button stays enabled
        // for a retry.
        assertEquals("输入数量必须小于单笔最大可下单量50！", order(fragment, null, "60"));
        assertEquals("", fragment.numInput.getText().toString());
        assertTrue(fragment.orderBtn.isEnabled());
        // 50 equals the cap and passes, so the cap is inclusive. After the confirm dialog the
        // button is disabled.
        assertEquals("confirm:下单信息确认", order(fragment, null, "50"));
        assertFalse(fragment.orderBtn.isEnabled());

        // Without a per-order cap only BMAXNUM counts, and a quantity equal to it passes.
        fragment.currentWare.put("ONENUMLIMITUP", "0");
        // With ONENUMLIMITUP at 0 only BMAXNUM 100 applies: 101 is rejected and 100 passes.
        assertEquals("输入数量必须小于最大可采购量！", order(fragment, null, "101"));
        assertEquals("confirm:下单信息确认", order(fragment, null, "100"));
    }

    @Test
    public void reduceStepsByTheHandWhenTheWareHasNoMinimumQuantity() {
        // With HANDFORNUM 1 and no minimum quantity set, reduce steps 5 down to 4.
        TradeOrderFragment fragment = panel(1, "HANDFORNUM", "1");
        fragment.numInput.setText("5");
        fragment.getView().findViewById(R.id.trade_btn_num_reduce).performClick();
        assertEquals("4", fragment.numInput.getText().toString());
    }

    @Test
    public void buyQuantityIsCappedPerOrderThenByThePurchasableAmount() {
        // 30 exceeds both caps, yet the per-order message wins, so ONCEMAXNUM 20 is checked before
        // BMAXNUM 10. Then 15 passes the per-order cap but fails BMAXNUM, and 10 passes both.
        TradeOrderFragment fragment = panel(1, "ONCEMAXNUM", "20", "BMAXNUM", "10");
        assertEquals("输入数量必须小于单笔最大可下单量20！", order(fragment, "12", "30"));
        assertEquals("输入数量必须小于最大可采购量！", order(fragment, "12", "15"));
        assertEquals("", fragment.numInput.getText().toString());
        assertEquals("confirm:下单信息确认", order(fragment, "12", "10"));

        fragment.currentWare.put("ONCEMAXNUM", "0");
        fragment.currentWare.put("BMAXNUM", "0");
        // With both caps at 0, a quantity of 1 gets the zero-maximum message instead of the
        // over-cap one.
        assertEquals("最大可采购量为0，资金不足！", order(fragment, "12", "1"));
    }

    @Test
    public void sellQuantityIsCheckedAgainstTheSellableAmount() {
        // Sell uses SMAXNUM. At 0 any quantity gets the zero message; at 8, 9 fails and 8 passes;
        // adding ONCEMAXNUM 5 then rejects 6 and accepts 5.
        TradeOrderFragment fragment = panel(2, "ONCEMAXNUM", "0", "SMAXNUM", "0");
        assertEquals("最大可销售量为0，资金不足！", order(fragment, "12", "1"));
        fragment.currentWare.put("SMAXNUM", "8");
        assertEquals("输入数量必须小于最大可销售量！", order(fragment, "12", "9"));
        assertEquals("confirm:下单信息确认", order(fragment, "12", "8"));
        fragment.currentWare.put("ONCEMAXNUM", "5");
        assertEquals("输入数量必须小于单笔最大可下单量5！", order(fragment, "12", "6"));
        assertEquals("confirm:下单信息确认", order(fragment, "12", "5"));
    }

    @Test
    public void limitPriceMustLieWithinTheLimitsOnAWholeTick() {
        TradeOrderFragment fragment = panel(1, "ONCEMAXNUM", "0");
        // 14.05 is above LIMITUP 14; the rejected price is cleared.
        assertEquals("输入价格必须介于涨停价与跌停价之间！", order(fragment, "14.05", "1"));
        assertEquals("", fragment.priceInput.getText().toString());
        assertEquals("输入价格必须介于涨停价与跌停价之间！", order(fragment, "9.95", "1"));
        // 12.03 / 0.05 = 240.6, which is not a whole number of ticks.
        assertEquals("价格必须为最小变动价位:0.05的整数倍", order(fragment, "12.03", "1"));
        // 12.05 passes both price checks, so the missing quantity is what gets reported.
        assertEquals("价格或数量填写不完整，请确认后再提交！", order(fragment, "12.05", ""));
        // 14 equals LIMITUP and is accepted, so the bounds are inclusive.
        assertEquals("confirm:下单信息确认", order(fragment, "14", "1"));
    }

    @Test
    public void marketOrderSkipsThePriceAndIsConfirmedAtMarket() {
        TradeOrderFragment fragment = panel(2, "ONCEMAXNUM", "0");
        // onFlipEnd switches the panel to a market order, which disables the price input.
        fragment.onFlipEnd();
        assertFalse(fragment.priceInput.isEnabled());
        // With no price involved, the incomplete-input message mentions only the quantity.
        assertEquals("数量填写不完整，请确认后再提交！", order(fragment, null, ""));
        assertEquals("confirm:下单信息确认", order(fragment, null, "3"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog shows 市价 as the price kind and 销售 as the direction for trade type 2.
        assertEquals("市价", ((TextView) shadowOf(dialog).getView().findViewById(R.id.kind_price)).getText().toString());
        assertEquals("销售", ((TextView) shadowOf(dialog).getView().findViewById(R.id.order_direction)).getText().toString());
    }
}
