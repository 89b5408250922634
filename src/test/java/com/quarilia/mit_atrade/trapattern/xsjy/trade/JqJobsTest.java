package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyShowRiskTip;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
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

/** The JQ trade jobs (J1 delist, J2 list, J3 revoke, J5 deals), each from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JqJobsTest {

    private TradingServer server;
    private AppHost host;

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
        host.current.findViewById(R.id.home_layout_trade).performClick();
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

    /** Shows page of the trade screen and returns its fragment (pages reuse view ids). */
    private static <T extends Fragment> T page(XsjyAtyFragmentTransaction trade, int index, Class<T> type) {
        ((ViewPager) trade.findViewById(R.id.viewpager_trade_fragment)).setCurrentItem(index);
        for (Fragment fragment : trade.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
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

    /** Lists at the stand-in for another client: MT1009 then MTJQ1001; returns the ORDERNO. */
    private static String listAtServer(String trader, String pwd, String bs, String ware, String price, String num) throws Exception {
        String token = field(post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        String reply = post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1001", "TOKEN", token, "TRADERID", trader, "TRADEPWD", pwd,
                "WAREID", ware, "PRICE", price, "NUM", num, "OPENFLAT", "A", "BUYORSAL", bs, "DBTYPE", "0");
        String orderNo = field(reply, "ORDERNO");
        assertNotNull(reply, orderNo);
        return orderNo;
    }

    @Test
    public void listingOpensAHoldingOrderThatTheRevokePageShows() throws Exception {
        XsjyAtyFragmentTransaction trade = loginToTrade();
        GpTradeFragment gp = page(trade, 1, GpTradeFragment.class);
        View root = gp.getView();
        Spinner wares = (Spinner) root.findViewById(R.id.sp_choose_good);
        assertTrue(host.runUntil(h -> wares.getCount() == 6 && gp.selectedWare.containsKey("LIMITUP"), 10000));
        wares.setSelection(1);
        assertTrue(host.runUntil(h -> "1002".equals(gp.selectedWare.get("WAREID")) && gp.selectedWare.containsKey("LIMITUP"), 10000));
        ((EditText) root.findViewById(R.id.trade_edit_price_input)).setText("68450");
        ((EditText) root.findViewById(R.id.et_gp_num)).setText("2");
        ((RadioButton) root.findViewById(R.id.trade_rbtn_make)).setChecked(true);
        root.findViewById(R.id.btn_gp).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(h -> dialogMessage().equals("下单成功！"), 10000));

        RevokeOrderFragment revoke = page(trade, 2, RevokeOrderFragment.class);
        assertTrue(host.runUntil(h -> revoke.adapter.getCount() == 1, 10000));
        View row = revoke.adapter.getView(0, null, null);
        assertEquals("1002", ((TextView) row.findViewById(R.id.tv_ware_id)).getText().toString());
        assertEquals("采购订", ((TextView) row.findViewById(R.id.tv_buy_or_sal)).getText().toString());
        assertEquals("68450", ((TextView) row.findViewById(R.id.tv_trust_price)).getText().toString());
    }

    @Test
    public void revokingTheCheckedOrderCancelsItAtTheServer() throws Exception {
        String orderNo = listAtServer("880001", "123456", "B", "1001", "5800", "3");
        XsjyAtyFragmentTransaction trade = loginToTrade();
        RevokeOrderFragment revoke = page(trade, 2, RevokeOrderFragment.class);
        assertTrue(host.runUntil(h -> revoke.adapter.getCount() == 1, 10000));
        ListView list = (ListView) revoke.listView.i();
        View row = revoke.adapter.getView(0, null, list);
        assertEquals(orderNo, ((TextView) row.findViewById(R.id.tv_order_no)).getText().toString());
        list.performItemClick(row, 1, 0);
        Button button = (Button) revoke.getView().findViewById(R.id.jq_trade_btn_revoke);
        assertTrue(host.runUntil(h -> "已选择1条，确认撤单".contentEquals(button.getText()), 5000));
        button.performClick();
        assertEquals("确认撤销选中的委托单？", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(h -> dialogMessage().startsWith("撤单成功1笔"), 10000));
        assertEquals(0, revoke.adapter.getCount());
        String open = post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1006", "TRADERID", "880001", "TRADEPWD", "123456",
                "PAGE", "1", "ROWS", "20");
        assertNull(field(open, "ORDERNO"));
    }

    @Test
    public void delistingAnotherAccountsListingMakesADeal() throws Exception {
        String orderNo = listAtServer("880002", "654321", "S", "1002", "68460", "5");
        XsjyAtyFragmentTransaction trade = loginToTrade();
        ZhaipaiFragment zhaipai = page(trade, 0, ZhaipaiFragment.class);
        View root = zhaipai.getView();
        Spinner wares = (Spinner) root.findViewById(R.id.sp_choose_good);
        assertTrue(host.runUntil(h -> wares.getCount() == 6, 10000));
        wares.setSelection(1);
        root.findViewById(R.id.btn_choose_gp).performClick();
        assertTrue(host.runUntil(h -> h.current instanceof AtyChooseXsjyGp, 5000));
        AtyChooseXsjyGp chooser = (AtyChooseXsjyGp) host.current;
        assertEquals("1002", chooser.getIntent().getStringExtra("ware_id"));
        assertTrue(host.runUntil(h -> chooser.dataList.size() == 1, 10000));
        assertEquals(orderNo, chooser.dataList.get(0).get("SERINO"));
        ListView list = (ListView) ((PullToRefreshListView) chooser.findViewById(R.id.pull_to_refresh_list)).i();
        list.performItemClick(null, 1, 0);
        assertTrue(chooser.isFinishing());
        shadowOf(trade).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        host.current = trade;
        assertEquals("880002", ((TextView) root.findViewById(R.id.tv_gp_order)).getText().toString());
        ((EditText) root.findViewById(R.id.et_zp_num)).setText("2");
        root.findViewById(R.id.btn_zhaipai).performClick();
        assertTrue(host.runUntil(h -> dialogMessage().startsWith("摘牌成功，成交2"), 10000));
        String open = post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1528", "TRADERID", "880001", "TRADEPWD", "123456",
                "WAREID", "1002", "BS", "S", "PAGE", "1", "NUM", "20");
        assertEquals("2", field(open, "CONNUM"));
    }

    @Test
    public void dealsPageShowsTheAccountsDeal() throws Exception {
        String orderNo = listAtServer("880002", "654321", "S", "2001", "356.80", "4");
        String token = field(post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        String contNo = field(post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1428", "TOKEN", token, "TRADERID", "880001",
                "TRADEPWD", "123456", "BSFLAG", "B", "WAREID", "2001", "WARENUM", "4", "KDTYPE", "A",
                "OPPONENTORDER", orderNo), "CONTNO");
        assertNotNull(contNo);
        XsjyAtyFragmentTransaction trade = loginToTrade();
        XsjyDealFragment deals = page(trade, 4, XsjyDealFragment.class);
        assertTrue(host.runUntil(h -> deals.detailAdapter.getCount() == 1, 10000));
        Map<String, String> deal = deals.detailData.get(0);
        assertEquals(contNo, deal.get("CONTNO"));
        assertEquals("2001", deal.get("WAREID"));
        assertEquals("4", deal.get("NUM"));
        assertTrue(host.runUntil(h -> deals.summaryAdapter.getCount() == 1, 10000));
    }
}
