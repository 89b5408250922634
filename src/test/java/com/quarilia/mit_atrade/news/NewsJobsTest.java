package com.quarilia.mit_atrade.news;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppHost;
import standin.StandInRun;

/** I1: the news tab lists the first channel's news from the admin server. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Rule
    public final StandInRun run = new StandInRun();

    /** The title of the first news row the shown channel lists, or "". */
    private static String firstTitle(AppHost host) {
        View list = host.current.findViewById(R.id.tw_info_hot_list);
        ListAdapter rows = list == null ? null : JqUser.rows(list);
        return rows == null || rows.getCount() == 0 ? "" : JqUser.text(rows.getView(0, null, null), R.id.tv_title);
    }

    @Test
    public void newsTabListsTheChannelAndListsItAgainAfterTheDeviceTurns() throws Exception {
        JqUser.startToHome(run.host);
        assertTrue(run.host.runUntil(h -> !ATradeApp.listAi.isEmpty(), 10000));
        JqUser.openTab(run.host, 4);
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyNews && "白银现货小幅走高".equals(firstTitle(h)), 10000));
        // Turning the device makes the screen and its channel pages again from their saved state.
        run.host.rotate();
        assertTrue(run.host.runUntil(h -> "白银现货小幅走高".equals(firstTitle(h)), 10000));
    }
}
