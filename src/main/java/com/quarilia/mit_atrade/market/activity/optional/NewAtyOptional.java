/*
 * Shows the optional quotes as two side-by-side lists in one shared order: leftListView2 uses
 * LeftItemAdapter over leftItems, and leftListView uses RightPriceAdapter over rightItems. Their
 * title and content scroll views are linked so both scroll together. Each full quote result
 * (message 11001), removal (11002) or pushed update from MessageBackReciver changes the shared
 * marketModel, and then both item lists are refilled from it and their adapters reattached.
 * Tapping a header TextView sorts marketModel by that column and toggles its arrow; tapping a row
 * opens the chart for that entry.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.QuoteParams;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.SpotMarketList;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.market.activity.listview.ListViewHelper;
import com.quarilia.mit_atrade.market.activity.listview.LeftItemAdapter;
import com.quarilia.mit_atrade.market.activity.listview.RightPriceAdapter;
import com.quarilia.mit_atrade.market.activity.listview.SyncHorizontalScrollView;
import com.quarilia.mit_atrade.market.activity.pullscrollview.DrawableCenterTextView;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自选
 */
public class NewAtyOptional extends AtyOptionalBase implements
		AdapterView.OnItemClickListener
{
	private SyncHorizontalScrollView titleScrollView;
	SyncHorizontalScrollView contentScrollView;
	
	private LinearLayout titleMenu;

	
	// 行情列表视图
	ListView leftListView;
	private ListView leftListView2;
	// 行情列表项数据和适配器
	private List<EntyMarket> leftItems;
	private List<EntyMarket> rightItems;
	RightPriceAdapter rightAdapter;
	LeftItemAdapter leftAdapter;

	protected MessageBackReciver messageReceiver;
	private DrawableCenterTextView selectedView;

	private int pageIndex = 0;

	private boolean clicked = false;
	
	ImageView leftArrow;
	ImageView rightArrow;
	
	/**
	 * 刷新右侧数据信息
	 */
	private void refreshRightData()
	{
		// Reads marketModel directly, so it must be set; rightItems receives every market in the
		// model's current order.
		List<EntyMarket> ems = marketModel.getMarkets();
		
		if (rightItems != null)
			rightItems.clear();
		
		// With no ware ids the list stays empty, so the price columns show nothing.
		if (marketModel.getWareIds() == null)
			return;

		for (int i = 0; i < ems.size(); i++)
		{
			rightItems.add(ems.get(i));
		}

	}
	
	/**
	 * 刷新左侧数据信息
	 */
	private void refreshLeftData()
	{
		// Rows are taken by index up to the ware id count, so markets must hold at least that many
		// entries; they then line up with the right list by position.
		if (leftItems != null)
			leftItems.clear();
		
		if (marketModel.getWareIds() == null)
			return;
		
		for (int i = 0; i < marketModel.getWareIds().size(); i++)
		{
			leftItems.add(marketModel.getMarkets().get(i));
		}
	}
	
	@Override
	public final int getLayoutId() {
		return R.layout.jq_optional;
	}
	
	@Override
	protected final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		// A DataRefreshTask thread starts on every 11001, whatever the result.
		case 11001:
			// 刷新行情数据
			new Thread(new DataRefreshTask(this)).start();
			
			// marketModel is rebuilt from DATAS only when the map has a successful STATE;
			// otherwise it becomes null, which turns sort taps, row taps and pushes into no-ops
			// until the next good result.
			Map<String, Object> result = (Map<String, Object>) msg.obj;
			if (ViewFormatUtils.hasState(result) && ViewFormatUtils.isSuccess(result))
			{
				try
				{
					List<Map<String, String>> data = (List<Map<String, String>>) result.get("DATAS");
					// 处理行情模式
					
					marketModel = new SpotMarketList(data);
					refreshLeftData();
					// Setting the adapter again rebinds the list to the refilled items before
					// ListViewHelper sizes it.
					leftListView2.setAdapter(leftAdapter);
					ListViewHelper.setListViewHeightBasedOnChildren(leftListView2);
					
					refreshRightData();
					
					
					
					leftListView.setAdapter(rightAdapter);
					ListViewHelper.setListViewHeightBasedOnChildren(leftListView);
					
					LogUtil.info(logTag2, "1、拉取数据刷新=======>");
				}
				catch (Exception e)
				{
					e.printStackTrace();
					LogUtil.info(logTag2, "1、解析行情数据出错=======> " + e.getMessage() + ";" + result);
				}
			}
			else
			{
				LogUtil.info(logTag2, "1、请求行情数据出错=======> " + result);
				marketModel = null;
			}
			break;
		// 恢复字体背景颜色
		case 11002:
			// msg.obj carries the key of a market to remove; a blank key is only logged, and a
			// null marketModel makes the removal throw into the catch.
			String entity = (String) msg.obj;
			if (!StringUtils.isBlank(entity))
			{
				try
				{
					marketModel.removeMarket(entity);
					refreshLeftData();
					leftListView2.setAdapter(leftAdapter);
					refreshRightData();
					leftListView.setAdapter(rightAdapter);
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					LogUtil.info(logTag2, "3、恢复字体背景颜色异常============>" + entity);
				}
			}
			else
			{
				LogUtil.info(logTag2, "3、恢复字体背景颜色为空=======> " + entity);
			}
			break;
		// 检查更新
		case 11003:
			// The dialog shows only for a non-null, successful result whose UPDATEFLG is present
			// and not A.
			if (msg.obj != null)
			{
				Map<String, Object> updateMap = (Map<String, Object>) msg.obj;
				if (ViewFormatUtils.isSuccess(updateMap))
				{
					if (MapUtils.hasValue(updateMap, "UPDATEFLG"))
					{
						if (!"A".equals(updateMap.get("UPDATEFLG").toString()))
						{
							showUpdateDialog(updateMap);
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * List-widget quote changes are ignored; sorting is done in onClick.
	 */
	@Override
	public final void onQuoteChanged(QuoteParams quoteParams)
	{
	}
	
	private SyncHorizontalScrollView.OnScrollStateListener createScrollListener()
	{
		return new ScrollArrowListener(this);
	}
	
	@Override
	protected final void buildMenuItems()
	{
		// Runs from initData after titleView is looked up, and creates the receiver that onStart
		// registers.
		messageReceiver = new MessageBackReciver();
		// 标题处理
		titleView.setText((CharSequence) ATradeApp.tradeConfig.getTitles().get(3));
		leftArrow = (ImageView) findViewById(R.id.iv_left_arrow);
		rightArrow = (ImageView) findViewById(R.id.iv_right_arrow);
		
		titleMenu = (LinearLayout) findViewById(R.id.right_title_menu);
		
		// Header cells are tagged 1 up to the child count in layout order, and onClick passes that
		// tag to sortMarkets as the column; every child must be a TextView, and onClick also casts
		// it to DrawableCenterTextView.
		for (int i = 0; i < titleMenu.getChildCount(); i++)
		{
			((TextView) titleMenu.getChildAt(i)).setTag(i+1);
			((TextView) titleMenu.getChildAt(i)).setOnClickListener(this);
		}
		
		
		leftListView2 = (ListView) findViewById(R.id.left_container_listview);
		leftListView2.setOnItemClickListener(this);
		
		leftListView = (ListView) findViewById(R.id.right_container_listview);
		leftListView.setOnItemClickListener(this);
		
		titleScrollView = (SyncHorizontalScrollView) findViewById(R.id.title_horsv);
		titleScrollView.setHandler(handler);
		titleScrollView.setScrollListener(createScrollListener());
		
		contentScrollView = (SyncHorizontalScrollView) findViewById(R.id.content_horsv);
		contentScrollView.setHandler(handler);
		contentScrollView.setScrollListener(createScrollListener());
		
		// Each scroll view is linked to the other, so scrolling either moves both.
		titleScrollView.setLinkedView(contentScrollView);
		contentScrollView.setLinkedView(titleScrollView);
		
		// The adapters keep these list objects, so refreshes clear and refill them in place rather
		// than replacing them.
		leftItems = new ArrayList<>();
		rightItems = new ArrayList<>();
		
		rightAdapter = new RightPriceAdapter(this, rightItems);
		leftAdapter = new LeftItemAdapter(this, leftItems);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			
			case R.id.ibtnSet:
				openActivity(AtySet.class, false);

				break;
			case R.id.ibtnEdit:
				openActivity(AtyEditOptional.class, false);

				break;
			default:
				// Any view other than the two buttons is treated as a sort header; with no model
				// loaded nothing happens.
				if (marketModel == null)
				{
					break;
				}
				DrawableCenterTextView ctv = (DrawableCenterTextView) v;
				// Moving to another header resets clicked, so a new column starts up. Example: tap
				// column 3 gives an up arrow and sortMarkets(3, true); tapping 3 again gives a
				// down arrow and (3, false); tapping 5 gives up and (5, true).
				if (selectedView != null)
				{
					selectedView.setCompoundDrawables(null, null, null, null);
					if (!selectedView.equals(ctv))
					{
						clicked = false;
					}
				}
				
				Drawable drawable = null;
				if (clicked)
				{
					clicked = false;
					// 下箭头
					drawable = this.getResources().getDrawable(R.drawable.ic_arrow_down);
				}
				else
				{
					clicked = true;
					// 上箭头
					drawable = this.getResources().getDrawable(R.drawable.ic_arrow_up);
				}
				
				// 这一步必须要做，否则不会显示
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				
				ctv.setCompoundDrawables(null, null, drawable, null);
				
				selectedView = ctv;
				
				// 执行排序
				marketModel.sortMarkets((Integer)v.getTag(), clicked);
				
				// 刷新数据
				refreshLeftData();
				
				leftListView2.setAdapter(leftAdapter);
				
				refreshRightData();
				leftListView.setAdapter(rightAdapter);
				
				
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists are filled from marketModel in the same order, so a position from either list
		// picks the same entity.
		if (marketModel != null)
		{
			EntyMarket entyMarket = marketModel.getMarkets().get(position);
			
			Intent intentKLineLand = new Intent(this, AtyTimesharingKLine.class);
			ATradeApp.tradeConfig.setMarketType(2);
			ATradeApp.tradeConfig.setCurrentIndex(position);
			ATradeApp.tradeConfig.setPeriodIndex(0);
			ATradeApp.tradeConfig.setWareIds(marketModel.getWareIds());
			ATradeApp.tradeConfig.setWareNames(marketModel.getWareNames());
			intentKLineLand.putExtra("ListArray", entyMarket);
			startActivity(intentKLineLand);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The arrow is removed but clicked is kept, so the next tap on the same header continues
		// the toggle from the last direction.
		if (selectedView != null)
		{
			selectedView.setCompoundDrawables(null, null, null, null);
		}
	}
	
	@Override
	protected void onStart()
	{
		LogUtil.info(logTag2, "2、注册Receiver和绑定Service=====>onStart");
		
		// The receiver and the service binding last from onStart to onStop; onStop undoes them in
		// reverse and cancels the refresh timer and task so they stop firing.
		broadcastManager.registerReceiver(messageReceiver, filter);
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		LogUtil.info(logTag2, "2、解除Service绑定和注销Receiver=====>onStop()");
		
		unbindService(serviceConnection);
		broadcastManager.unregisterReceiver(messageReceiver);
		
		if (refreshTimer != null)
		{
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshTask != null)
		{
			refreshTask.cancel();
			refreshTask = null;
		}

		super.onStop();
	}
	
	protected class MessageBackReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents with this action update the lists, and other actions are just logged;
			// the pushed rows update marketModel, then both lists are refilled and rebound.
			if(intent.getAction().equals("com.quarilia.message_ACTION")){
				List<SerializableMap> message = (List<SerializableMap>) intent.getSerializableExtra("message");
				LogUtil.info(AtyOptionalBase.logTag2, "UI层接收到行情推送记录数："+"listSerMaps.size()："+message.size());
				if (AtyOptionalBase.marketModel != null && !CollectionUtils.isEmpty(message)) {
					AtyOptionalBase.marketModel.updateMarkets(message);
					refreshLeftData();
					leftListView2.setAdapter(leftAdapter);
					refreshRightData();
					leftListView.setAdapter(rightAdapter);
				}
			}else{
				LogUtil.info(AtyOptionalBase.logTag2,"2、接受非正式数据=====>" +intent);
			}
		}
	}

}
