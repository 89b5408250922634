package com.quarilia.mit_atrade;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyShowRiskTip;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.AppHost;

/** What the JQ job tests do as a user (and as another client of the stand-in trading server). */
public final class JqUser {

    private JqUser() {
    }

    /** Starts the app of a device that agreed before; returns the start page. */
    public static AtyHome startToHome(AppHost host) throws Exception {
        // With the agreement flag stored, the first-start agreement dialog is skipped and the
        // welcome screen goes on to home.
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "FIRSTAGREEFLAG", true);
        host.launch(AtyWelcome.class);
        // If runUntil returns false the test fails here, rather than the cast below failing on a
        // screen of another type.
        assertTrue(host.runUntil(h -> h.current instanceof AtyHome, 30000));
        return (AtyHome) host.current;
    }

    /** 交易 on the home page, log in as 880001 and accept the risk note: the trade screen. */
    public static XsjyAtyFragmentTransaction loginToTrade(AppHost host, AtyHome home) throws Exception {
        home.findViewById(R.id.home_layout_trade).performClick();
        return loginAt(host, "123456");
    }

    /** Logs in as 880001 with pwd on the login screen that is coming up: the JQ trade screen. */
    public static XsjyAtyFragmentTransaction loginAt(AppHost host, String pwd) throws Exception {
        return loginAt(host, "880001", pwd);
    }

    /** Logs in as account with pwd on the login screen that is coming up: the JQ trade screen. */
    public static XsjyAtyFragmentTransaction loginAt(AppHost host, String account, String pwd) throws Exception {
        logIn(host, account, pwd);
        assertTrue(host.runUntil(h -> h.current instanceof XsjyAtyFragmentTransaction, 5000));
        return (XsjyAtyFragmentTransaction) host.current;
    }

    /** On the way to the login screen: log in as 880001 and accept the risk note if shown. */
    public static void logIn(AppHost host) throws Exception {
        logIn(host, "880001", "123456");
    }

    /** On the way to the login screen: log in as account with pwd and accept the risk note if shown. */
    public static void logIn(AppHost host, String account, String pwd) throws Exception {
        assertTrue(host.runUntil(h -> h.current instanceof AtyLogin, 5000));
        Button code = (Button) host.current.findViewById(R.id.login_btn_check_code);
        // The check code is read from the button's own text. The wait lasts until that text is
        // exactly four digits, and it is typed back below.
        assertTrue(host.runUntil(h -> code.getText().toString().matches("\\d{4}"), 10000));
        ((EditText) host.current.findViewById(R.id.login_edit_account)).setText(account);
        ((EditText) host.current.findViewById(R.id.login_edit_password)).setText(pwd);
        ((EditText) host.current.findViewById(R.id.login_edit_check_code)).setText(code.getText());
        ((CheckBox) host.current.findViewById(R.id.login_cb_agreement)).setChecked(true);
        host.current.findViewById(R.id.login_btn_submit).performClick();
        // Leaving the login screen is the only sign of success waited for. The next screen may be
        // either the risk note or the trade screen.
        assertTrue(host.runUntil(h -> !(h.current instanceof AtyLogin), 15000));
        // The risk note is not always shown, so it is tapped away only when it is the current
        // screen.
        if (host.current instanceof AtyShowRiskTip) {
            host.current.findViewById(R.id.btn_ok).performClick();
        }
    }

    /**
     * Full path from a fresh start: agreed start, home, the trade entry, then login as 880001 with
     * 123456.
     */
    public static XsjyAtyFragmentTransaction loginToTrade(AppHost host) throws Exception {
        return loginToTrade(host, startToHome(host));
    }

    /** The text of a toast shown in this run that starts with prefix, or null. */
    public static String toast(String prefix) {
        // Every toast shown so far in the run is searched, and the first one with the prefix wins.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The text is read by reflection from the shadow. A toast with no text gives null and
            // is skipped.
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            if (text != null && text.startsWith(prefix)) {
                return text;
            }
        }
        return null;
    }

    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns empty, not null, when no dialog exists or the latest one is closed, so callers
        // can compare the text directly.
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** A call to the stand-in as another client of the trading server would make it. */
    public static String post(String action, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // fields are name/value pairs. Only values are URL-encoded; names are sent as given.
        for (int i = 0; i < fields.length; i += 2) {
            // For example, fields "A","1 2","B","c" give the body A=1+2&B=c.
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/MIS-Adapter/" + action + "?").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // getInputStream throws on an HTTP error status, so a rejected call fails the test with an
        // IOException.
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return bytes.toString("UTF-8");
    }

    public static String field(String json, String key) {
        // This is a pattern match, not JSON parsing. It takes the first string value for key at
        // any depth, and a numeric value or an escaped quote gives null or a cut value.
        Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** Lists at the stand-in for another client: MT1009 then MTJQ1001; returns the ORDERNO. */
    public static String listAtServer(String trader, String pwd, String bs, String ware, String price, String num) throws Exception {
        // Each trading call is sent with a fresh TOKEN fetched from MT1009 just before it.
        String token = field(post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        String reply = post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1001", "TOKEN", token, "TRADERID", trader, "TRADEPWD", pwd,
                "WAREID", ware, "PRICE", price, "NUM", num, "OPENFLAT", "A", "BUYORSAL", bs, "DBTYPE", "0");
        String orderNo = field(reply, "ORDERNO");
        // The whole reply is the assertion message, so a refused listing shows the server's
        // answer.
        assertNotNull(reply, orderNo);
        return orderNo;
    }

    /** A deal at the stand-in for other clients: 880002 lists 4 of 2001 to sell, 880001 takes them (MT1009, MTJQ1428); returns the CONTNO. */
    public static String dealAtServer() throws Exception {
        String orderNo = listAtServer("880002", "654321", "S", "2001", "356.80", "4");
        String token = field(post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        // OPPONENTORDER names the listing made above, and WARENUM matches that listing's NUM of 4.
        String contNo = field(post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1428", "TOKEN", token, "TRADERID", "880001",
                "TRADEPWD", "123456", "BSFLAG", "B", "WAREID", "2001", "WARENUM", "4", "KDTYPE", "A",
                "OPPONENTORDER", orderNo), "CONTNO");
        assertNotNull(contNo);
        return contNo;
    }

    /** The shown fragment of type on the screen. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Returns the first added fragment of the type; whether it is hidden is not checked.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The rows a list (or pull-to-refresh list) shows, without its header. */
    public static ListAdapter rows(View list) {
        // A pull-to-refresh list wraps the real ListView, which is the one that holds the adapter.
        ListView view = list instanceof PullToRefreshListView ? (ListView) ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
        ListAdapter adapter = view.getAdapter();
        // A list with header views wraps its adapter in HeaderViewListAdapter. Unwrapping it keeps
        // row positions free of the header rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lays the screen out: does the first view with id in page sit under the title in page that reads title? */
    public static boolean under(AppHost host, View page, int id, String title) {
        // Layout has to run first; otherwise the locations and widths below are not set.
        host.screen();
        ArrayList<View> titles = new ArrayList<View>();
        page.findViewsWithText(titles, title, View.FIND_VIEWS_WITH_TEXT);
        View value = page.findViewById(id);
        int[] at = new int[2];
        int[] valueAt = new int[2];
        // Only the first match is used. findViewsWithText matches case-insensitive substrings, so
        // a longer label containing title can be picked, and no match throws
        // IndexOutOfBoundsException.
        titles.get(0).getLocationInWindow(at);
        value.getLocationInWindow(valueAt);
        // The check is horizontal only. A title at x 100 with width 80 spans 100 to 180, so a
        // value centred at 150 passes.
        int center = valueAt[0] + value.getWidth() / 2;
        return center >= at[0] && center <= at[0] + titles.get(0).getWidth();
    }

    /** Taps tab index of the bottom menu shown on the current screen. */
    public static void openTab(AppHost host, int index) {
        List<View> labels = new ArrayList<View>();
        // Labels are gathered depth-first from the decor view, so index follows the layout order
        // of the menu items.
        collect(host.current.getWindow().getDecorView(), labels);
        View tab = labels.get(index);
        // The label is not clickable itself; the tab is its nearest ancestor that has a click
        // listener.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    private static void collect(View view, List<View> labels) {
        if (view.getId() == R.id.bottom_menu_template_text_id) {
            labels.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}
