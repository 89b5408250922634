/*
 * Lists stored notifications in a pull-to-refresh list that three radio buttons filter. onCreate
 * wires the views and builds the adapter over msgList once. Each filter click, and every onResume,
 * queries NotificationDao with a filter argument, copies the result into msgList and notifies the
 * adapter. onResume always switches back to the unread filter, so returning to this screen drops
 * any earlier choice.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.util.NotificationDao;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.adapter.PushAdapter;
import com.quarilia.mit_atrade.trapattern.common.model.MsgInfo;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;

/**
 * @describe 消息列表页面
 */
public class AtyMsgList extends AtyBase implements View.OnClickListener {
    private TextView titleView;
    private PullToRefreshListView listView;
    /**
     * Backing list handed to PushAdapter in onCreate. Refreshes clear and refill this same
     * instance instead of assigning a new list, so the object given to the adapter stays the one
     * that changes.
     */
    ArrayList<MsgInfo> msgList;
    /**
     * Latest query result. Its elements are copied into msgList with addAll, so clearing it before
     * the next query does not touch the displayed list until msgList itself is cleared.
     */
    private ArrayList<MsgInfo> currentMsgs;
    private PushAdapter<MsgInfo> msgAdapter;

    private ImageButton backButton, settingButton;
    private RadioButton unReadRadio, readRadio, allRadio;

    private int pageIndex = 1, filterType = 1;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtnBack:
                onBackPressed();
                break;
            case R.id.radioUnRead:
                filterType = 1;
                if (currentMsgs != null) {
                    currentMsgs.clear();
                }
                // radioUnRead queries with second argument "1", radioRead with "2" and radioAll
                // with an empty string; the first argument is empty for all three.
                currentMsgs = (ArrayList) NotificationDao.getInstance(AtyMsgList.this)
                        .queryList("", "1");
                pageIndex = 1;
                // Clear, addAll, then notify: the adapter is told only after msgList holds the new
                // contents, so the list view redraws from the finished data.
                msgList.clear();
                msgList.addAll(currentMsgs);
                msgAdapter.notifyDataSetChanged();
                break;
            case R.id.radioRead:
                filterType = 2;
                if (currentMsgs != null) {
                    currentMsgs.clear();
                }
                currentMsgs = (ArrayList) NotificationDao.getInstance(AtyMsgList.this)
                        .queryList("", "2");
                pageIndex = 1;
                msgList.clear();
                msgList.addAll(currentMsgs);
                msgAdapter.notifyDataSetChanged();
                break;
            case R.id.radioAll:
                filterType = 3;
                if (currentMsgs != null) {
                    currentMsgs.clear();
                }

                currentMsgs = (ArrayList) NotificationDao.getInstance(AtyMsgList.this)
                        .queryList("", "");
                pageIndex = 1;
                msgList.clear();
                msgList.addAll(currentMsgs);
                msgAdapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.msg_list);
        ATradeApp.getInstance().addActivity(this);

        titleView = (TextView) this.findViewById(R.id.txtTitle);
        titleView.setText("消息列表");

        backButton = (ImageButton) this.findViewById(R.id.ibtnBack);
        backButton.setOnClickListener(this);

        listView = (PullToRefreshListView) this
                .findViewById(R.id.listview_msg_list);

        unReadRadio = (RadioButton) this.findViewById(R.id.radioUnRead);
        unReadRadio.setOnClickListener(this);

        readRadio = (RadioButton) this.findViewById(R.id.radioRead);
        readRadio.setOnClickListener(this);

        allRadio = (RadioButton) this.findViewById(R.id.radioAll);
        allRadio.setOnClickListener(this);

        // Created before the adapter so both refer to one list object for the activity's lifetime.
        msgList = new ArrayList<MsgInfo>();

        msgAdapter = new PushAdapter<MsgInfo>(this, msgList);

        listView.setAdapter(msgAdapter);

        settingButton = (ImageButton) this.findViewById(R.id.ibtnSet);
        settingButton.setVisibility(View.GONE);

        listView.setOnItemClickListener(new MsgListItemClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // setChecked does not fire the OnClickListener, so this only updates the radio state and
        // the unread query below is repeated by hand.
        unReadRadio.setChecked(true);

        if (currentMsgs != null) {
            currentMsgs.clear();
        }
        currentMsgs = (ArrayList) NotificationDao.getInstance(AtyMsgList.this).queryList(
                "", "1");
        pageIndex = 1;
        if (msgList != null) {
            msgList.clear();
        }
        msgList.addAll(currentMsgs);
        msgAdapter.notifyDataSetChanged();
    }

}
