package com.quarilia.mit_atrade.trapattern.sale;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.JqUser;

import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.market.AtyMarket;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransaction;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.robolectric.RuntimeEnvironment;

import standin.AppHost;

/** What the SALE job tests do as a user: start to AtyMarket, a bottom tab, the login as 880001. */
public final class SaleUser {

    /**
     * Holds static helpers only.
     */
    private SaleUser() {
    }

    /** Starts the SALE build of a device that agreed before; taps bottom tab `tab` of AtyMarket. */
    public static Activity startAndTap(AppHost host, int tab) throws Exception {
        // Set before launch, since AtyWelcome reads it as it starts.
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "FIRSTAGREEFLAG", true);
        host.launch(AtyWelcome.class);
        assertTrue(host.runUntil(h -> h.current instanceof AtyMarket, 30000));
        tap(host, tab);
        return host.current;
    }

    /** Taps bottom-menu tab `tab` of the current screen. */
    public static void tap(AppHost host, int tab) throws Exception {
        // The screen is captured before the click so the wait below ends on a different activity.
        Activity from = host.current;
        ((LinearLayout) from.findViewById(R.id.bottom_menu_button_group_id)).getChildAt(tab).performClick();
        // The result is not asserted: tapping a tab that changes nothing just waits the full 5 s.
        host.runUntil(h -> h.current != from, 5000);
    }

    /** From the start: the 行情 tab (SALE trade), logged in. */
    public static SaleAtyFragmentTransaction loginToTrade(AppHost host) throws Exception {
        startAndTap(host, 1);
        JqUser.logIn(host);
        assertTrue(host.runUntil(h -> h.current instanceof SaleAtyFragmentTransaction, 5000));
        return (SaleAtyFragmentTransaction) host.current;
    }

    /** From the start: logged in through the 行情 tab, then the account tab (我的). */
    public static AtyMine loginToMine(AppHost host) throws Exception {
        loginToTrade(host);
        tap(host, 2);
        assertTrue(host.runUntil(h -> h.current instanceof AtyMine, 5000));
        return (AtyMine) host.current;
    }

    /** Taps menu item `item` of the account screen; returns the fragment the query screen shows. */
    public static <T extends Fragment> T more(AppHost host, AtyMine mine, int item, Class<T> type) throws Exception {
        Activity from = host.current;
        mine.findViewById(item).performClick();
        // Both tests are needed. The screen in front may already be an AtyFragmentTransactionMore
        // from an earlier query, since menu items are clicked on `mine` while another screen is
        // current.
        assertTrue(host.runUntil(h -> h.current != from && h.current instanceof AtyFragmentTransactionMore, 5000));
        Fragment fragment = ((AtyFragmentTransactionMore) host.current).getSupportFragmentManager()
                .findFragmentById(R.id.trade_more_fragment_container);
        // cast passes null through, but throws if the container holds a fragment of another type.
        return type.cast(fragment);
    }

    /** Shows page `index` of the trade screen and returns its fragment. */
    public static <T extends Fragment> T page(SaleAtyFragmentTransaction trade, int index, Class<T> type) {
        ((ViewPager) trade.findViewById(R.id.viewpager_trade_fragment)).setCurrentItem(index);
        // Neighbouring pages' fragments may exist too. The first fragment of the asked type is
        // returned, so each page type must occur once.
        for (Fragment fragment : trade.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The text of view `id` in row `row` of a list. */
    public static String text(ListView list, int row, int id) {
        // Builds a fresh row from the adapter's data, so no layout pass of the list is needed.
        return ((TextView) JqUser.rows(list).getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Lists at the stand-in for another client (MT1009 then MTXHFS1006); returns the reply. */
    public static String listAtServer(String trader, String pwd, String bs, String ware, String price, String num) throws Exception {
        // Every order post is given its own fresh MT1009 token.
        String token = JqUser.field(JqUser.post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        String reply = JqUser.post("xhfsAdapter.ylsoft", "ADAPTER", "MTXHFS1006", "TOKEN", token, "TRADERID", trader,
                "TRADEPWD", pwd, "WAREID", ware, "PRICE", price, "NUM", num, "BUYORSAL", bs, "GUEST", "0", "KIND", "0");
        // assertNotNull takes the message first. The reply is passed as both message and value
        // when STATE is "0", and null otherwise, so a refusal fails and prints the reply.
        assertNotNull(reply, JqUser.field(reply, "STATE").equals("0") ? reply : null);
        return reply;
    }

    /** Whether a dialog with this message (or one starting so, with a trailing "*") was shown; screens
     *  left open by earlier tests in the same run may show theirs later. */
    public static boolean dialogShown(String message) {
        // getShownDialogs keeps every dialog shown in the run, including ones already dismissed.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog) {
                String shown = String.valueOf(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) dialog).getMessage());
                // A trailing "*" turns the check into a prefix match: "摘牌成功，成交5*" matches any
                // message starting with 摘牌成功，成交5.
                if (message.endsWith("*") ? shown.startsWith(message.substring(0, message.length() - 1)) : shown.equals(message)) {
                    return true;
                }
            }
        }
        return false;
    }
}
