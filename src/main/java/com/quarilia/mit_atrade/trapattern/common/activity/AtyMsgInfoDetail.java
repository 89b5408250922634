/*
 * Shows one stored notification in detail by reading its title, content, arrival time, action type
 * and action text from the launching intent's extras and filling the layout, with the settings
 * button hidden. The on-screen back button and the system back key both go through onBackPressed,
 * which opens AtyMsgList rather than just finishing.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * @describe 消息详情页面
 */
public class AtyMsgInfoDetail extends AtyBaseMenu implements View.OnClickListener {
    private TextView titleView;
    private ImageButton backButton, settingButton;

    @Override
    public final int getLayoutId() {
        return R.layout.msginfodetail;
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected final void initData() {
        // The intent must carry extras: every read below uses this bundle without a null check, so
        // a missing bundle fails at the first read.
        Bundle bundle = getIntent().getExtras();

        titleView = (TextView) this.findViewById(R.id.txtTitle);
        titleView.setText("消息详情");

        backButton = (ImageButton) this.findViewById(R.id.ibtnBack);
        backButton.setOnClickListener(this);

        settingButton = (ImageButton) this.findViewById(R.id.ibtnSet);
        settingButton.setVisibility(View.GONE);

        ((TextView) findViewById(com.lanvelix.cbframework.R.id.title)).setText(bundle
                .getString("title"));
        ((TextView) findViewById(R.id.content)).setText(bundle
                .getString("content"));
        ((TextView) findViewById(R.id.update_time)).setText("到达时间："
                + bundle.getString("update_time"));

        // Action types 1 and 3 hide the action text, and 2 keeps it visible under a URL label. Any
        // other value, including a missing key (read as 0), leaves the layout's label and keeps
        // the text visible. The text is set in every case, hidden or not.
        TextView typeView = (TextView) findViewById(R.id.activityType);
        TextView contentView = (TextView) findViewById(R.id.activityContent);
        if (bundle.getInt("notificationActionType", 0) == 1) { // 打开指定Activity
            typeView.setText("特定页面：");
            contentView.setVisibility(View.GONE);
        } else if (bundle.getInt("notificationActionType", 0) == 2) { // 打开URL网页
            typeView.setText(" URL：");

        } else if (bundle.getInt("notificationActionType", 0) == 3) { // 打开Intent
            typeView.setText("Intent:");
            contentView.setVisibility(View.GONE);

        }
        contentView.setText(bundle.getString("activity"));
    }

    @Override
    protected final void refreshData() {

    }

    @Override
    public final int getSelectedIndex() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        openActivity(AtyMsgList.class,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtnBack:
                // Delegates to onBackPressed so the button and the back key share one path.
                onBackPressed();
                break;
        }
    }
}
