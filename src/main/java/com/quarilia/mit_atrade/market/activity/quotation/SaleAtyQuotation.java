/*
 * Spot-market counterpart of AtyQuotation, with the same message codes, receiver and lifecycle.
 * Here the fetched rows become a SpotMarketList, drawn by a WigSalePriceListView from the
 * sale_quotation layout, and the title is fixed text. Fetch replies (11001), socket pushes and
 * sort changes all update the static quotationList from AtyQuotationBase before it is redrawn.
 * 11003 and 11004 carry update-check results. Registration and binding exist only between onStart
 * and onStop.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.view.WindowManager;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.WigSalePriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.SpotMarketList;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.OnItemClickListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.QuoteListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.QuoteParams;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.List;
import java.util.Map;

public class SaleAtyQuotation extends AtyQuotationBase {
	/**
	 * Created in buildMenuItems and live only between the registration in onStart and the
	 * unregistration in onStop.
	 */
	protected MessageBackReciver messageReceiver;
	/**
	 * Looked up in buildMenuItems as a WigSalePriceListView; every redraw passes the whole list
	 * with quoteParams.
	 */
	protected PriceListView priceListView;

	@Override
	public final int getLayoutId() {
		Configuration configuration = this.getResources().getConfiguration();
		// The fullscreen flag must be set before the layout is returned, so the status bar is
		// hidden in landscape.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		return R.layout.sale_quotation;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 11001:
			Map<String, Object> dataMap = (Map<String, Object>) msg.obj;
			// A successful reply replaces the shared list; any other reply clears the view through
			// setData with null.
			if (ViewFormatUtils.hasState(dataMap) && ViewFormatUtils.isSuccess(dataMap)) {
				try {
					List<Map<String, String>> rows = (List<Map<String, String>>) dataMap.get("DATAS");
					// The assignment happens only after SpotMarketList is built, so a parsing
					// error leaves the earlier list in place and is only logged.
					quotationList = new SpotMarketList(rows);
					LogUtil.info(TAG, "1、拉取数据刷新=======>");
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
			// An empty ware id stops handling here; otherwise the id is passed to removeMarket and
			// the list is redrawn.
			String wareId = (String) msg.obj;
			// 恢复字体背景颜色
			if (StringUtils.isEmpty(wareId)) {
				LogUtil.info(TAG, "3、恢复字体背景颜色为空=======> " + wareId);
				return;
			}
			try {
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
			if (msg.obj != null) {
				// Needs a non-null result that passes isSuccess and has UPDATEFLG; only flag "A"
				// suppresses the dialog.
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
			// A null result queues one UpdateCheckTask, whose reply comes back as 11003 and is
			// never retried, so there is at most one retry.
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

	@Override
	public final void onQuoteChanged(QuoteParams qp) {
		// The first call takes qp's sort type with ascending true; later calls copy all of qp into
		// the existing parameters.
		if (quoteParams == null) {
			quoteParams = new QuoteParams(qp.getSortType(), true);
		} else {
			quoteParams.copyFrom(qp);
		}
		// 对已加载的数据进行本地排序
		if (quotationList != null) {
			// Re-sorts only the data already loaded, without fetching again.
			quotationList.sortMarkets(quoteParams.getSortType(), quoteParams.isAscending());
		}
		priceListView.setData(quotationList, quoteParams);
	}

	@Override
	protected final void buildMenuItems() {
		// Runs from initData once titleView exists, which the fixed title below needs.
		messageReceiver = new MessageBackReciver();
		priceListView = (WigSalePriceListView) findViewById(R.id.pricelistview);
		titleView.setText("行情");
		priceListView.setQuoteListener((QuoteListener) this);
		priceListView.setOnItemClickListener((OnItemClickListener) this);
	}

	@Override
	protected void onStart() {
		LogUtil.info(TAG, "2、注册Receiver和绑定Service=====>onStart");

		// Depends on broadcastManager, intentFilter and serviceIntent having been set in initData.
		broadcastManager.registerReceiver(messageReceiver, intentFilter);
		super.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogUtil.info(TAG, "2、解除Service绑定和注销Receiver=====>onStop()");
		
		// 解绑
		super.unbindService(serviceConnection);
		// 解注册
		broadcastManager.unregisterReceiver(messageReceiver);

		// 取消定时器
		if (refreshTimer != null) {
			// Cancelling drops pending runs; nulling both fields lets the next refreshData create
			// a new timer and task.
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
			// Heartbeat broadcasts also match intentFilter but only reach the logging branch.
			if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
				List<SerializableMap> dataList = (List<SerializableMap>) intent.getSerializableExtra("message");
				// Pushes update only a list that an earlier fetch has built; otherwise, or when
				// the push is empty, they are logged and dropped.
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
