/*
 * Base screen for the optional quote list: it prepares the broadcast filter, the service intent
 * and the header buttons, then lets a subclass build its list views through buildMenuItems.
 * refreshData queues a load task and QuoteFetchTask on one shared single-thread executor and
 * starts a 900 ms PriceSyncTask timer. QuoteFetchTask turns the saved optional codes into ware
 * detail maps, builds a quote map with buildQuoteResult and posts it to the handler as message
 * 11001, while UpdateCheckTask posts a version-check result as message 11003. The parsed list
 * lives in the static marketModel, which every instance and the subclass receiver share.
 */
package com.quarilia.mit_atrade.market.activity.optional;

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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.RangeUtils;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog.ConfirmDialogBuilder;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.OnItemClickListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.QuoteListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.QuoteParams;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.MarketListBase;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.market.client.MarketClient;
import com.quarilia.mit_atrade.trapattern.common.ExitDialog;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * 自选基类
 */
public abstract class AtyOptionalBase extends AtyBaseMenu implements View.OnClickListener, QuoteListener, OnItemClickListener
{
	
	/** 打开K线图 */
	@Override
	public final void openMarketDetail(int positon)
	{
		// A null marketModel, meaning no successful load yet or a failed last load, makes the tap
		// do nothing.
		if (marketModel != null)
		{
			// positon indexes marketModel in its current order, so after a sort the same row maps
			// to the re-sorted entry.
			EntyMarket entyMarket = marketModel.getMarkets().get(positon);
			
			Intent intentKLineLand = new Intent(this, AtyTimesharingKLine.class);
			// tradeConfig is global, so these values must be set before startActivity, and they
			// overwrite whatever an earlier open stored.
			ATradeApp.tradeConfig.setMarketType(2);
			ATradeApp.tradeConfig.setCurrentIndex(positon);
			ATradeApp.tradeConfig.setPeriodIndex(0);
			ATradeApp.tradeConfig.setWareIds(marketModel.getWareIds());
			ATradeApp.tradeConfig.setWareNames(marketModel.getWareNames());
			intentKLineLand.putExtra("ListArray", entyMarket);
			startActivity(intentKLineLand);
		}
	}
	
	/**
	 * 
	 * 显示版本更新提示对话框
	 */
	@SuppressWarnings("deprecation")
	protected final void showUpdateDialog(Map<String, Object> updateMap)
	{
		// updateMap must hold non-null CURVER, RELEASEDATE, UPDATELOG and UPDATEFLG values, since
		// each is read with toString; the log text is made half-width and normalized before
		// Html.fromHtml renders its markup.
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
		
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View dialogView = layoutInflater.inflate(R.layout.soft_update, null);
		((TextView) dialogView.findViewById(R.id.txtCurrentVersionVal)).setText(
				this.getResources().getString(R.string.versionName));
		
		((TextView) dialogView.findViewById(R.id.txtNewVersionVal)).setText(updateMap
				.get("CURVER").toString());
		((TextView) dialogView.findViewById(R.id.txtReleaseDateVal)).setText(updateMap
				.get("RELEASEDATE").toString());
		
		((TextView) dialogView.findViewById(R.id.txtNewVersionFeatureVal)).setText(Html
				.fromHtml((ViewFormatUtils.normalizeText(ViewFormatUtils
						.toHalfWidth(updateMap.get("UPDATELOG").toString())))));
		
		builder.setContentView(dialogView);
		builder.setTitle("更新提示");
		builder.setPositiveButton("立刻升级", new DownloadUpdateListener(this, updateMap));
		// Only flag B adds a dismiss button, so with any other flag the dialog offers the upgrade
		// button alone; the subclass never shows the dialog for flag A.
		if ("B".equals(updateMap.get("UPDATEFLG").toString()))
		{
			builder.setNegativeButton("稍后升级", new DismissDialogListener(this));
		}
		
		builder.create().show();
	}
	
	
	/**
	 * 更新检查
	 */
	protected final class UpdateCheckTask implements Runnable
	{
		/**
		 * Runs off the main thread: queryMt1002 is sent TYPE and VERSION from resources, and its
		 * result, null or not, rides in message 11003, which the subclass handleMessage checks for
		 * null and success.
		 */
		@Override
		public final void run()
		{
			// 发送消息给主线程
			Message message = handler.obtainMessage(11003);
			
			CommonAdapter adapterSt = new CommonAdapter();
			
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("TYPE", getResources().getString(R.string.update_market));
			paramsMap.put("VERSION", getResources().getString(R.string.versionName));
			message.obj = adapterSt.queryMt1002(paramsMap);
			
			message.sendToTarget();
		}
	}
	
