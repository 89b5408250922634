/*
 * Shows the app's received-byte count and the amount received since a saved baseline. onResume
 * reads TrafficStats for this uid. When no baseline is saved under TRAFFIC_STATUS it shows the raw
 * count and stores a reading as the baseline; otherwise it shows the difference. The reset button
 * deletes the baseline, so the next onResume saves a new one.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.text.DecimalFormat;

/**
 * 流量统计界面
 */
public class AtySet_TrafficStatus extends AtyBase implements View.OnClickListener {

    private ImageButton backButton;
    private ImageButton settingsButton;
    private TextView titleView;
    private TextView historyTrafficView;
    private TextView currentTrafficView;
    private Button resetButton;

    DecimalFormat amountFormat = new DecimalFormat("#,##0.00");

    /**
     * 统计流量单位转换
     */
    private static String formatBytes(long bytes) {
        String retStr = "";
        DecimalFormat df = new DecimalFormat("#.00");

        if (bytes < 1024) { // B as unit
            double size = bytes;
            retStr = df.format(size) + "B";
        }
        else if (bytes < 1024 * 1024) { // KB as unit
            double size = bytes / 1024.0;
            retStr = df.format(size) + "K";
        }
        else if (bytes < 1024 * 1024 * 1024) { // MB as unit
            double size = bytes / (1024.0 * 1024.0);
            retStr = df.format(size) + "M";
        }
        else { // GB as unit
            double size = bytes / (1024.0 * 1024.0 * 1024.0);
            retStr = df.format(size) + "G";
        }
        return retStr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_traffic_status);
        ATradeApp.getInstance().addActivity(this);
        backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        backButton.setOnClickListener(this);
        settingsButton = (ImageButton) findViewById(R.id.trade_ibtn_set);
        settingsButton.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.trade_tv_title);
        titleView.setText("流量统计");

        historyTrafficView = (TextView) findViewById(R.id.tv_history_traffice);
        currentTrafficView = (TextView) findViewById(R.id.tv_current_traffic);
        resetButton = (Button) findViewById(R.id.btn_reset_traffic);
        resetButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts only bytes received by this app's uid; sent bytes are not included.
        long total = TrafficStats.getUidRxBytes(getApplicationInfo().uid);
        historyTrafficView.setText(formatBytes(total));

        // 如果值为0，表示初始化
        long lastTraffic = PrefUtil.getLong(this, "TRAFFIC_STATUS", 0L);
        if (lastTraffic != 0)
        {
            // 减法
            lastTraffic = TrafficStats.getUidRxBytes(getApplicationInfo().uid);
            long temp = PrefUtil.getSavedLong(this, "TRAFFIC_STATUS");
            // Traffic since the baseline; after a reboot the uid counter restarts below the
            // baseline, so the traffic since boot is shown instead.
            if (lastTraffic >= temp)
            {
                // Example: a current count of 5,000,000 and a baseline of 3,000,000 give
                // 2,000,000, shown as "1.91M"; the result is cast back to long.
                lastTraffic = (long) DecimalMath.subtract2(lastTraffic, temp);
            }
            currentTrafficView.setText(formatBytes(lastTraffic));
        }
        else
        {
            currentTrafficView.setText(formatBytes(TrafficStats.getUidRxBytes(getApplicationInfo().uid)));
            // 保存下初始值
            PrefUtil.putLong(this, "TRAFFIC_STATUS", TrafficStats.getUidRxBytes(getApplicationInfo().uid));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.trade_ibtn_back:
                onBackPressed();
                break;
            // 重置流量统计
            case R.id.btn_reset_traffic:
                // Removing the key sends the next onResume into the initial branch; until then
                // both labels show the literal "0KB", which formatBytes itself never produces.
                PrefUtil.remove(this, "TRAFFIC_STATUS");
                historyTrafficView.setText("0KB");
                currentTrafficView.setText("0KB");
                break;
        }
    }
}
