package com.quarilia.mit_atrade.commons.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quarilia.mit_atrade.trapattern.common.model.MsgInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the message list (AtyMsgList, MsgListItemClickListener) reads back from the local database. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    /**
     * Robolectric gives each test its own Application, but the DAO is kept per process, as the
     * comment below notes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void messageListShowsTenNewestPerTabAndAnOpenedMessageMovesToRead() {
        // The DAO is one instance for the whole process, so rows of earlier tests may be there:
        // these messages are the newest.
        NotificationDao dao = NotificationDao.getInstance(app);
        // Eleven messages, one more than a tab shows. The 2099 date puts them ahead of earlier
        // rows, and minutes 09:01 to 09:11 make msgId 111 the newest.
        for (int i = 1; i <= 11; i++) {
            dao.insert(new MsgInfo(0, 100 + i, "title" + i, "1", "content" + i, "", 1,
                    String.format("2099-01-05 09:%02d:00", i)));
        }
        // The list is newest first and capped at ten, so of 101..111 the oldest, 101, drops out
        // and the list runs 111 down to 102.
        List<MsgInfo> unread = dao.queryList("", "1");
        assertEquals(10, unread.size());
        assertEquals(111, unread.get(0).getMsgId());
        assertEquals(102, unread.get(9).getMsgId());

        // Opening a message saves it with status "2", matched by the row id it was read with.
        MsgInfo opened = unread.get(0);
        opened.setStatus("2");
        // Pass the object read back, not a new MsgInfo: the constructor above gives id 0.
        dao.update(opened);
        List<MsgInfo> read = dao.queryList("", "2");
        assertEquals(111, read.get(0).getMsgId());
        assertEquals("title11", read.get(0).getTitle());
        assertEquals("content11", read.get(0).getContent());
        assertEquals("2099-01-05 09:11:00", read.get(0).getUpdateTime());
        assertEquals(110, dao.queryList("", "1").get(0).getMsgId());
        // Status "" spans both tabs. It still gets only ten rows, and the just-read 111 is still
        // on top.
        assertEquals(10, dao.queryList("", "").size());
        assertEquals(111, dao.queryList("", "").get(0).getMsgId());
    }
}
