/*
 * Base activity for the quotation screens. It sets up the header views, the local broadcast
 * manager, the socket service intent and the message handler, and leaves list-specific work to
 * buildMenuItems and handleMessage in subclasses. refreshData starts the data flow by queuing a
 * MarketUpdateTask on the shared single-thread executor. It also runs a QuotationFetchThread,
 * whose result goes back through handler as message 11001, and starts a timer that runs
 * StaleQuoteCheckTask every 900 ms. The loaded list and the timer are static, so every screen
 * built on this class reads and replaces the same quotationList. openMarketDetail opens
 * AtyTimesharingKLine for a chosen row, and update checks end in showUpdateDialog.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.MarketListBase;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.OnItemClickListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.QuoteListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.QuoteParams;
import com.quarilia.mit_atrade.market.MarketRequest;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.trapattern.common.ExitDialog;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 行情列表基类
 */
public abstract class AtyQuotationBase extends AtyBaseMenu implements View.OnClickListener, OnItemClickListener, QuoteListener {
    protected static final String TAG = LogUtil.simpleNameOf(AtyQuotationBase.class);
    // 单线程执行器，用于执行其他异步任务
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    // 行情数据对象
    protected static MarketListBase quotationList;
    /**
     * Static, so onStop in any instance cancels and clears whichever timer was stored last.
     */
    protected static Timer refreshTimer;
    /**
     * Sort type and direction shared with the list view; initViews creates it with sort type 0 and
     * ascending true unless it is already set.
     */
    protected QuoteParams quoteParams;
    /**
     * Holds the StaleQuoteCheckTask scheduled by refreshData; the subclasses' onStop cancels it
     * and sets it to null.
     */
    protected TimerTask refreshTask;
    // 事件处理器
    protected Handler handler;
    protected Intent serviceIntent;
    /**
     * Built with this activity when the object is created; it is bound in onStart and unbound in
     * onStop.
     */
    protected ServiceConnection serviceConnection = new QuotationServiceConnection(this);
    protected IntentFilter intentFilter;
    protected IBackService socketService;
    protected LocalBroadcastManager broadcastManager;
    protected ImageButton backButton, settingButton;
    protected TextView titleView;

    @Override
    public final int getSelectedIndex() {
        return 0;
    }

    // 直接在当前窗口打开行情详情界面
	@Override
	public final void openMarketDetail(int selectedIndex) {
		// Does nothing until a fetch has built quotationList; selectedIndex must lie within
		// getMarkets(), or get throws.
		if (quotationList != null) {
			EntyMarket mData = (EntyMarket) quotationList.getMarkets().get(selectedIndex);
			// 打开行情分时K线图
			Intent intent = new Intent(this, AtyTimesharingKLine.class);
			// Primes the global trade config for the chart screen: market type 0, the chosen
			// index, period 0, and the id and name lists of the current list in its present order.
			ATradeApp.tradeConfig.setMarketType(0);
			ATradeApp.tradeConfig.setCurrentIndex(selectedIndex);
			ATradeApp.tradeConfig.setPeriodIndex(0);
			ATradeApp.tradeConfig.setWareIds(quotationList.getWareIds());
			ATradeApp.tradeConfig.setWareNames(quotationList.getWareNames());
			intent.putExtra("ListArray", mData);

			startActivity(intent);
		}
	}

    /**
     * 行情列表数据加载子线程，获取行情市场数组
     */
    public final class QuotationFetchThread extends Thread {
        @Override
        public final void run() {
            // The message is obtained before the request, so the reply always goes out as 11001,
            // even after a failure.
            Message msg = handler.obtainMessage(11001);

            Map<String, String> params = new HashMap<String, String>();

            MarketRequest market = new MarketRequest();
            // 请求参数
            params.put("SUBMARKET", getResources().getString(R.string.quotation_sub_market));

            // Starts as an empty map; if queryMarket throws, this empty map is still sent, so the
            // screen always gets a reply.
            Map<String, Object> resultMap = new HashMap<String, Object>();
            try {
                resultMap = (HashMap<String, Object>) market.queryMarket(params);

                LogUtil.info(TAG, "1、=======>请求行情数据");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.info(TAG, "1、=======>请求行情数据出错 - 1" + e.getMessage());
            }

            msg.obj = resultMap;
            msg.sendToTarget();
        }
    }
    
    /**
     * 检查更新任务
     */
    protected final class UpdateCheckTask implements Runnable {

