/*
 * Tests StopProfitLossFragment's submit checks and step helpers against the long position set up
 * in attachFragment, and the rows built by StopLossListAdapter. submit fills the three inputs and
 * calls confirmSubmit. A failed check shows an alert with a message, while a pass shows a dialog
 * with only a title, which submit returns as "title:" plus that title. The short-position test
 * changes only side; the prices and tick stay as attachFragment sets them.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import org.robolectric.RuntimeEnvironment;
import com.quarilia.mit_atrade.ATradeApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.trapattern.nfxg.adapter.StopLossListAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The checks a stop-profit/stop-loss order passes before it is sent, and the order list's rows. */
@RunWith(RobolectricTestRunner.class)
public class StopProfitLossRulesTest {

    private FragmentActivity activity;
    /**
     * Both fields are rebuilt by attachFragment before each test, so no state carries over between
     * tests.
     */
    private StopProfitLossFragment fragment;

    @Before
    public void attachFragment() {
        // A trade screen is opened by ATradeApp.startTradeActivity, which sets the idle timeout.
        ATradeApp.tradeConfig.setPageIndex(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.timeout)));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Offline, so attaching sends no order-list request.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        fragment = new StopProfitLossFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "zszy").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        // A held long position: limit-down 10, market 12, limit-up 14, tick 0.05, 5 held.
        fragment.positionDetail = new HashMap<String, String>();
        fragment.side = 1;
        fragment.limitDownPrice = "10";
        fragment.newPrice = "12";
        fragment.limitUpPrice = "14";
        fragment.minPrice = "0.05";
        fragment.holdQuantity = 5;
    }

    /**
     * Every call sets all three inputs; an empty price means that price is not given.
     */
    private String submit(String num, String stopLoss, String stopProfit) {
        fragment.numEdit.setText(num);
        fragment.stopLossEdit.setText(stopLoss);
        fragment.stopProfitEdit.setText(stopProfit);
        StopProfitLossFragment.confirmSubmit(fragment);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = shadowOf(dialog).getMessage();
        // An empty message means the passing dialog, which carries only a title.
        return message != null && message.length() > 0 ? message.toString() : "title:" + shadowOf(dialog).getTitle();
    }

    @Test
    public void quantityMustBeEnteredNonZeroAndWithinTheHolding() {
        // The checks run in order: quantity empty, quantity 0, quantity above the 5 held, and then
        // at least one price given.
        assertEquals("请输入订单数量", submit("", "11", ""));
        assertEquals("订单数量不能为0", submit("0", "11", ""));
        assertEquals("订单数量不能大于持仓数量5", submit("6", "11", ""));
        assertEquals("请输入止盈价或止损价", submit("5", "", ""));
    }

    @Test
    public void pricesMustBeWholeTicks() {
        // 11.37 / 0.05 = 227.4 fails. With a valid stop-loss of 11.35 the take-profit 13.02 is
        // still checked and fails, while 13.05 = 261 ticks passes.
        assertEquals("价格必须为最小变动价位:0.05的整数倍", submit("1", "11.37", ""));
        assertEquals("价格必须为最小变动价位:0.05的整数倍", submit("1", "11.35", "13.02"));
        assertEquals("title:确认提交?", submit("1", "11.35", "13.05"));
        // An empty field takes no tick check, also with a tick that -1 is no whole multiple of.
        fragment.minPrice = "0.4";
        // 11.2 / 0.4 = 28 and 13.2 / 0.4 = 33 are whole ticks, so both pass with the other field
        // empty.
        assertEquals("title:确认提交?", submit("1", "11.2", ""));
        assertEquals("title:确认提交?", submit("1", "", "13.2"));
    }

    @Test
    public void longPositionStopsLieStrictlyBetweenLimitAndMarket() {
        // For a long position the stop-loss must be strictly between 10 and 12, and the
        // take-profit strictly between 12 and 14. A value equal to a bound fails, while 13.95
        // passes.
        assertEquals("当持仓方向为采购时,止损价格不能低于跌停价10", submit("1", "10", ""));
        assertEquals("当持仓方向为采购时,止损价格不能高于市价12", submit("1", "12", ""));
        assertEquals("当持仓方向为采购时,止盈价格不能低于市价12", submit("1", "", "12"));
        assertEquals("当持仓方向为采购时,止盈价格不能高于涨停14", submit("1", "", "14"));
        assertEquals("title:确认提交?", submit("1", "", "13.95"));
    }

    @Test
    public void shortPositionFlipsTheBounds() {
        // For side 2 the ranges swap: the stop-loss lies in (12, 14) and the take-profit in (10,
        // 12), so 13 and 11 pass.
        fragment.side = 2;
        assertEquals("当持仓方向为销售时,止损价格不能高于涨停价14", submit("1", "14", ""));
        assertEquals("当持仓方向为销售时,止损价格不能低于市价12", submit("1", "12", ""));
        assertEquals("当持仓方向为销售时,止盈价格不能低于跌停价10", submit("1", "", "10"));
        assertEquals("当持仓方向为销售时,止盈价格不能高于市价12", submit("1", "", "12"));
        assertEquals("title:确认提交?", submit("1", "13", "11"));
    }

    @Test
    public void stepButtonsMoveByTickAndStopAtTheRange() {
        EditText price = fragment.stopLossEdit;
        price.setText("");
        // From an empty field a raise gives "12". 11.5 raised by one tick gives 11.55, shown with
        // two decimals, and lowering it gives 11.50.
        StopProfitLossFragment.changePrice(fragment, "10", "12", true, price);
        assertEquals("12", price.getText().toString());
        price.setText("11.5");
        StopProfitLossFragment.changePrice(fragment, "10", "12", true, price);
        assertEquals("11.55", price.getText().toString());
        StopProfitLossFragment.changePrice(fragment, "10", "12", false, price);
        assertEquals("11.50", price.getText().toString());
        // Out-of-range values snap to the bound as passed, without two decimals: 12.3 raised
        // becomes "12", and 9 lowered becomes "10".
        price.setText("12.3");
        StopProfitLossFragment.changePrice(fragment, "10", "12", true, price);
        assertEquals("12", price.getText().toString());
        price.setText("9");
        StopProfitLossFragment.changePrice(fragment, "10", "12", false, price);
        assertEquals("10", price.getText().toString());

        EditText num = fragment.numEdit;
        num.setText("");
        // With a maximum of 5, lowering an empty field gives 5 and raising at 5 stays 5. Lowering
        // 0 stays 0, so the quantity does not go negative.
        StopProfitLossFragment.changeQuantity(fragment, 5, false, num);
        assertEquals("5", num.getText().toString());
        StopProfitLossFragment.changeQuantity(fragment, 5, true, num);
        assertEquals("5", num.getText().toString());
        num.setText("0");
        StopProfitLossFragment.changeQuantity(fragment, 5, false, num);
        assertEquals("0", num.getText().toString());
    }

    @Test
    public void onlyAnUntriggeredOrderRowOffersRevoke() {
        // Row states N, Y and C are expected to read 未触发, 已成交 and 已撤销. Only N offers 撤销 (revoke);
        // Y offers 查看 instead.
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(row("N"));
        rows.add(row("Y"));
        rows.add(row("C"));
        StopLossListAdapter adapter = new StopLossListAdapter(activity, rows, new StopProfitLossHandler(fragment));
        ListView parent = new ListView(activity);
        View untriggered = adapter.getView(0, null, parent);
        assertEquals("未触发", text(untriggered, R.id.xg_zszy_lv_item_state));
        assertEquals("撤销", text(untriggered, R.id.xg_zszy_lv_item_operate));
        // The ware name is shown with its id appended.
        assertEquals("白糖SR01", text(untriggered, R.id.xg_zszy_lv_item_warename));
        View dealt = adapter.getView(1, null, parent);
        assertEquals("已成交", text(dealt, R.id.xg_zszy_lv_item_state));
        assertEquals("查看", text(dealt, R.id.xg_zszy_lv_item_operate));
        assertEquals("已撤销", text(adapter.getView(2, null, parent), R.id.xg_zszy_lv_item_state));

        // Clicking revoke goes through the StopProfitLossHandler on the main looper. After the
        // idle, the row's map is expected as currentOrder and the confirm dialog is shown.
        untriggered.findViewById(R.id.xg_zszy_lv_item_operate).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(rows.get(0), fragment.currentOrder);
        assertEquals("确定撤销此条止盈止损单？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static Map<String, String> row(String state) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("WARENAME", "白糖");
        row.put("WAREID", "SR01");
        row.put("STATE", state);
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