	/**
	 * 行情列表数据刷新任务
	 */
	protected final class QuoteFetchTask implements Runnable
	{

		/**
		 * Message 11001 is obtained first and always sent, so the UI side gets a reply even when
		 * building the quotes fails; in that case obj is the empty quoteMap with no STATE.
		 */
		@Override
		public final void run()
		{
			// 发送消息给主线程
			Message message = handler.obtainMessage(11001);
			
			Map<String, Object> quoteMap = new HashMap<String, Object>();
			
			Map<String, String> paramsMap = new HashMap<String, String>();
			String exchange = quoteService.getOptionalCodes();
			
			List<Map<String,String>> hList=new ArrayList<Map<String,String>>(); 
			
			// 等待品种数据加载完成
			while (ATradeApp.waresByKey.size() == 0)
			{
				// Polls every 200 ms with no time limit until the ware table is filled; an
				// interrupt is only printed, so the loop keeps waiting.
				try
				{
					Thread.currentThread().sleep(200);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
			}
			
			// Optional codes arrive as one comma-separated string and are looked up in wareDetails
			// in saved order, e.g. "A,B" adds A's details then B's; a null or blank string leaves
			// hList empty.
			if (exchange != null && !exchange.trim().equals(""))
			{
				// A single code without a comma skips the split and is added directly.
				if (exchange.contains(","))
				{
					String[] keys = exchange.split(",");
					if (keys.length > 0)
					{
						for (int i = 0; i < keys.length; i++)
						{
							hList.add(ATradeApp.wareDetails.get(keys[i]));
						}
					}
				}
				else
				{
					hList.add(ATradeApp.wareDetails.get(exchange));
				}
			}
			paramsMap.put("SUBMARKET", getResources().getString(R.string.quotation_sub_market));
			try
			{
				// buildQuoteResult catches its own errors, so this catch only covers failures
				// before it returns, and quoteMap then stays empty.
				quoteMap = buildQuoteResult(hList);
			}
			catch (Exception e)
			{
				LogUtil.error(logTag2, "请求行情列表数据出错："+e.getMessage());
				e.printStackTrace();
			}
			
			message.obj = quoteMap;
			
			message.sendToTarget();
		}
	}
	