        @Override
        public final void run() {
            // queryMt1002's result is sent unchecked; a null reply is ignored by the 11003 case.
            // If queryMt1002 throws, run ends on the executor thread and no message is posted.
            Message msg = handler.obtainMessage(11003);
            // 后台接口请求
            CommonAdapter atyAdapter = new CommonAdapter();
            // 设置参数
            Map<String, String> mt1002Params = new HashMap<String, String>();
            // VERSION is the same versionName string that the dialog later shows as the current
            // version.
            mt1002Params.put("TYPE", getResources().getString(R.string.update_market));
            mt1002Params.put("VERSION", getResources().getString(R.string.versionName));

            msg.obj = atyAdapter.queryMt1002(mt1002Params);
            msg.sendToTarget();
        }
    }


    // 子类中自己进行处理
    protected abstract void handleMessage(Message msg);

    /**
     * 弹出软件升级提示框
     *
     * @param result 更新检查结果
     */
    protected final void showUpdateDialog(Map<String, Object> result) {
        // CURVER, RELEASEDATE, UPDATELOG and UPDATEFLG must all be present and non-null, because
        // toString is called on each of them.
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View softUpdateView = inflater.inflate(R.layout.soft_update, null);
        // 对指定控件进行赋值
        TextView txtCurrentVersionVal = (TextView) softUpdateView.findViewById(R.id.txtCurrentVersionVal);
        txtCurrentVersionVal.setText(getResources().getString(R.string.versionName));
        TextView txtNewVersionVal = (TextView) softUpdateView.findViewById(R.id.txtNewVersionVal);
        txtNewVersionVal.setText(result.get("CURVER").toString());
        TextView txtReleaseDateVal = (TextView) softUpdateView.findViewById(R.id.txtReleaseDateVal);
        txtReleaseDateVal.setText(result.get("RELEASEDATE").toString());
        TextView txtNewVersionFeatureVal = (TextView) softUpdateView.findViewById(R.id.txtNewVersionFeatureVal);
        // The log is converted to half-width characters, normalised, and then parsed as HTML, so
        // tags in it render as formatting.
        txtNewVersionFeatureVal.setText(Html.fromHtml(ViewFormatUtils.normalizeText(ViewFormatUtils.toHalfWidth((result.get("UPDATELOG").toString())))));

        builder.setContentView(softUpdateView);
        builder.setTitle("更新提示");
        builder.setPositiveButton("立刻升级", new DownloadClickListener(this, result));
        // 更新标识为B时，提供"稍后升级"按钮，否则不提供
        if ("B".equals(result.get("UPDATEFLG").toString())) {
            builder.setNegativeButton("稍后升级", new LaterUpdateClickListener(this));
        }
        builder.create().show();
    }

    /**
     * 初始化排序参数和事件处理器
     */
    @Override
    @SuppressLint("HandlerLeak")
    protected final void initViews() {
        // An existing object is kept, so sort settings survive a repeated initViews.
        if (quoteParams == null) {
            quoteParams = new QuoteParams(0, true);
        }

        // 事件处理器
        handler = new QuotationHandler(this);
    }

    @Override
    protected final void initData() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        serviceIntent = new Intent(this, BackGoService.class);

        // 注册意图过滤器 - 定义需要监听处理的事件消息类型
        intentFilter = new IntentFilter();
        // Both actions are delivered, but the subclasses' receivers act only on data pushes.
        intentFilter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
        intentFilter.addAction("SOCKET_PUSH_DATA_ACTION");

        backButton = (ImageButton) findViewById(R.id.ibtnBack);
        // With the back button hidden, leaving the screen goes through onBackPressed's exit
        // dialog.
        backButton.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.txtTitle);

        settingButton = (ImageButton) findViewById(R.id.ibtnSet);
        settingButton.setOnClickListener(this);

        // Called last, after titleView has been found, because subclasses set the title there.
        buildMenuItems();
    }

    /**
     * 刷新数据
     */
    @Override
    protected final void refreshData() {
        // Runs on the shared single-thread executor, after any task queued earlier, including
        // update checks.
        executor.execute(new MarketUpdateTask(this));

        // 作为一个新的线程运行
        new QuotationFetchThread().start();
        refreshTimer = new Timer();
        // 900毫秒后开始执行，之后每隔900毫秒执行一次
        refreshTask = new StaleQuoteCheckTask(this);
        // The first run and the period are both 900 ms; the task runs on the Timer's own
        // background thread, not the UI thread.
        refreshTimer.schedule(refreshTask, 900, 900);
    }

    /**
     * 初始化子类界面
     */
    protected abstract void buildMenuItems();

    /**
     * 返回键处理
     */
    @Override
    public void onBackPressed() {
        ExitDialog.show(this);
    }

    /**
     * 设置页面点击事件处理器
     *
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 点击设置按钮，进入系统设置界面
            case R.id.ibtnSet:
                openActivity(AtySet.class, false);
                break;
        }
    }
}
