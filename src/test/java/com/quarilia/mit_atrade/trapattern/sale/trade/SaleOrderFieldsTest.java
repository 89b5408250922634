/*
 * Opens SaleGpTradeFragment and SaleTradeFragment in a bare FragmentActivity and feeds them
 * replies by calling handleTradeMessage directly. It then presses their step and submit buttons
 * and reads either the toast or the confirm dialog. press resets the toast and dialog shadows
 * before each click, so a result comes from that click alone, and it cancels any confirm dialog so
 * nothing is submitted. subscribe changes static login state on ATradeApp, and logOut restores it
 * after every test.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The SALE listing (S3) and subscription (S7) screens: the amounts they show and their checks before submit. */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderFieldsTest {

    /**
     * JUnit creates a new instance for each test method, so this captures the static patternType
     * as it was before that test ran.
     */
    private final PatternType loggedIn = ATradeApp.patternType;

    @After
    public void logOut() {
        ATradeApp.patternType = loggedIn;
        // Removes the SALE PatternInfo that subscribe puts into the private patternMap, so a later
        // test does not start with SALE login info.
        ReflectionHelpers.<Map<String, PatternInfo>>getField(ATradeApp.tradeConfig, "patternMap").remove("SALE");
    }

    private static <T extends Fragment> T open(T fragment) {
        // A trade screen is opened by ATradeApp.startTradeActivity, which sets the idle timeout.
        ATradeApp.tradeConfig.setPageIndex(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.timeout)));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Adding into android.R.id.content gives the fragment a real view for the findViewById
        // calls. executePendingTransactions attaches it before returning.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    /**
     * Arguments alternate key and value, so their count must be even; an odd count throws at
     * pairs[i + 1].
     */
    private static Map<String, String> row(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Builds the same STATE "0"/DATAS shape a server reply has. The message has no target because
     * it is only passed to handleTradeMessage and never sent.
     */
    private static Message reply(int what, Map<String, String>... rows) {
        ArrayList<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : rows) {
            datas.add(r);
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("STATE", "0");
        result.put("DATAS", datas);
        return Message.obtain(null, what, result);
    }

    /** The toast a press gave, or "confirm:" and the confirm dialog's price and quantity. */
    private static String press(TextView button) {
        ShadowToast.reset();
        ShadowDialog.reset();
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // The "confirm:" prefix tells a dialog result apart from a toast. The negative button then
        // dismisses the dialog without placing the order.
        String text = "confirm:" + ((TextView) dialog.findViewById(R.id.order_direction)).getText()
                + " " + ((TextView) dialog.findViewById(R.id.kind_price)).getText()
                + " x" + ((TextView) dialog.findViewById(R.id.kind_num)).getText();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        return text;
    }

    /**
     * One ware with limits 4.5 to 5.5, tick 0.05, buy max 100, sell max 30 and yesterday's close
     * 5; only the latest price varies.
     */
    private static Map<String, String> gpWare(String newPrice) {
        return row("WAREID", "2003", "NEWPRICE", newPrice, "YCLOSEPRICE", "5", "SALPRICE1", "5.5", "SALQTY1", "10",
                "BUYPRICE1", "5.4", "BUYQTY1", "20", "RATE", "-1.2", "LIMITUP", "5.5", "LIMITDOWN", "4.5",
                "MINPRICE", "0.05", "BMAXNUM", "100", "SMAXNUM", "30", "MINPICKUPNUM", "7");
    }

    @Test
    public void listingDetailShowsTheDirectionsMaxAndPriceStepsByMinPriceWithinLimits() {
        SaleGpTradeFragment fragment = open(SaleGpTradeFragment.newInstance(0));
        // On the default buy side the shown maximum is BMAXNUM, 100. The limits are shown with two
        // decimals, and a RATE of −1.2 is expected in green. The stored ware's MINPICKUPNUM is
        // expected to be "1", not the "7" in the reply.
        fragment.handleTradeMessage(reply(10003, gpWare("5.45")));
        assertEquals("100", fragment.canGpNum.getText().toString());
        assertEquals("5.50", fragment.raiseStopText.getText().toString());
        assertEquals("4.50", fragment.loseStopText.getText().toString());
        assertEquals(ViewFormatUtils.COLOR_GREEN, fragment.changeRateText.getCurrentTextColor());
        assertEquals("1", fragment.currentGood.get("MINPICKUPNUM"));
        // After switching to sale and getting a fresh reply, the maximum shown is SMAXNUM, 30.
        fragment.getView().findViewById(R.id.rbtn_sale).performClick();
        fragment.handleTradeMessage(reply(10003, gpWare("5.45")));
        assertEquals("30", fragment.canGpNum.getText().toString());

        // An empty price is seeded with the latest price, then steps by MINPRICE up to LIMITUP.
        TextView raise = (TextView) fragment.getView().findViewById(R.id.trade_btn_price_raise);
        TextView reduce = (TextView) fragment.getView().findViewById(R.id.trade_btn_price_reduce);
        // An empty price seeded to 5.45, plus one tick of 0.05, gives 5.50, which equals LIMITUP.
        // The next raise only toasts and leaves 5.50. Likewise 4.55 − 0.05 = 4.50 is LIMITDOWN,
        // and one more reduce toasts.
        raise.performClick();
        assertEquals("5.45", fragment.priceInput.getText().toString());
        raise.performClick();
        assertEquals("5.50", fragment.priceInput.getText().toString());
        assertEquals("输入价格无效，须介于涨停价与跌停价之间！", press(raise));
        assertEquals("5.50", fragment.priceInput.getText().toString());
        fragment.priceInput.setText("4.55");
        reduce.performClick();
        assertEquals("4.50", fragment.priceInput.getText().toString());
        assertEquals("输入价格无效，须介于涨停价与跌停价之间！", press(reduce));

        // Without a latest price the seed is yesterday's close.
        fragment.handleTradeMessage(reply(10003, gpWare("0")));
        fragment.priceInput.setText("");
        reduce.performClick();
        // The seed YCLOSEPRICE "5" is expected as typed, without two decimals.
        assertEquals("5", fragment.priceInput.getText().toString());
    }

    @Test
    public void listingNeedsPriceAndQuantityAndConfirmsTheDirection() {
        SaleGpTradeFragment fragment = open(SaleGpTradeFragment.newInstance(0));
        fragment.handleTradeMessage(reply(10003, gpWare("5.45")));
        // The checks run in order: the price first, then the quantity. A failed check leaves the
        // button enabled.
        assertEquals("请输入价格", press(fragment.gpButton));
        fragment.priceInput.setText("5.2");
        assertEquals("请输入挂牌数量", press(fragment.gpButton));
        assertTrue(fragment.gpButton.isEnabled());
        fragment.gpNumInput.setText("3");
        // The default direction reads 采购, and the price shows as typed: 5.2, not 5.20.
        assertEquals("confirm:采购 5.2 x3", press(fragment.gpButton));

        // Switching direction clears both inputs.
        fragment.getView().findViewById(R.id.rbtn_sale).performClick();
        assertEquals("", fragment.priceInput.getText().toString());
        fragment.priceInput.setText("5.3");
        fragment.gpNumInput.setText("2");
        assertEquals("confirm:销售 5.3 x2", press(fragment.gpButton));
        // After the dialog is cancelled, the idled looper is expected to leave the button enabled
        // again.
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.gpButton.isEnabled());
    }

    /** Opens the subscription screen logged in to SALE and selects the first ware of the list reply. */
    private static SaleTradeFragment subscribe(Map<String, String>... wares) {
        // As AtyLogin leaves it after a SALE login.
        ATradeApp.patternType = PatternType.SALE;
        ReflectionHelpers.<Map<String, PatternInfo>>getField(ATradeApp.tradeConfig, "patternMap").put("SALE", new PatternInfo());
        PatternInfo info = ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType);
        info.setPatternId("8800001");
        info.setPatternName("1");
        SaleTradeFragment fragment = open(new SaleTradeFragment());
        fragment.handleTradeMessage(reply(10001, wares));
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void biddingPriceMustLieInTheIssueRangeOnAWholeTick() {
        // A ware with PUBLISH_TYPE J: price range 10 to 12, tick 0.05, and MAXSUMREQNUM 0.
        SaleTradeFragment fragment = subscribe(row("WAREID", "3001", "WARENAME", "茶叶", "PUBLISH_TYPE", "J",
                "MIN_PRICE", "10", "MAX_PRICE", "12", "MIN_CHG_PRICE", "0.05", "MAXSUMREQNUM", "0", "TRADEUNIT", "箱"));
        assertEquals("3001", fragment.selectedWare.get("WAREID"));
        // Selecting a ware also writes its id into the SALE PatternInfo.
        assertEquals("3001", ATradeApp.tradeConfig.getPatternInfo(PatternType.SALE).getWareId());
        assertTrue(fragment.priceInput.isEnabled());
        assertEquals("不能低于10高于12", fragment.priceInput.getHint().toString());
        // The detail reply 10010 shows HASREGCNT as the amount already subscribed.
        fragment.handleTradeMessage(reply(10010, row("NUM", "50", "HASREGCNT", "10")));
        assertEquals("已团购量：10", fragment.hasSubNumView.getText().toString());

        fragment.numInput.setText("5");
        // 12.05 is above MAX_PRICE, so it toasts the range and clears the price, and 9.95 is below
        // MIN_PRICE. 10.03 lies in range, but 10.03 / 0.05 = 200.6 is not a whole tick, while
        // 10.05 = 201 ticks passes.
        fragment.priceInput.setText("12.05");
        assertEquals("输入价格不能低于10高于12", press(fragment.orderButton));
        assertEquals("", fragment.priceInput.getText().toString());
        fragment.priceInput.setText("9.95");
        assertEquals("输入价格不能低于10高于12", press(fragment.orderButton));
        fragment.priceInput.setText("10.03");
        assertEquals("价格必须为最小变动价位:0.05的整数倍", press(fragment.orderButton));
        assertTrue(fragment.orderButton.isEnabled());
        fragment.priceInput.setText("10.05");
        assertEquals("confirm:团购 10.05 x5", press(fragment.orderButton));
    }

    @Test
    public void subscriptionQuantityIsCappedPerOrderThenByTheDetailMaxAtAFixedPrice() {
        // A ware with PUBLISH_TYPE D, a fixed REQ_PRICE of 8.5 and a per-order cap of 20.
        SaleTradeFragment fragment = subscribe(row("WAREID", "3002", "WARENAME", "白茶", "PUBLISH_TYPE", "D",
                "REQ_PRICE", "8.5", "MAXSUMREQNUM", "20", "TRADEUNIT", "箱"));
        // A fixed-price issue locks the price at REQ_PRICE.
        assertEquals("8.50", fragment.priceInput.getText().toString());
        assertFalse(fragment.priceInput.isEnabled());
        fragment.handleTradeMessage(reply(10010, row("NUM", "15", "HASREGCNT", "0")));
        // The detail's NUM of 15 is shown as the maximum, followed by the ware's TRADEUNIT.
        assertEquals("15箱", fragment.maxSubNumView.getText().toString());

        // 21 is over the per-order cap of 20, so it toasts and clears the quantity. 16 is within
        // 20 but above the detail's 15, and 15 passes. The dialog shows 定价 instead of a number for
        // a fixed price.
        fragment.numInput.setText("21");
        assertEquals("输入数量必须小于单笔最大可下单量20！", press(fragment.orderButton));
        assertEquals("", fragment.numInput.getText().toString());
        fragment.numInput.setText("16");
        assertEquals("输入数量必须小于最大可采购量！", press(fragment.orderButton));
        assertTrue(fragment.orderButton.isEnabled());
        fragment.numInput.setText("15");
        assertEquals("confirm:团购 定价 x15", press(fragment.orderButton));

        // Without a per-order cap only the detail's NUM counts.
        fragment.selectedWare.put("MAXSUMREQNUM", "0");
        fragment.numInput.setText("16");
        assertEquals("输入数量必须小于最大可采购量！", press(fragment.orderButton));
    }
}