	/**
	 * 构建行情结果数据
	 */
	public static Map<String, Object> buildQuoteResult(
			List<Map<String, String>> entyMarketList)
	{
		// STATE starts as "0" and DATAS as an empty string; MSG and SIZE both hold reconnectCount
		// as text. DATAS is always replaced by the row list at the end, even after an exception,
		// so callers get every row built before the failure.
		Map<String, Object> quoteMap = new HashMap<String, Object>();
		quoteMap.put("STATE", "0");
		quoteMap.put("MSG", ATradeApp.reconnectCount + "");
		quoteMap.put("SIZE", ATradeApp.reconnectCount + "");
		quoteMap.put("DATAS", "");
		
		List<Map<String, String>> listAMaps = new ArrayList<Map<String, String>>();
		
		try
		{
			JSONArray feildNames = new JSONArray();
			StringBuilder sb =new StringBuilder("");
			// Field order matters for placeholders: indexes 1 and 2 are WAREID and WARENAME, which
			// the loop below fills from WID and WN instead of "0".
			feildNames = new JSONArray("[\"EXCHANGEID\",\"WAREID\",\"WARENAME\","
					+ "\"OPENPRICE\",\"NEWPRICE\",\"RAISELOSE\",\"HIGHPRICE\","
					+ "\"LOWPRICE\",\"AVGPRICE\",\"NOWNUM\",\"CONTNUM\","
					+ "\"HODENUM\",\"SETPRICE\",\"BUYPRICE1\",\"BUYPRICE2\","
					+ "\"BUYPRICE3\",\"BUYPRICE4\",\"BUYPRICE5\",\"BUYQTY1\","
					+ "\"BUYQTY2\",\"BUYQTY3\",\"BUYQTY4\",\"BUYQTY5\","
					+ "\"SALPRICE1\",\"SALPRICE2\",\"SALPRICE3\",\"SALPRICE4\","
					+ "\"SALPRICE5\",\"SALQTY1\",\"SALQTY2\",\"SALQTY3\",\"SALQTY4\","
					+ "\"SALQTY5\",\"ZDF\",\"COUNTMONEY\",\"COUNTDATE\","
					+ "\"HQTIME\",\"SYSTIME\",\"COUNTTIME\",\"MODE\","
					+ "\"FN\",\"FMVE\",\"MV\",\"HN\"]");
			
			// reconnectCount and the list size select this page's window; rows run from ise[0] up
			// to but excluding ise[1].
			int[] ise = RangeUtils.computeRange(ATradeApp.reconnectCount, entyMarketList.size());
			LogUtil.error(AtyOptionalBase.logTag2, "本页品种序号：" + ise[0] + "——" + ise[1]);
			for (int i =  ise[0];i < ise[1]; i++)
			{
				Map<String, String> arrayDatas = new HashMap<String, String>();
				// A cached quote for the row's KEY is used when present; otherwise a placeholder
				// holds every field as "0" except id and name.
				if (ATradeApp.quoteCache.containsKey(entyMarketList.get(i).get("KEY")))
				{
					arrayDatas = ATradeApp.quoteCache.get(entyMarketList.get(i).get("KEY"));
				}
				else
				{
					LogUtil.error(AtyOptionalBase.logTag2, "缓存中没有该品种"+entyMarketList.get(i).get("KEY"));
					for (int j = 0; j < feildNames.length(); j++)
					{
						if (j == 1)
						{
							arrayDatas.put("WAREID", entyMarketList.get(i).get("WID"));
						}
						else if (j == 2)
						{
							arrayDatas.put("WARENAME", entyMarketList.get(i).get("WN"));
						}
						else
							arrayDatas.put(feildNames.get(j).toString(), "0");
					}

				}
				
				// Collects each row's ware code followed by a comma, e.g. codes X and Y give
				// "X,Y,"; the trailing comma is cut before the text goes to extraInfo.
				sb.append(ATradeApp.wareCodes.get(arrayDatas.get("WAREID")) +",");
				
				// TIME is expected as hhmmss: a five-digit value gets one leading zero, e.g. 93015
				// becomes 093015 and HQTIME 09:30:15. A value still not six characters after one
				// zero gets no HQTIME.
				if(arrayDatas.containsKey("TIME"))
				{
					if(arrayDatas.get("TIME").length()!=6){
						arrayDatas.put("TIME", "0"+arrayDatas.get("TIME").toString());
					}
					if(arrayDatas.get("TIME").length()==6)
					arrayDatas.put("HQTIME", arrayDatas.get("TIME").substring(0, 2)+":"+arrayDatas.get("TIME").substring(2, 4)+":"+arrayDatas.get("TIME").substring(4));
				}
				
				listAMaps.add(arrayDatas);
			}

			if(!"".equals(ATradeApp.extraInfo))
			{
				ATradeApp.extraInfo =  sb.substring(0, sb.length()-1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		quoteMap.put("DATAS", listAMaps);
		
		return quoteMap;
	}

	
	/** 服务连接 */
	protected ServiceConnection serviceConnection = new PushServiceConnection(this);
	/** Handler */
	protected Handler handler;
	/** 套接字连接服务 */
	protected IBackService socketService;
	/** LocalBroadcastManager */
	protected LocalBroadcastManager broadcastManager;
	/** 行情服务 */
	protected MarketClient quoteService;
	/** Intent */
	protected Intent serviceIntent;
	/** IntentFilter */
	protected IntentFilter filter;
	/** 固定定时刷新任务 */
	protected TimerTask refreshTask;
	/** 固定定时刷新器 */
	protected Timer refreshTimer;
	protected QuoteParams sortState;
	private boolean specialOptional = false;
	
	// 行情模式显示实体
	protected static MarketListBase marketModel;
	protected TextView titleView;
	protected ImageButton setButton;
	protected Button editButton;
	protected static final String logTag2 = LogUtil.simpleNameOf(AtyOptionalBase.class);
	/**
	 * 线程池
	 */
	public static ExecutorService executor = Executors.newSingleThreadExecutor();
	
	/**
	 * 构建行情列表项
	 */
	protected abstract void buildMenuItems();
	
	/**
	 * 初始化视图
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected final void initViews()
	{
		// An existing sortState is kept, so only the first call creates QuoteParams(0, true).
		if (sortState == null)
		{
			sortState = new QuoteParams(0, true);
		}
		// 初始化handler
		handler = new OptionalMessageHandler(this);
	}
	
	/**
	 * 初始化数据
	 */
	@Override
	protected final void initData()
	{

		// filter and serviceIntent are only created here, and the subclass onStart registers and
		// binds with them, so they stay null until this runs.
		broadcastManager = LocalBroadcastManager.getInstance(this);
        serviceIntent = new Intent(this, BackGoService.class);
        // 注册广播
		filter = new IntentFilter();
		filter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
		filter.addAction("SOCKET_PUSH_DATA_ACTION");
		
		titleView = (TextView) findViewById(R.id.tvTitle);
		editButton = (Button) findViewById(R.id.ibtnEdit);
		editButton.setOnClickListener(this);
		setButton = (ImageButton) findViewById(R.id.ibtnSet);
		setButton.setOnClickListener(this);
		
		
		// specialOptional becomes true only when the is_sepcial_optional resource is exactly
		// "true".
		if ("true".equals(getResources().getString(R.string.is_sepcial_optional)))
		{
			specialOptional = true;
		}
		
		// Called last because the subclass buildMenuItems sets titleView's text, and titleView is
		// looked up just above.
		buildMenuItems();
        
	}
	
	/**
	 * 刷新数据
	 */
	@Override
	protected final void refreshData()
	{
		// Every refresh replaces quoteService with a new MarketClient; QuoteFetchTask reads the
		// optional codes from it.
		quoteService = new MarketClient(this, ATradeApp.patternType);

		// The executor has one thread, so OptionalLoadTask finishes before QuoteFetchTask starts.
		executor.execute(new OptionalLoadTask(this));
		
		if (ViewFormatUtils.isNetworkAvailable(this))
		{
			// 启动刷新线程
			executor.execute(new QuoteFetchTask());
			// 固定延时定时任务
			refreshTimer = new Timer();
			refreshTask = new PriceSyncTask(this);
			// PriceSyncTask first runs after 900 ms and then every 900 ms until onStop cancels the
			// timer and task; without a network no fetch or timer starts, only a toast.
			refreshTimer.schedule(refreshTask, 900, 900);
		}
		else
		{
			ToastUtil.showToast(this, R.string.network_except);
		}
	}
	
	@Override
	public final int getSelectedIndex()
	{
		return 2;
	}
	
	
	@Override
	public void onBackPressed()
	{
		// Back shows the exit dialog and does not call super, so the activity is not finished
		// here.
		ExitDialog.show(this);
	}
	
	protected abstract void handleMessage(Message msg);
	

	/**
	 * Only the set and edit buttons react here; the subclass overrides this to also handle sort
	 * headers.
	 */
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
			break;
		}
	}
	
}
