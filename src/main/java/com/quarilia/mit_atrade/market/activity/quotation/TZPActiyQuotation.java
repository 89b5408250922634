/*
 * Quotation screen that shows a sortable price list of futures markets and keeps it live. Handler
 * messages drive it: 11001 replaces the shared static quotationList with a freshly fetched list,
 * 11002 removes a market reported stale, and 11003 and 11004 show an update dialog when the server
 * flag is not "A". Between fetches, socket pushes arrive as local broadcasts and are merged into
 * the same list. The receiver and service binding are set up in onStart and torn down in onStop,
 * which also cancels the refresh timer and task.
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
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.WigPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.FuturesMarketList;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.QuoteParams;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.List;
import java.util.Map;

/**Timer listview管理类
 * @ClassName: TZPActiyQuotation 
 */
public class TZPActiyQuotation extends AtyQuotationBase {

	protected PriceListView listView;
	protected MessageBackReciver messageReceiver;

	/**
	 * 页面信息布局id
	 * @return the layout
	 */
	@Override
	public final int getLayoutId() {
		// The fullscreen flag is set as a side effect whenever the layout id is requested, and
		// only in landscape.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 为横板显示时，去掉状态栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		}	
		return R.layout.mk_quotation;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 11001:// 行情数据刷新

			Map resultMap = (Map) msg.obj;

			// Both a state field and a success result are required; anything else takes the error
			// branch below.
			if (ViewFormatUtils.hasState(resultMap) && ViewFormatUtils.isSuccess(resultMap)) {
				try {
					List<Map<String, String>> markets = null;
					markets = (List<Map<String, String>>) resultMap.get("DATAS");

					// The list is replaced, not merged; the new object becomes the shared static
					// list that the stale check and the push receiver also use.
					quotationList = new FuturesMarketList(markets);

					LogUtil.info(TAG, "1、拉取数据刷新=======>");
					// quoteParams is reset before the data is handed over, so the fresh list is
					// drawn with the reset sort parameters.
					quoteParams.reset();
					if (listView != null) {
						listView.setData(quotationList, quoteParams);
					} else {
						LogUtil.info(TAG, "1、mWigPListView为null=======> ");
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.error(TAG, "1、解析行情数据出错=======> " + e.getMessage() + ";" + resultMap);
				}
			} else {// 请求出错
				// On a missing state or a failed result, the whole map is logged and the view is
				// given null data with reset parameters.
				LogUtil.info(TAG, "1、请求行情数据出错=======> " + resultMap);
				quoteParams.reset();
				listView.setData(null, quoteParams);
			}
			break;
		case 11002:// 同步数据失败

			// The key posted by StaleQuoteCheckTask for a market whose last update is over one
			// second old.
			String fresh = (String) msg.obj;

			if (!StringUtils.isEmpty(fresh)) {
				try {
					// Any exception here, including a null quotationList, is caught and logged
					// with the key.
					quotationList.removeMarket(fresh);
					if (listView != null) {
						listView.setData(quotationList, quoteParams);
					} else {
						LogUtil.error(TAG, "1、mWigPListView为null=======> ");
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.info(TAG, "3、恢复字体背景颜色异常============>" + fresh);
				}
			} else {
				LogUtil.info(TAG, "3、恢复字体背景颜色为空=======> " + fresh);
			}
			break;
		case 11003:// 检查是否需要升级
			if (msg.obj != null) {
				resultMap = (Map) msg.obj;

				if (ViewFormatUtils.isSuccess(resultMap)) {// 获取更新信息成功
					// The dialog opens only when UPDATEFLG is present and not "A"; for example,
					// "A" shows nothing, while any other value present opens it.
					if (MapUtils.hasValue(resultMap, "UPDATEFLG") && !"A".equals(resultMap.get("UPDATEFLG").toString())) {
						showUpdateDialog(resultMap);
					}
				}
			}
			break;
		case 11004:
			if (msg.obj != null) {
				resultMap = (Map) msg.obj;

				if (ViewFormatUtils.isSuccess(resultMap)
						&& MapUtils.hasValue(resultMap, "UPDATEFLG")
						&& !"A".equals(resultMap.get("UPDATEFLG").toString())) {
					showUpdateDialog(resultMap);
				}
			} else {
				// With a null result, a new UpdateCheckTask is queued on the executor instead of
				// showing anything.
				executor.execute(new UpdateCheckTask());
			}
			break;
		default:
			break;
		}
	}

	// 设置排序参数
	@Override
	public final void onQuoteChanged(QuoteParams quoteParams0) {
		// The first call creates the stored params from the incoming sort type with ascending set
		// to true; later calls copy into the existing instance, so the same object keeps being
		// passed to the view.
		if (quoteParams == null) {
			quoteParams = new QuoteParams(quoteParams0.getSortType(), true);
		} else {
			quoteParams.copyFrom(quoteParams0);
		}
		if (quotationList != null) {
			// Re-sorts the current list at once, so a sort change is visible without waiting for
			// new data; with no list yet, only the params are stored.
			quotationList.sortMarkets(quoteParams.getSortType(), quoteParams.isAscending());
			listView.setData(quotationList, quoteParams);
		}
	}

	@Override
	protected final void buildMenuItems() {
		// onStart registers this receiver, so it must exist by the time onStart runs.
		messageReceiver = new MessageBackReciver();

		listView = (WigPriceListView) findViewById(R.id.pricelistview);

		// The title is the third entry of the configured titles list.
		titleView.setText((CharSequence) ATradeApp.tradeConfig.getTitles().get(2));
		listView.setQuoteListener(this);

		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		LogUtil.info(TAG, "2、注册Receiver和绑定Service=====>onStart");
		// Registration and binding happen on every start and are undone in onStop, so pushes reach
		// this screen only between those two callbacks.
		broadcastManager.registerReceiver(messageReceiver, intentFilter);// 动态注册Receiver
		bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogUtil.info(TAG, "2、解除Service绑定和注销Receiver=====>onStop()");
		unbindService(serviceConnection);// 解除绑定服务
		broadcastManager.unregisterReceiver(messageReceiver);// 去除注册广播
		// A cancelled Timer or TimerTask cannot be scheduled again, so both references are dropped
		// after cancelling.
		if (refreshTimer != null) {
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
	 * Merges socket-pushed market updates into the existing list; pushes that arrive before the
	 * first full fetch has built the list are dropped, not queued.
	 */
	protected class MessageBackReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
				List<SerializableMap> reMarkets;
				reMarkets = (List<SerializableMap>) intent.getSerializableExtra("message");
				if (quotationList != null && !CollectionUtils.isEmpty(reMarkets)) {
					quotationList.updateMarkets(reMarkets);

					// After each push, the whole list is handed to the view again with the current
					// sort params.
					listView.setData(quotationList, quoteParams);
				} else {
					LogUtil.info(TAG, "2、还没初始化列表数据对象=====>" + quotationList);
				}

			} else {
				LogUtil.info(TAG, "2、接受非正式数据=====>" + intent);
			}
		}
	}
}
