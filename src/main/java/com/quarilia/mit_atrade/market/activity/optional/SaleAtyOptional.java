/*
 * Spot quote screen on AtyOptionalBase that shows a SpotMarketList in a WigSalePriceListView. Data
 * arrives in three ways: a full pull, answered as handler message 11001, which rebuilds the model
 * and resets the sort; push broadcasts, which merge rows into the model; and 11002 messages from
 * the sync timer, which reset one quiet code. Each of these model changes ends by passing the
 * model and the shared sortState to priceListView.setData. onStart registers the push receiver and
 * binds the push service; onStop undoes both and cancels the refresh timer and task.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.WigSalePriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.SpotMarketList;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.OnItemClickListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.QuoteListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.QuoteParams;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.List;
import java.util.Map;

public class SaleAtyOptional extends AtyOptionalBase {

	/**
	 * Held as the base PriceListView type; buildMenuItems assigns the WigSalePriceListView found
	 * in the layout.
	 */
	protected com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView priceListView;
	
	protected MessageBackReciver messageReceiver;

	@Override
	public final int getLayoutId() {
		
		return R.layout.sale_optional;
		
	}
	
	@Override
	protected final void handleMessage(final Message msg) {
		
		final Map map;
		
		// Message codes: 11001 is the pull result, 11002 is a quiet code from the sync timer, and
		// 11003 and 11004 are update-check replies.
		switch (msg.what) {
			
		// 拉取行情返回
		case 11001:
			
			map = (Map) msg.obj;
			
			// Both a state and a success state are required; any other reply goes to the else
			// branch, which clears the model.
			if (ViewFormatUtils.hasState(map) && ViewFormatUtils.isSuccess(map)) {
				
				try {
					
					final List list = (List) map.get("DATAS");
					
					// A successful pull replaces the model outright with one built from DATAS.
					marketModel = new SpotMarketList(list);
					
					LogUtil.info(logTag2, "1、拉取数据刷新=======>");
					
					// The reset comes before setData, so the fresh list is drawn with the default
					// sort state.
					sortState.reset();
					
					priceListView.setData(marketModel, sortState);					
					
				} catch (Exception e) {
					
					// If building the SpotMarketList throws, marketModel keeps its previous value
					// and the view is not redrawn.
					e.printStackTrace();
					
					LogUtil.info(logTag2, "1、解析行情数据出错=======> " + e.getMessage() + ";" + map);
					
				}
					
			} else {
				
				LogUtil.info(logTag2, "1、请求行情数据出错=======> " + map);
				
				sortState.reset();
				
				// With a null model, push broadcasts return early and the sync timer only logs,
				// until a later pull succeeds.
				marketModel = null;
				
				priceListView.setData(marketModel, sortState);		
				
			}

			break;
			
		
		// 同步数据	
		case 11002:

			final String newCode = (String) msg.obj;
			
			// 复原字体背景颜色
			if (!StringUtils.isEmpty(newCode)) {
				
				try {
					
					// The sync timer sends a code once its row has had no update for over a
					// second; removeMarket resets the row's colours, then the list is redrawn.
					marketModel.removeMarket(newCode);

					priceListView.setData(marketModel, sortState);

				} catch (Exception e) {
					
					// A null marketModel also ends up here, since removeMarket is called on it.
					e.printStackTrace();
					
					LogUtil.info(logTag2, "3、恢复字体背景颜色异常============>" + newCode);
					
				}
					
			} else {
				
				LogUtil.info(logTag2, "3、恢复字体背景颜色为空=======> " + newCode);
				
			}
			
			break;

		// A dialog is shown only for a successful reply whose UPDATEFLG is present and not "A";
		// for example, "A" shows nothing, and any other present value opens the dialog.
		case 11003:
			
			map = (Map) msg.obj;
			
			if (map != null && ViewFormatUtils.isSuccess(map)) {
				
				if (MapUtils.hasValue(map, "UPDATEFLG") && !"A".equals(map.get("UPDATEFLG").toString())) {
					
					showUpdateDialog(map);
					
				}
				
			}
			
			break;

		// Unlike 11003, a null reply here is not dropped: it starts a new UpdateCheckTask on the
		// executor, so the check runs again.
		case 11004:
			
			map = (Map) msg.obj;
			
			if (msg.obj != null) {
				
				if (ViewFormatUtils.isSuccess(map) && MapUtils.hasValue(map, "UPDATEFLG") && !"A".equals(map.get("UPDATEFLG").toString())) {
					
					showUpdateDialog(map);
					
				}
				
			} else {
				
				executor.execute(new UpdateCheckTask());
				
			}
			
			break;
			
		default:
			break;
		}

		
	}

	/**
	 * Listener callback from priceListView, registered in buildMenuItems, carrying the chosen sort
	 * column and direction.
	 */
	@Override
	public final void onQuoteChanged(final QuoteParams quoteParams) {
		
		if (sortState == null) {
			
			// The first call builds the state from the sort type alone, with a fixed true second
			// argument; later calls copy into the same object, so every setData call receives one
			// shared instance.
			sortState = new QuoteParams(quoteParams.getSortType(), true);
			
		} else {
			
			sortState.copyFrom(quoteParams);
			
		}
		
		// Sorts only a loaded model; a tap on a header before the first pull succeeds just keeps
		// the chosen sort state.
		if (marketModel != null) {
			marketModel.sortMarkets(sortState.getSortType(), sortState.isAscending());
		}
		
		priceListView.setData(marketModel, sortState);	
		
	}

	/**
	 * Creates messageReceiver and looks up the views; onStart registers messageReceiver, so this
	 * must already have run.
	 */
	@Override
	protected final void buildMenuItems() {
		
		messageReceiver = new MessageBackReciver();
		
		priceListView = (WigSalePriceListView) findViewById(R.id.optional_pricelistview);
		
		// The title is the entry at index 3, the fourth, of the configured title list.
		titleView.setText((CharSequence) ATradeApp.tradeConfig.getTitles().get(3));
		
		// Both casts need this activity to implement the PriceListView listener interfaces;
		// otherwise a ClassCastException is thrown here.
		priceListView.setQuoteListener((QuoteListener) this);
		priceListView.setOnItemClickListener((OnItemClickListener) this);
		
	}

	/**
	 * Receiver for push broadcasts; as an inner class it reads and updates the activity's
	 * marketModel and priceListView directly.
	 */
	protected class MessageBackReciver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			
			if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
								
				final List list = (List) intent.getSerializableExtra("message");
				
				// Pushes that arrive before any successful pull, and empty pushes, are dropped
				// rather than creating a model.
				if (marketModel == null || CollectionUtils.isEmpty(list)) {
					
					return;
					
				}
				
				// Pushed rows are merged into the existing model, and the view is then redrawn
				// with the current sortState.
				marketModel.updateMarkets(list);
				
				priceListView.setData(marketModel, sortState);
				
			} else {
				
				LogUtil.info(logTag2, "2、接受非正式数据=====>" + intent);
				
			}
			
		}
		
	}
	
	
	// 注册Receiver和绑定Service
	@Override
	protected void onStart() {
		
		LogUtil.info(logTag2, "2、注册Receiver和绑定Service=====>onStart");
		
		// filter, serviceIntent and serviceConnection come from AtyOptionalBase; the receiver is
		// registered before binding, so it is already listening when the subscription sent on
		// connect starts pushes.
		broadcastManager.registerReceiver(messageReceiver, filter);
		
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		
		LogUtil.info(logTag2, "2、解除Service绑定和注销Receiver=====>onStop()");
		
		// Teardown runs in the reverse order of onStart.
		unbindService(serviceConnection);
		
		broadcastManager.unregisterReceiver(messageReceiver);
		
		// 同步更新行情时的timer
		if (refreshTimer != null) {
			// The timer and task are both nulled after cancel, so whatever starts syncing again
			// has to create new ones.
			refreshTimer.cancel();	
			refreshTimer = null;
		}
		
		if (refreshTask != null) {
			refreshTask.cancel();	
			refreshTask = null;
		}
		
		super.onStop();
		
	}
	
}
