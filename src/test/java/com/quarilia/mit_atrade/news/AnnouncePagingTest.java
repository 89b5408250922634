/*
 * Runs AtyAnnounce against a local TradingServer's admin port and checks paging at 20 rows per
 * load. Setup adds announcements to the server's private state by reflection and points
 * ATradeApp.adminServerUrl at the server. It also makes AsyncTasks run inline. Teardown restores
 * the URL and stops the server. After each load the main looper is idled to deliver the result
 * before pageIndex and announceList are checked.
 */
package com.quarilia.mit_atrade.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.TradingServer;

/** The announcement list pages through the admin server 20 at a time. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncePagingTest {

    private TradingServer server;
    private String adminServerUrl;

    @Before
    public void startAdminServer() throws Exception {
        // The admin port actually in use is read after start through adminPort.
        server = new TradingServer(0, 0, 0);
        server.start();
        // The stand-in holds 3 announcements; 19 more make 22, one full page and two rows.
        Field stateField = TradingServer.class.getDeclaredField("state");
        stateField.setAccessible(true);
        Object state = stateField.get(server);
        Field noticesField = state.getClass().getDeclaredField("notices");
        noticesField.setAccessible(true);
        List<Map<String, String>> notices = (List<Map<String, String>>) noticesField.get(state);
        // Ids 4 through 22 follow on from the existing ones, so the last row of page two has id
        // "22".
        for (int id = 4; id <= 22; id++) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("id", String.valueOf(id));
            row.put("title", "公告" + id);
            row.put("update_time", "2026-11-01 09:00:00");
            row.put("pcname", "公告");
            notices.add(row);
        }
        // Saved so teardown can put the static back for later tests.
        adminServerUrl = ATradeApp.adminServerUrl;
        ATradeApp.adminServerUrl = "http://127.0.0.1:" + server.adminPort();
        // Each load runs in full on execute; its result is delivered when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopAdminServer() throws Exception {
        // The URL is restored before the server stops, so no later code sees a dead address.
        ATradeApp.adminServerUrl = adminServerUrl;
        server.stop();
    }

    @Test
    public void loadMoreAppendsNextPageAndAnEmptyPageStepsBack() {
        AtyAnnounce aty = Robolectric.buildActivity(AtyAnnounce.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first load gives page 1 with 20 rows, starting at id 1.
        assertEquals(1, aty.pageIndex);
        assertEquals(20, aty.announceList.size());
        assertEquals("1", aty.announceList.get(0).get("id"));

        // Page two holds the last 2 rows, which are appended to make 22.
        aty.refreshListener.onLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, aty.pageIndex);
        assertEquals(22, aty.announceList.size());
        assertEquals("22", aty.announceList.get(21).get("id"));

        // A third load finds no rows: pageIndex stays 2, the list is unchanged and the
        // no_more_data toast shows.
        aty.refreshListener.onLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, aty.pageIndex);
        assertEquals(22, aty.announceList.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_more_data),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshReplacesTheListWithPageOne() {
        AtyAnnounce aty = Robolectric.buildActivity(AtyAnnounce.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        aty.refreshListener.onLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22, aty.announceList.size());

        // A refresh goes back to page 1 and replaces the list instead of appending to it, so 22
        // rows become 20.
        aty.refreshListener.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, aty.pageIndex);
        assertEquals(20, aty.announceList.size());
        assertEquals("1", aty.announceList.get(0).get("id"));
    }
}
