/*
 * Runs settings jobs reached from the home screen's settings button. These are the server-address
 * override under About Us, read and unread pushed messages, and the traffic reset. openSettings is
 * the shared entry. Toasts are looked up by text through JqUser.toast, which gives null for a text
 * not shown. Click handlers are called directly with a null view.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.commons.util.NotificationDao;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.util.ServerConfig;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInRun;

/** The settings screen's jobs, from the start page's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Rule
    public final StandInRun run = new StandInRun();

    /**
     * Starts to home, taps settings and waits up to 5 seconds for AtySet.
     */
    private AtySet openSettings() throws Exception {
        JqUser.startToHome(run.host).findViewById(R.id.ibtnSet).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtySet, 5000));
        return (AtySet) run.host.current;
    }

    /** C11: nine taps open the server dialog; an address where nothing listens fails, a tested one leaves the live one intact until it is saved. */
    @Test
    public void serverOverrideTestsTheAddressThenSavesIt() throws Exception {
        openSettings().onClick_AboutUs(null);
        assertTrue(run.host.runUntil(h -> h.current instanceof AtySet_AboutUs, 5000));
        AtySet_AboutUs about = (AtySet_AboutUs) run.host.current;
        for (int i = 0; i < 9; i++) {
            about.findViewById(R.id.set_aboutus_icon).performClick();
        }
        // Nothing listens on 18099, so the check must fail and show no success toast.
        about.ipEdit.setText("127.0.0.1");
        about.portEdit.setText("18099");
        about.okButton.performClick();
        assertTrue(run.host.runUntil(h -> JqUser.toast("连接失败") != null, 10000));
        assertNull(JqUser.toast("连接成功"));
        // 18080 answers, so a success toast follows.
        about.portEdit.setText("18080");
        about.okButton.performClick();
        assertTrue(run.host.runUntil(h -> JqUser.toast("连接成功") != null, 10000));
        // After a successful check, ATradeApp.serverAddress already holds the new address and the
        // button reads 确定. ServerConfig gets the address only on the next tap.
        assertEquals("http://127.0.0.1:18080", ATradeApp.serverAddress);
        assertEquals("确定", about.okButton.getText().toString());
        // This second tap saves the address into ServerConfig with a "Server=" prefix.
        about.okButton.performClick();
        assertEquals("Server=http://127.0.0.1:18080", new ServerConfig(about).getServerUrl());
        assertEquals("http://127.0.0.1:18080", ATradeApp.serverAddress);
    }

    /** C9: two pushed messages wait under 未读; the one read on its page moves to 已读, the other stays; C10: reset zeroes the traffic. */
    @Test
    public void pushedMessageReadOnItsPageLeavesTheUnreadTabAndTrafficResets() throws Exception {
        // The store is opened once per process; this run is a new one.
        ReflectionHelpers.setStaticField(NotificationDao.class, "instance", null);
        AtySet set = openSettings();
        // Two pushes with ids 7 and 8, each with a title and content.
        run.host.push(7, "交割通知", "明日交割", "", 1);
        run.host.push(8, "出金通知", "出金已到账", "", 1);
        set.onClick_EnterMsgList(null);
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyMsgList, 5000));
        AtyMsgList list = (AtyMsgList) run.host.current;
        // Both messages start on the unread list.
        assertEquals(2, list.msgList.size());
        // Both arrived in the same second: open the row that holds 交割通知.
        int row = "交割通知".equals(list.msgList.get(0).getTitle()) ? 1 : 2;
        ((ListView) ((PullToRefreshListView) list.findViewById(R.id.listview_msg_list)).getRefreshableView()).performItemClick(null, row, 0);
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyMsgInfoDetail, 5000));
        assertEquals("明日交割", ((TextView) run.host.current.findViewById(R.id.content)).getText().toString());
        // Closing the detail page returns to the list before its tabs are switched.
        run.host.current.finish();
        list.findViewById(R.id.radioUnRead).performClick();
        // Only the message not opened stays unread.
        assertEquals(1, list.msgList.size());
        assertEquals("出金通知", list.msgList.get(0).getTitle());
        list.findViewById(R.id.radioRead).performClick();
        assertEquals("交割通知", list.msgList.get(0).getTitle());
        list.finish();

        // A stored 4096 must read "0KB" and 0 after the reset.
        PrefUtil.putLong(set, "TRAFFIC_STATUS", 4096L);
        set.onClick_ShowTrafficStatus(null);
        assertTrue(run.host.runUntil(h -> h.current instanceof AtySet_TrafficStatus, 5000));
        run.host.current.findViewById(R.id.btn_reset_traffic).performClick();
        assertEquals("0KB", ((TextView) run.host.current.findViewById(R.id.tv_current_traffic)).getText().toString());
        assertEquals(0L, PrefUtil.getLong(set, "TRAFFIC_STATUS", 0L));
    }
}
