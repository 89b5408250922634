package com.quarilia.mit_atrade.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyShowRiskTip;
import com.quarilia.mit_atrade.trapattern.xsjy.XsjyAtyMine;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.PreOrdersFragment;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyGpTrun;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppHost;
import standin.TradingServer;

/** The JQ account jobs J4 (held contracts) and J6 (account funds), each from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundsJobsTest {

    private TradingServer server;
    private AppHost host;
    private AtyHome home;

    @Before
    public void startServer() throws Exception {
        server = new TradingServer();
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Start, 交易 on the home page, log in as 880001 and accept the risk note: the trade screen. */
    private XsjyAtyFragmentTransaction loginToTrade() throws Exception {
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "FIRSTAGREEFLAG", true);
        host = new AppHost(BackGoService.class);
        host.launch(AtyWelcome.class);
        assertTrue(host.runUntil(h -> h.current instanceof AtyHome, 30000));
        home = (AtyHome) host.current;
        home.findViewById(R.id.home_layout_trade).performClick();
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
        assertTrue(host.runUntil(h -> h.current instanceof XsjyAtyFragmentTransaction, 5000));
        return (XsjyAtyFragmentTransaction) host.current;
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list's own adapter, without the pull-to-refresh header. */
    private static ListAdapter rows(View root, int id) {
        ListView list = (ListView) ((PullToRefreshListView) root.findViewById(id)).i();
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static FundsDetailFragment.FundsItem item(ListView list, int position) {
        return (FundsDetailFragment.FundsItem) list.getAdapter().getItem(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A call to the stand-in as another client of the trading server would make it. */
    private static String post(String action, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/MIS-Adapter/" + action + "?").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return bytes.toString("UTF-8");
    }

    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** Lists at the stand-in with a fresh TOKEN (MT1009, MTJQ1001); returns the ORDERNO. */
    private static String listAtServer(String trader, String pwd, String bs, String ware, String price, String num) throws Exception {
        String token = field(post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        String reply = post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1001", "TOKEN", token, "TRADERID", trader, "TRADEPWD", pwd,
                "WAREID", ware, "PRICE", price, "NUM", num, "OPENFLAT", "A", "BUYORSAL", bs, "DBTYPE", "0");
        String orderNo = field(reply, "ORDERNO");
        assertNotNull(reply, orderNo);
        return orderNo;
    }

    @Test
    public void heldPageShowsTheContractADealOpenedAndListsItForTransfer() throws Exception {
        String orderNo = listAtServer("880002", "654321", "S", "2001", "356.80", "4");
        String token = field(post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        String contNo = field(post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1428", "TOKEN", token, "TRADERID", "880001",
                "TRADEPWD", "123456", "BSFLAG", "B", "WAREID", "2001", "WARENUM", "4", "KDTYPE", "A",
                "OPPONENTORDER", orderNo), "CONTNO");
        assertNotNull(contNo);
        XsjyAtyFragmentTransaction trade = loginToTrade();
        ((ViewPager) trade.findViewById(R.id.viewpager_trade_fragment)).setCurrentItem(3);
        View root = fragment(trade, PreOrdersFragment.class).getView();
        assertTrue(host.runUntil(h -> rows(root, R.id.jq_trade_lview_pre_orders_detail).getCount() == 1, 10000));
        View row = rows(root, R.id.jq_trade_lview_pre_orders_detail).getView(0, null, null);
        assertEquals(contNo, text(row, R.id.tv_cont_no));
        assertEquals("2001", text(row, R.id.tv_ware_id));
        assertEquals("采购", text(row, R.id.tv_buy_or_sal));
        assertEquals("356.80", text(row, R.id.tv_price));
        assertEquals("4", text(row, R.id.tv_num));
        assertEquals("285.44", text(row, R.id.tv_bail_money));
        assertTrue(host.runUntil(h -> rows(root, R.id.jq_trade_lview_pre_orders_summary).getCount() == 1, 10000));
        View held = rows(root, R.id.jq_trade_lview_pre_orders_summary).getView(0, null, null);
        assertEquals("2001", text(held, R.id.tv_ware_id));
        assertEquals("4", text(held, R.id.tv_b_hold_num));
        assertEquals("356.8", text(held, R.id.tv_b_avg_price));

        ListView list = (ListView) ((PullToRefreshListView) root.findViewById(R.id.jq_trade_lview_pre_orders_detail)).i();
        list.performItemClick(row, 1, 0);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) popup.findViewById(R.id.lview_problem_list)).performItemClick(null, 1, 0);
        assertTrue(host.runUntil(h -> h.current instanceof XsjyAtyGpTrun, 5000));
        Activity transfer = host.current;
        assertEquals(contNo, ((TextView) transfer.findViewById(R.id.tv_order)).getText().toString());
        ((EditText) transfer.findViewById(R.id.trade_edit_price_input)).setText("356.80");
        ((EditText) transfer.findViewById(R.id.et_gp_num)).setText("3");
        transfer.findViewById(R.id.btn_gp).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(h -> dialogMessage().startsWith("挂牌成功"), 10000));
        String open = post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1006", "TRADERID", "880001", "TRADEPWD", "123456",
                "PAGE", "1", "ROWS", "20");
        assertEquals("B", field(open, "OPENFLAT"));
        assertEquals("S", field(open, "BUYORSAL"));
        assertEquals("3", field(open, "CONTNUM"));
    }

    @Test
    public void minePageShowsFundsLessWhatAnOpenListingHoldsBack() throws Exception {
        listAtServer("880001", "123456", "B", "1001", "5800", "3");
        loginToTrade();
        home.findViewById(R.id.imv_personal_center).performClick();
        assertTrue(host.runUntil(h -> h.current instanceof XsjyAtyMine, 5000));
        Activity mine = host.current;
        assertTrue(host.runUntil(h -> "496502.60".equals(((TextView) mine.findViewById(R.id.tv_available_blance)).getText().toString()), 10000));
        assertEquals("496502.60", ((TextView) mine.findViewById(R.id.tv_can_out_blance)).getText().toString());
        mine.findViewById(R.id.sd_menu_item_funds_detail_query).performClick();
        assertTrue(host.runUntil(h -> h.current instanceof AtyFragmentTransactionMore, 5000));
        View root = fragment(host.current, FundsDetailFragment.class).getView();
        ListView list = (ListView) root.findViewById(R.id.jq_trade_funds_listview);
        assertTrue(host.runUntil(h -> list.getAdapter().getCount() == 13, 10000));
        assertEquals("3480.00", item(list, 8).value);
        assertEquals("17.40", item(list, 9).value);
        assertEquals("496502.60", item(list, 11).value);
    }
}
