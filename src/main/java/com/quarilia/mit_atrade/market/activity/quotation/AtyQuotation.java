/*
 * Shows the futures quotation list and keeps it current from three sources. The first is a full
 * fetch whose reply arrives as message 11001. The second is socket pushes delivered as local
 * broadcasts. The third is sort changes coming back from the list view. Each source updates the
 * static quotationList held by AtyQuotationBase and then passes it, with quoteParams, to
 * priceListView to redraw. The receiver and the service binding exist only between onStart and
 * onStop, and onStop also stops the refresh timer started by the base class. Messages 11003 and
 * 11004 carry update-check results that may open the upgrade dialog.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.view.WindowManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.WigPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.FuturesMarketList;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.OnItemClickListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.QuoteListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.QuoteParams;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.List;
import java.util.Map;

public class AtyQuotation extends AtyQuotationBase {
	/**
	 * Created in buildMenuItems, registered in onStart and unregistered in onStop, so pushes are
	 * only heard while the screen is started.
	 */
	protected MessageBackReciver messageReceiver;
	/**
	 * Looked up in buildMenuItems as a WigPriceListView; every redraw hands the whole list plus
	 * quoteParams to setData.
	 */
	protected PriceListView priceListView;

	/**
	 * 获取布局文件，子类实现时，方法体可为： return R.layout.activity_xxx_view;
	 */
	@Override
	public final int getLayoutId() {
		// 如果为横屏方式，则隐藏系统状态栏
		Configuration configuration = this.getResources().getConfiguration();
		// The fullscreen flag is set before the layout id is returned, so the landscape screen
		// shows no status bar.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		return R.layout.mk_quotation;
	}
	
	/**
	 * 接管消息处理器
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 11001:
			Map<String, Object> dataMap = (Map<String, Object>) msg.obj;
			// On success the fetched rows replace the shared list; on failure the view is cleared
			// by passing null to setData.
			if (ViewFormatUtils.hasState(dataMap) && ViewFormatUtils.isSuccess(dataMap)) {
				try {
					List<Map<String, String>> rows = (List<Map<String, String>>) dataMap.get("DATAS");
					// quotationList is assigned only after the FuturesMarketList constructor
					// returns, so if the rows fail to parse the catch below logs the error and the
					// previous list stays in place.
					quotationList = new FuturesMarketList(rows);
					LogUtil.info(TAG, "1、拉取数据刷新=======>");
					// The new list is drawn with reset sort parameters rather than the last ones
					// the user chose.
					quoteParams.reset();
					if (priceListView != null) {
						priceListView.setData(quotationList, quoteParams);
					} else {
						LogUtil.info(TAG, "1、mWigPListView为null=======> ");
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.error(TAG, "1、解析行情数据出错=======> " + e.getMessage() + ";" + dataMap);
				}
			} else {
				LogUtil.info(TAG, "1、请求行情数据出错=======> " + dataMap);
				quoteParams.reset();
				priceListView.setData(null, quoteParams);
			}
			break;
		case 11002:
			// Message 11002 carries a ware id; an empty id ends handling early, otherwise that id
			// goes to removeMarket and the list is redrawn.
			String wareId = (String) msg.obj;
			// 恢复字体背景颜色
			if (StringUtils.isEmpty(wareId)) {
				LogUtil.info(TAG, "3、恢复字体背景颜色为空=======> " + wareId);
				return;
			}
			try {
				// An exception from removeMarket or setData is caught and only logged together
				// with the id.
				quotationList.removeMarket(wareId);
				if (priceListView != null) {
					priceListView.setData(quotationList, quoteParams);
				} else {
					LogUtil.error(TAG, "1、mWigPListView为null=======> ");
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.info(TAG, "3、恢复字体背景颜色异常============>" + wareId);
			}
			break;
		case 11003:
			// The dialog needs a non-null result that passes isSuccess and has an UPDATEFLG value;
			// any flag except "A" opens it.
			if (msg.obj != null) {
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				if (ViewFormatUtils.isSuccess(result)) {
					if (MapUtils.hasValue(result, "UPDATEFLG")) {
						// 更新标识为A时不做提醒
						if (!"A".equals(result.get("UPDATEFLG").toString())) {
							// 提示更新
							showUpdateDialog(result);
						}
					}
				}
			}
			break;
		// 接收服务器端的软件更新消息
		case 11004:
			// Unlike 11003, a null result here queues one more UpdateCheckTask; that task replies
			// as 11003, which never retries, so a failed check is retried at most once.
			if (msg.obj != null) {
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				if (ViewFormatUtils.isSuccess(result)) {
					if (MapUtils.hasValue(result, "UPDATEFLG")) {
						// 更新标识为A时不做提醒
						if (!"A".equals(result.get("UPDATEFLG").toString())) {
							// 提示更新
							showUpdateDialog(result);
						}
					}
				}
			} else {
				// 如果默认的检查更新失败，则重新请求一次
				executor.execute(new UpdateCheckTask());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 行情刷新事件
	 */
	@Override
	public final void onQuoteChanged(QuoteParams qp) {
		// The first call builds quoteParams from qp's sort type with ascending set to true; later
		// calls copy qp into the existing object.
		if (quoteParams == null) {
			quoteParams = new QuoteParams(qp.getSortType(), true);
		} else {
			quoteParams.copyFrom(qp);
		}
		// 对已加载的数据进行本地排序
		if (quotationList != null) {
			// Sorting is local to the loaded list and triggers no new fetch; before the first
			// fetch only the parameters change.
			quotationList.sortMarkets(quoteParams.getSortType(), quoteParams.isAscending());
		}
		priceListView.setData(quotationList, quoteParams);
	}

	/**
	 * 初始化行情列表和广播接收器
	 */
	@Override
	protected final void buildMenuItems() {
		// Runs from initData after titleView has been looked up, which the title line below
		// depends on.
		messageReceiver = new MessageBackReciver();
		priceListView = (WigPriceListView) findViewById(R.id.pricelistview);
		// The title is the entry at index 2 of the configured titles.
		titleView.setText((CharSequence) ATradeApp.tradeConfig.getTitles().get(2));
		priceListView.setQuoteListener((QuoteListener) this);
		priceListView.setOnItemClickListener((OnItemClickListener) this);
	}

	@Override
	protected void onStart() {
		LogUtil.info(TAG, "2、注册Receiver和绑定Service=====>onStart");

		// Uses broadcastManager, intentFilter and serviceIntent, so initData must already have
		// run.
		broadcastManager.registerReceiver(messageReceiver, intentFilter);
		super.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		super.onStart();
	}

	/**
	 * 在退出此界面时，注销Service和Receiver
	 */
	@Override
	protected void onStop() {
		LogUtil.info(TAG, "2、解除Service绑定和注销Receiver=====>onStop()");
		
		// 解绑
		super.unbindService(serviceConnection);
		// 解注册
		broadcastManager.unregisterReceiver(messageReceiver);

		// 取消定时器
		if (refreshTimer != null) {
			// Timer.cancel drops any pending run of refreshTask; both fields are nulled so the
			// next refreshData starts a fresh timer.
			refreshTimer.cancel();
			refreshTimer = null;
		}
		
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		super.onStop();
	}

	/**
	 * 定义广播接收器
	 */
	protected class MessageBackReciver extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// The heartbeat action in intentFilter also reaches this receiver but only takes the
			// logging branch below.
			if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
				List<SerializableMap> dataList = (List<SerializableMap>) intent.getSerializableExtra("message");
				// Pushes are merged only into a list already built by a fetch; pushes that arrive
				// earlier, or empty pushes, are logged and dropped.
				if (quotationList != null && !CollectionUtils.isEmpty(dataList)) {
					// 更新行情数据并刷新列表
					quotationList.updateMarkets(dataList);
					priceListView.setData(quotationList, quoteParams);
				} else {
					LogUtil.info(TAG, "2、还没初始化列表数据对象=====>" + quotationList);
				}
			} else {
				LogUtil.info(TAG, "2、接受非正式数据=====>" + intent);
			}
		}

	}
}
