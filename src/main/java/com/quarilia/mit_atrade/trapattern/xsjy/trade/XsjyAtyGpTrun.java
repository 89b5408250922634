/*
 * Screen that re-lists an existing order for transfer: onResume shows the order map passed in the
 * intent, queries its ware, registers a local push receiver and binds BackGoService, and onPause
 * undoes the last two. handleTradeMessage applies messages by code: 1001 refreshes the quote
 * panel, 10002 replaces wareInfo with the queried ware, and 10003 reports an order result. The
 * price buttons step by MINCHGPRICE within the LIMITDOWN to LIMITUP range held in wareInfo.
 * TokenTask fetches a token, then sends an order opposite in direction to the original through
 * XsjyTradeHelper. Pushes for this ware are merged into ATradeApp.quoteCache and posted as 1001.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.jq.JqQueryAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XsjyAtyGpTrun extends AtyBase implements android.view.View.OnClickListener
{
	//logcat查询用的TAG
	static final String TAG = LogUtil.simpleNameOf(XsjyAtyGpTrun.class);

	/**
	 * 挂牌转让:
	 */
	//订单编号
	private TextView orderText;
	//交易时间
	private TextView timeText;
	//商品名称
	private TextView wareNameText;
	//买卖类型
	private TextView typeText;
	//成交价格
	private TextView dealPriceText;
	//成交数量
	private TextView dealNumText;
	//价格加按钮
	private Button priceRaiseButton;
	//价格减按钮
	private Button priceReduceButton;
	//价格输入框
	EditText priceInput;
	//显示隐藏报价按钮
	private Button showPriceButton;
	//显示、隐藏报价的布局
	private LinearLayout displayPriceLayout;
	//是否隐藏
	String hideFlag = "1";

	//市场参考价
	private TextView gpPriceText;
	//可挂牌数量
	private TextView canGpNumText;
	//挂牌数量
	EditText gpNumInput;
	//平开仓
	private RadioButton openFlatRadio;
	//匿名开关
	private ToggleButton anonymousToggle;
	//摘牌方式
	TextView zhaipaiWayText;
	//卖出价
	TextView salePriceText;
	//卖出量
	TextView saleNumText;
	//买入价
	TextView buyPriceText;
	//买入量
	TextView buyNumText;
	//最新价
	TextView newPriceText;
	//涨幅
	TextView zfText;
	//涨停价
	TextView raiseStopText;
	//跌停价
	TextView loseStopText;

	//挂牌按钮
	Button gpButton;

	/**
	 * 交易请求处理对象
	 */
	private XsjyTradeHelper orderController;

	/**
	 * Created once in onCreate, registered on each onResume and unregistered on each onPause
	 * through localBroadcastManager, so quote updates arrive only between those calls.
	 */
	private PushReceiver pushReceiver;
	private IntentFilter pushFilter;

	// 全局Handler
	private Handler messageHandler;

	/**
	 * 服务端通信连接对象
	 */
	IBackService socketClient;

	//后台服务的intent
	private Intent backServiceIntent;

	/**
	 * Local broadcasts reach only receivers in this app process, and this one instance both
	 * registers and unregisters pushReceiver.
	 */
	private LocalBroadcastManager localBroadcastManager;

	/**
	 * 获取令牌的异步任务
	 */
	private TokenTask tokenTask;
	/**
	 * Two-step submission: doInBackground fetches a token off the UI thread, and onPostExecute,
	 * back on the UI thread, reads the current inputs and wareInfo and hands the full order to
	 * orderController. An AsyncTask instance can be executed only once.
	 */
	private final class TokenTask extends AsyncTask
	{
		//执行业务请求
		private Map<String, Object> fetchToken()
		{
			// Starts empty rather than null, so a failed request reaches onPostExecute as an empty
			// map and takes the network-error branch.
			Map<String, Object> validMap = new HashMap<String, Object>();

			try
			{
				//调用业务请求
				CommonAdapter commonAdapter = new CommonAdapter();
				// Any exception here is printed and swallowed, and the caller then gets the empty
				// map.
				validMap = commonAdapter.queryMt1009();

			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return validMap;
		}

		/**
		 * 说明：异步线程开始处理
		 */
		@Override
		protected Object doInBackground(Object[] params)
		{
			return fetchToken();
		}

		/**
		 * 说明：异步线程处理完成后的结果处理
		 */
		@Override
		protected void onPostExecute(Object result)
		{
			Map<String, Object> map = (Map<String, Object>)result;
			// A token is required: null, empty or token-less replies all fall to the toast below,
			// and no order is sent.
			if (map != null && map.size() > 0 && map.containsKey("TOKEN"))
			{
				// Trader id and password come from the JQ pattern settings, not from the order
				// being transferred.
				PatternInfo pinfo = ATradeApp.tradeConfig.getPatternInfo(PatternType.JQ);
				//下单参数map
				Map<String, String> placeOrderMap = new HashMap<String, String>();
				placeOrderMap.put("TOKEN", map.get("TOKEN").toString());//令牌取值
				placeOrderMap.put("TRADERID", pinfo.getTraderId());//资金账户
				placeOrderMap.put("TRADEPWD",pinfo.getTradePassword());//交易密码
				// wareInfo holds the queried ware once the 10002 reply has arrived, and before
				// that the order fields copied in onResume.
				placeOrderMap.put("WAREID", wareInfo.get("WAREID"));//商品号
				placeOrderMap.put("PRICE", priceInput.getText().toString());//价格
				placeOrderMap.put("NUM", gpNumInput.getText().toString());//数量
				//根据平开仓选择结果，判断平仓或开仓
				String openflat = "";
				// A checked radio sends A, an unchecked one sends B.
				if(openFlatRadio.isChecked())
				{
					openflat = "A";
				}
				else
				{
					openflat = "B";
				}
				placeOrderMap.put("OPENFLAT",openflat);//平开标识
				placeOrderMap.put("HIDE", hideFlag);//是否隐藏

				//买卖方向与原订单相反
				if ("S".equals(orderData.get("BUYORSAL")))
				{
					placeOrderMap.put("BUYORSAL", "B");
				}
				else
				{
					// S becomes B; B, a missing value or any other value becomes S.
					placeOrderMap.put("BUYORSAL", "S");
				}

				placeOrderMap.put("DBTYPE", "0");

				//设置自动开平仓标志，默认值"0"
				if("".equals(PrefUtil.getString(XsjyAtyGpTrun.this, "xsjyopenorcolse")) || PrefUtil.getString(XsjyAtyGpTrun.this, "xsjyopenorcolse")==null)
				{
					// Empty or null preference text falls back to "0"; any other stored text is
					// sent unchanged.
					placeOrderMap.put("AUTOBS", "0");
				}
				else
				{
					placeOrderMap.put("AUTOBS", PrefUtil.getString(XsjyAtyGpTrun.this, "xsjyopenorcolse"));
				}
				// orderController was built with messageHandler, and the 10003 case of
				// handleTradeMessage is where order results are shown.
				orderController.placeOrder(placeOrderMap);
			}
			else
			{
				//令牌错误或请求错误
				ToastUtil.showToast(XsjyAtyGpTrun.this, "网络错误！");
			}

			// Runs on both branches, so the loading dialog closes whether or not an order was
			// sent.
			loadingDialog.dismiss();
			super.onPostExecute(result);
		}

	}

	//挂牌转让信息
	Map orderData = new HashMap();

	//挂牌转让信息存入到此
	Map<String, String> wareInfo = new HashMap<String, String>();

	/**
	 * 加载对话框
	 */
	LoadingDialog2 loadingDialog;

	private ImageButton backButton;

	private TextView titleText;

	//与后台服务的连接
	private ServiceConnection serviceConnection = new GpTrunServiceConnection(this);

	/**
	 * Another way to submit: it skips the token, sends a contract-based request (CONTNO, CONTDATE)
	 * through JqQueryAdapter.queryMtjq1002, and shows the reply in a confirm dialog.
	 */
	final class SubmitTask extends AsyncTask
	{
		SubmitTask()
		{
		}

		//执行业务请求
		private Map<String, Object> submitOrder(Map<String, String>... params)
		{
			JqQueryAdapter adapter = new JqQueryAdapter();
			Map<String, Object> map = new HashMap<String, Object>();
			PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternType.JQ);
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("TRADERID", patternInfo.getTraderId());
			paramMap.put("TRADEPWD", patternInfo.getTradePassword());
			// Every key read below must be present in params[0], because each value is
			// dereferenced with toString() outside the try block.
			paramMap.put("WAREID", params[0].get("WAREID").toString());
			paramMap.put("CONTNO", params[0].get("CONTNO").toString());
			paramMap.put("CONTDATE", params[0].get("CONTDATE").toString());
			paramMap.put("PRICE", params[0].get("PRICE").toString());
			paramMap.put("NUM", params[0].get("NUM").toString());
			paramMap.put("BUYORSAL", params[0].get("BUYORSAL").toString());
			paramMap.put("AUTOBS", params[0].get("AUTOBS").toString());
			paramMap.put("HIDE",params[0].get("HIDE").toString());

			try
			{
				// Only the request itself is guarded; on failure map stays empty, and
				// onPostExecute then finds no state in it.
				map = adapter.queryMtjq1002(paramMap);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return map;
		}

		/**
		 * 说明：异步线程开始处理
		 */
		@Override
		protected Object doInBackground(Object[] params)
		{
			return submitOrder((Map<String, String>) params[0]);
		}

		/**
		 * 说明：异步线程处理完成后的结果处理
		 */
		@Override
		protected void onPostExecute(Object result)
		{
			Map<String, Object> map = (Map<String, Object>)result;
			// Dismissed before the reply is inspected, so no branch leaves the dialog open,
			// including the ones that only log.
			loadingDialog.dismiss();
			if (map != null)
			{
				try
				{
					// A reply without a state field is only logged. Success shows MSG or a default
					// text. A failure that has MSG shows it and passes the reply to
					// session.handle. A failure without MSG shows nothing.
					if (ViewFormatUtils.hasState(map))
					{
						if (ViewFormatUtils.isSuccess(map))
						{
							//委托成功
							if (ViewFormatUtils.hasMessage(map))
							{
								showConfirmDialog(XsjyAtyGpTrun.this, map.get("MSG").toString());
							}
							else
							{
								showConfirmDialog(XsjyAtyGpTrun.this, "委托成功！");
							}
						}
						else
						{
							LogUtil.error(TAG, "转让发生异常4");
							//委托失败
							if (ViewFormatUtils.hasMessage(map))
							{
								showConfirmDialog(XsjyAtyGpTrun.this, map.get("MSG").toString());

								//handle error msg
								session.handle(null, XsjyAtyGpTrun.this, map, true);
							}
						}
					}
					else
					{
						LogUtil.error(TAG, "转让发生异常3");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					LogUtil.error(TAG, "转让发生异常2");
				}
			}
			else
			{
				LogUtil.error(TAG, "转让发生异常1");
			}
		}

	}

	/**
	 * Builds the handler, token task, order helper and loading dialog before the views. It also
	 * prepares the push receiver, filter and service intent that onResume registers and binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xsjy_aty_gp_turn);

		/**
		 * 初始化数据
		 */
		//业务请求异步响应回调handler
		messageHandler = new GpTrunHandler(this);

		//初始化令牌请求
		tokenTask = new TokenTask();
		//初始化交易请求处理实例
		orderController = new XsjyTradeHelper(messageHandler);
		/**
		 * 初始化UI
		 */
		//初始化加载对话框
		loadingDialog = LoadingDialog2.createDialog(this);

		//底层行情数据广播
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		pushReceiver = new PushReceiver();
		backServiceIntent = new Intent(this, BackGoService.class);
		pushFilter = new IntentFilter();
		pushFilter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
		// Both actions are registered, but PushReceiver acts only on SOCKET_PUSH_DATA_ACTION, so
		// heartbeats are received and ignored.
		pushFilter.addAction("SOCKET_PUSH_DATA_ACTION");
		//获取界面中的资源控件
		backButton = (ImageButton)findViewById(R.id.trade_ibtn_back);
		backButton.setOnClickListener(this);

		titleText = (TextView)findViewById(R.id.trade_tv_title);
		titleText.setText("挂牌转让");

		//订单编号
		orderText = (TextView)findViewById(R.id.tv_order);
		//交易时间
		timeText = (TextView)findViewById(R.id.tv_time);
		//商品名称
		wareNameText = (TextView)findViewById(R.id.tv_ware_name);
		//买卖类型
		typeText = (TextView)findViewById(R.id.tv_type);
		//成交价格
		dealPriceText = (TextView)findViewById(R.id.tv_deal_price);
		//成交数量
		dealNumText = (TextView)findViewById(R.id.tv_deal_num);
		//价格加减按钮
		priceReduceButton = (Button)findViewById(R.id.trade_btn_price_reduce);
		priceRaiseButton = (Button)findViewById(R.id.trade_btn_price_raise);
		priceRaiseButton.setOnClickListener(this);
		priceReduceButton.setOnClickListener(this);
		priceInput = (EditText)findViewById(R.id.trade_edit_price_input);//价格

		//显示隐藏报价的布局
		displayPriceLayout = (LinearLayout)findViewById(R.id.ll_display_price);
		// Starts hidden; btn_display_price flips it by comparing the button's label text.
		displayPriceLayout.setVisibility(View.GONE);
		//显示隐藏报价按钮
		showPriceButton = (Button)findViewById(R.id.btn_display_price);
		showPriceButton.setOnClickListener(this);

		//市场参考价
		gpPriceText = (TextView)findViewById(R.id.tv_gp_price);
		//可挂牌数量
		canGpNumText = (TextView)findViewById(R.id.tv_can_gp_num);
		//挂牌数量
		gpNumInput = (EditText)findViewById(R.id.et_gp_num);
		//平开仓
		openFlatRadio = (RadioButton)findViewById(R.id.trade_rbtn_make);
		//匿名开关
		anonymousToggle = (ToggleButton)findViewById(R.id.tgbtn_anonymous);
		//摘牌方式
		zhaipaiWayText = (TextView)findViewById(R.id.tv_zhaipai_way);
		//卖出价
		salePriceText = (TextView)findViewById(R.id.tv_sale_price);
		//卖出量
		saleNumText = (TextView)findViewById(R.id.tv_sale_num);
		//买入价
		buyPriceText = (TextView)findViewById(R.id.tv_buy_price);
		//买入量
		buyNumText = (TextView)findViewById(R.id.tv_buy_num);
		//最新价
		newPriceText = (TextView)findViewById(R.id.tv_new_price);
		//涨幅
		zfText = (TextView)findViewById(R.id.tv_zf);
		//涨停价
		raiseStopText = (TextView)findViewById(R.id.tv_raise_stop);
		//跌停价
		loseStopText = (TextView)findViewById(R.id.tv_lose_stop);

		//挂牌按钮
		gpButton = (Button)findViewById(R.id.btn_gp);
		// One onClick serves the back, price step, show-quote and list buttons, dispatched by view
		// id.
		gpButton.setOnClickListener(this);

		/**
		 * 设置匿名开关的监听器
		 */
		anonymousToggle.setOnCheckedChangeListener(new HideSwitchListener(this));
	}

	/**
	 * 重写onPause方法，解除服务绑定和广播注册
	 */	
	@Override
	protected void onPause() {
		// Mirrors onResume: each pause unbinds the service and unregisters the receiver, and each
		// resume binds and registers them again.
		super.onPause();
		if (this.serviceConnection != null) {
			unbindService(this.serviceConnection);
			this.localBroadcastManager.unregisterReceiver(this.pushReceiver);
		}
	}

	/**
	 * Runs on every resume, not only the first: it reloads the order map, merges it into wareInfo,
	 * re-queries the ware, then registers the receiver and binds the service. The intent extras
	 * must hold a map under "map" that contains WAREID, because getExtras() and toString() are
	 * called on them directly.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		//接收上一个界面传值，挂牌转让的订单信息
		orderData = (Map)getIntent().getExtras().get("map");
		// After a 10002 reply, wareInfo is the queried ware map, so this putAll writes order
		// fields over that ware's entries that have the same keys.
		wareInfo.putAll(orderData);
		//订单编号
		if (orderData.containsKey("CONTNO"))
		{
			orderText.setText(orderData.get("CONTNO") + "");
		}

		//交易时间
		if (orderData.containsKey("TIME"))
		{
			timeText.setText(orderData.get("TIME") + "");
		}

		//商品名称
		if (orderData.containsKey("WAREID"))
		{
			wareNameText.setText(orderData.get("WAREID") + "");
		}

		//买卖类型
		if ("B".equals(orderData.get("BUYORSAL")))
		{
			typeText.setText("采购");
		}
		else if ("S".equals(orderData.get("BUYORSAL")))
		{
			typeText.setText("销售");
		}

		//成交价格
		if (orderData.containsKey("PRICE"))
		{
			dealPriceText.setText(orderData.get("PRICE") + "");
		}

		//成交数量
		if (orderData.containsKey("NUM"))
		{
			dealNumText.setText(orderData.get("NUM") + "");
			// The listable quantity shown is the full NUM of the original order.
			canGpNumText.setText(orderData.get("NUM") + "");//设置可挂牌数量
		}

		//查品种和要完成转让信息需要的品种信息
		orderController.queryWare(orderData.get("WAREID").toString());

		/**
		 * 注册推送数据广播接收器
		 */
		this.localBroadcastManager.registerReceiver(
				this.pushReceiver, this.pushFilter);
		/**
		 * 建立与服务端的连接
		 */
		this.bindService(this.backServiceIntent, this.serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * 说明：处理页面所有控件的点击操作
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.trade_btn_price_reduce://价格-
				// Stepping reads LIMITDOWN, LIMITUP and MINCHGPRICE from wareInfo, the same map
				// the 10002 reply fills and takes its limit prices from.
				if(priceInput.isEnabled() && wareInfo != null)
				{
					if (NumberUtils.isNumeric(priceInput.getText().toString().trim()))
					{
						// The background is picked from the price as it stands before this click's
						// step. It switches to the disabled look when that price equals LIMITDOWN,
						// with both sides parsed the same way and turned to text.
						if ((NumberUtils.parseDouble(priceInput.getText().toString().trim()) + "").equals(NumberUtils.parseDouble(wareInfo.get("LIMITDOWN")) + ""))
						{
							priceReduceButton.setBackgroundResource(R.drawable.bg_btn_reduce_disable);
						}
						else
						{
							priceReduceButton.setBackgroundResource(R.drawable.bg_btn_reduce);
						}
					}
					//价格大于跌停价时减去最小变动价，否则显示跌停价
					if (!priceInput.getText().toString().trim().equals(""))
					{

						String price = priceInput.getText().toString().trim();
						if (!NumberUtils.isNumeric(price))
						{
							// Non-numeric text is replaced by LIMITUP, the same start point as an
							// empty field below.
							priceInput.setText(NumberUtils.formatDecimalScale(wareInfo.get("LIMITUP"), 2));
							break;
						}
						// At or below the floor, the price snaps to LIMITDOWN instead of stepping
						// further; for example, 8.95 with LIMITDOWN 9.00 becomes 9.00.
						if (NumberUtils.parseDouble(price) <= NumberUtils.parseDouble(wareInfo.get("LIMITDOWN")))
						{
							priceInput.setText(NumberUtils.formatDecimalScale(
									wareInfo.get("LIMITDOWN"), 2));
							break;
						}
						//不是空，计算后显示计算结果
						String minus = NumberUtils.formatDecimalScale(
								String.valueOf(DecimalMath.subtract2(
										NumberUtils.parseDouble(price).doubleValue(),
										NumberUtils.parseDouble(wareInfo.get("MINCHGPRICE")).doubleValue()
										)),
								2);
						// One tick down: with MINCHGPRICE 0.01, 10.05 becomes 10.04, formatted to
						// two decimals. A result formatted as "0" clears the field.
						if (minus.equals("0"))
						{
							priceInput.setText("");
						}
						else
						{
							priceInput.setText(minus);
						}
					}
					else
					{
						// An empty field starts stepping down from LIMITUP.
						priceInput.setText(NumberUtils.formatDecimalScale(wareInfo.get("LIMITUP"),2));
					}
				}
				break;

			case R.id.trade_btn_price_raise://价格+
				if(priceInput.isEnabled() && wareInfo != null)
				{
					if (NumberUtils.isNumeric(priceInput.getText().toString().trim()))
					{
						// Mirrors the reduce case: the disabled raise look is chosen when the
						// price before the step equals LIMITUP.
						if ((NumberUtils.parseDouble(priceInput.getText().toString().trim()) + "").equals(NumberUtils.parseDouble(wareInfo.get("LIMITUP")) + ""))
						{
							priceRaiseButton.setBackgroundResource(R.drawable.bg_btn_raise_disable);
						}
						else
						{
							priceRaiseButton.setBackgroundResource(R.drawable.bg_btn_raise);
						}
					}
					// Unlike the reduce case, empty and non-numeric text share one branch, and
					// both start at LIMITDOWN.
					if (!priceInput.getText().toString().trim().equals("")
							&& NumberUtils.isNumeric(priceInput.getText().toString().trim()))
					{

						String price = priceInput.getText().toString().trim();
						// At or above the ceiling, the price snaps to LIMITUP; for example, 11.20
						// with LIMITUP 11.00 becomes 11.00.
						if (NumberUtils.parseDouble(price) >= NumberUtils.parseDouble(wareInfo.get("LIMITUP")))
						{
							//最接近的涨停板价格
							priceInput.setText(NumberUtils.formatDecimalScale(
									wareInfo.get("LIMITUP"), 2));
							break;
						}
						//不是空，计算后显示计算结果
						String plus = NumberUtils.formatDecimalScale(
								String.valueOf(DecimalMath.add2(
										NumberUtils.parseDouble(price).doubleValue(),
										NumberUtils.parseDouble(wareInfo.get("MINCHGPRICE")).doubleValue()
										)),
								2);
						// With MINCHGPRICE 0.01, 10.05 becomes 10.06; only a result formatted as
						// "0" clears the field.
						if (plus.equals("0"))
						{
							priceInput.setText("");
						}
						else
						{
							priceInput.setText(plus);
						}
					}
					else
					{
						priceInput.setText(NumberUtils.formatDecimalScale(wareInfo.get("LIMITDOWN"),2));
					}
				}
				break;

			case R.id.btn_display_price://显示或隐藏报价	
				// The state lives in the button label itself; a label that matches neither text
				// leaves everything unchanged.
				if("显示报价".equals(showPriceButton.getText()))
				{
					showPriceButton.setText("隐藏报价");
					displayPriceLayout.setVisibility(View.VISIBLE);
					showPriceButton.setBackgroundResource(R.drawable.bg_btn_choose_gp_pressed);
					break;
				}
				if("隐藏报价".equals(showPriceButton.getText()))
				{
					showPriceButton.setText("显示报价");
					displayPriceLayout.setVisibility(View.GONE);
					showPriceButton.setBackgroundResource(R.drawable.bg_btn_choose_gp_default);
					break;
				}
				break;

			case R.id.btn_gp://挂牌	
				//多次点击防重
				gpButton.setEnabled(false);

				// The button was disabled just above to block repeated taps. These validation
				// branches enable it again when price or quantity is empty; only length is checked
				// here, not whether the text is numeric.
				if(priceInput.getText().length() > 0)
				{
					if(gpNumInput.getText().length() > 0)
					{
						//点击挂牌，弹出确认框
						ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
						View layout = LayoutInflater.from(this).
								inflate(R.layout.confirm_order_dialog, null);
						//交易品种的cta编码
						TextView kindIdText = (TextView)layout.findViewById(R.id.kind_id);
						kindIdText.setText(wareInfo.get("WAREID"));
						//买卖方向
						TextView directionText = (TextView)layout.findViewById(R.id.order_direction);
						// Shows the direction opposite to the original, as TokenTask sends it: a B
						// order is listed as a sale, and any other as a purchase.
						if ("B".equals(orderData.get("BUYORSAL")))
						{
							directionText.setText("销售转");
						}
						else
						{
							directionText.setText("采购转");
						}

						LinearLayout typeLayout = (LinearLayout)layout.findViewById(R.id.ll_order_type);
						// The order-type row of the shared confirm layout is hidden, so the dialog
						// shows only ware, direction, price and quantity.
						typeLayout.setVisibility(View.GONE);

						TextView priceText = (TextView)layout.findViewById(R.id.kind_price);
						priceText.setText(priceInput.getText().toString());
						TextView numText = (TextView)layout.findViewById(R.id.kind_num);
						numText.setText(gpNumInput.getText().toString());

						builder.setContentView(layout);
						builder.setTitle("挂牌转让信息确认");
						//点击确认按钮
						builder.setPositiveButton("确定",
								new ConfirmOrderClickListener(this));
						//点击取消按钮
						builder.setNegativeButton("取消",
								new CancelOrderClickListener(this));
						builder.create().show();
					}
					else
					{
						ToastUtil.showToast(this, "请输入挂牌数量");
						gpButton.setEnabled(true);
					}
				}
				else
				{
					ToastUtil.showToast(this, "请输入价格");
					gpButton.setEnabled(true);
				}
				break;

				//返回	
			case R.id.trade_ibtn_back:
				finish();
				break;
		}
	}

	/**
	 * 说明：处理业务请求和行情推送的异步响应
	 */
	static void handleTradeMessage(XsjyAtyGpTrun activity, Message msg)
	{
		// Static, and given the activity explicitly, so it touches views only through that
		// reference. Codes: 1001 is a merged quote from PushReceiver, 10002 a ware query reply and
		// 10003 an order reply; other codes are ignored.
		switch (msg.what)
		{
			//行情推送
			case 1001:
				if (msg.obj != null)
				{
					Map<String, String> quote = (Map<String, String>)msg.obj;
					if (quote.containsKey("MINPICKUPNUM"))
					{
						// MINPICKUPNUM is forced to "1" only when the key exists; a quote without
						// it is left as is.
						quote.put("MINPICKUPNUM", "1");
					}
					// Each price colour comes from comparing that price with YCLOSEPRICE through
					// ViewFormatUtils.compareColor.
					activity.salePriceText.setTextColor(ViewFormatUtils.compareColor(quote.get("SALPRICE1"), quote.get("YCLOSEPRICE")));
					activity.salePriceText.setText(NumberUtils.formatTwoDecimals(quote.get("SALPRICE1"), 1));
					activity.saleNumText.setText(NumberUtils.formatTwoDecimals(quote.get("SALQTY1"), 1));
					activity.buyPriceText.setTextColor(ViewFormatUtils.compareColor(quote.get("BUYPRICE1"), quote.get("YCLOSEPRICE")));
					activity.buyPriceText.setText(NumberUtils.formatTwoDecimals(quote.get("BUYPRICE1"), 1));
					activity.buyNumText.setText(NumberUtils.formatTwoDecimals(quote.get("BUYQTY1"), 1));
					// This checks the quote for NEWPRICE and reads the value from it, as the
					// 10002 branch does.
					if (quote.containsKey("NEWPRICE"))
					{
						activity.newPriceText.setTextColor(ViewFormatUtils.compareColor(quote.get("NEWPRICE"), quote.get("YCLOSEPRICE")));
						activity.newPriceText.setText(NumberUtils.formatTwoDecimals(quote.get("NEWPRICE"), 1));
					}
					if (MapUtils.hasValue(quote, "ZDF"))
					{
						// A ZDF that formats to the "--" placeholder is shown in white. The break
						// here leaves the whole switch, and nothing else follows in this case.
						if ("--".equals(NumberUtils.formatWithPlaceholder(quote.get("ZDF"), 1)))
						{
							activity.zfText.setTextColor(ViewFormatUtils.COLOR_WHITE);
							activity.zfText.setText("--");
							break;
						}
						// The colour follows the raw text: a leading minus gives green, and
						// anything else, zero included, gives red.
						if (quote.get("ZDF").startsWith("-"))
						{
							activity.zfText.setTextColor(ViewFormatUtils.COLOR_GREEN);
						}
						else
						{
							activity.zfText.setTextColor(ViewFormatUtils.COLOR_RED);
						}
						activity.zfText.setText(NumberUtils.formatAmountTrimmed(quote.get("ZDF")));
					}
				}
				break;

			//品种信息查询结果
			case 10002:
				if (msg.obj != null)
				{
					Map result = (Map)msg.obj;
					if (ViewFormatUtils.isSuccess(result))
					{
						// Only the first DATAS entry is used, so a successful reply must carry at
						// least one.
						Map<String, String> ware = (Map<String, String>)((ArrayList)result.get("DATAS")).get(0);
						if (ware.containsKey("MINPICKUPNUM"))
						{
							ware.put("MINPICKUPNUM", "1");
						}
						// Replaces wareInfo entirely, so from here on price stepping and
						// TokenTask's WAREID read this ware map.
						activity.wareInfo = ware;
						activity.raiseStopText.setTextColor(ViewFormatUtils.compareColor(ware.get("LIMITUP"), ware.get("YCLOSEPRICE")));
						activity.raiseStopText.setText(NumberUtils.formatTwoDecimals(ware.get("LIMITUP"), 2));
						activity.loseStopText.setTextColor(ViewFormatUtils.compareColor(ware.get("LIMITDOWN"), ware.get("YCLOSEPRICE")));
						activity.loseStopText.setText(NumberUtils.formatTwoDecimals(ware.get("LIMITDOWN"), 2));
						// The cached quote is shown at once, without waiting for a push. It is
						// looked up through wareDetails, whose entry for this WAREID gives the KEY
						// used in quoteCache.
						if (ATradeApp.quoteCache.size() > 0 && ATradeApp.wareDetails.size() > 0)
						{
							Map<String, String> quote = ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(ware.get("WAREID")).get("KEY"));
							activity.salePriceText.setTextColor(ViewFormatUtils.compareColor(quote.get("SALPRICE1"), quote.get("YCLOSEPRICE")));
							activity.salePriceText.setText(NumberUtils.formatTwoDecimals(quote.get("SALPRICE1"), 1));
							activity.saleNumText.setText(NumberUtils.formatTwoDecimals(quote.get("SALQTY1"), 1));
							activity.buyPriceText.setTextColor(ViewFormatUtils.compareColor(quote.get("BUYPRICE1"), quote.get("YCLOSEPRICE")));
							activity.buyPriceText.setText(NumberUtils.formatTwoDecimals(quote.get("BUYPRICE1"), 1));
							activity.buyNumText.setText(NumberUtils.formatTwoDecimals(quote.get("BUYQTY1"), 1));
							if (quote.containsKey("NEWPRICE"))
							{
								activity.newPriceText.setTextColor(ViewFormatUtils.compareColor(quote.get("NEWPRICE"), quote.get("YCLOSEPRICE")));
								activity.newPriceText.setText(NumberUtils.formatTwoDecimals(quote.get("NEWPRICE"), 1));
							}
							if (MapUtils.hasValue(quote, "ZDF"))
							{
								if ("--".equals(NumberUtils.formatWithPlaceholder(quote.get("ZDF"), 1)))
								{
									activity.zfText.setTextColor(ViewFormatUtils.COLOR_WHITE);
									activity.zfText.setText("--");
									// As in 1001, the placeholder branch exits the switch.
									break;
								}
								if (quote.get("ZDF").startsWith("-"))
								{
									activity.zfText.setTextColor(ViewFormatUtils.COLOR_GREEN);
								}
								else
								{
									activity.zfText.setTextColor(ViewFormatUtils.COLOR_RED);
								}
								activity.zfText.setText(NumberUtils.formatAmountTrimmed(quote.get("ZDF")));
							}
						}
					}
				}
				break;

			//下单结果
			case 10003:
				if (msg.obj != null)
				{
					try
					{
						Map result = (Map)msg.obj;
						// Success, and a STATE 101 reply whose MSG contains 01149, both clear the
						// inputs, so a new price and quantity must be entered.
						if (ViewFormatUtils.isSuccess(result))
						{
							activity.showConfirmDialog(activity, "下单成功！");
							activity.priceInput.setText("");
							activity.gpNumInput.setText("");
							break;
						}
						if ("101".equals(result.get("STATE")) && result.get("MSG").toString().contains("01149"))
						{
							activity.showConfirmDialog(activity, "当前价格不是最优价，请重新挂牌");
							activity.priceInput.setText("");
							activity.gpNumInput.setText("");
							break;
						}
						// Any other failure goes to session.handle with the same arguments
						// SubmitTask uses.
						activity.session.handle(null, activity, result, true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
		}
	}

	//合并行情数据，推送数据覆盖原有数据，并计算涨跌和涨跌幅
	public static Map<String, String> mergeQuote(Map<String, String> oldMap,
			Map<String, String> newMap)
	{
		// Only keys already in oldMap survive: each takes newMap's value if present, otherwise its
		// old one, and keys found only in newMap are dropped. oldMap must be non-null, since it is
		// read at once.
		LogUtil.error(TAG, "aaaaaa:"+oldMap.toString()+",bbbbbb:"+newMap.toString());
		Map<String, String> mergedMap = new HashMap<String, String>();
		for(Map.Entry<String, String> entry : oldMap.entrySet())
		{
			if(newMap.containsKey(entry.getKey()))
			{
				mergedMap.put(entry.getKey().toString(), newMap.get(entry.getKey()).toString());
			}
			else
			{
				mergedMap.put(entry.getKey().toString(), entry.getValue().toString());
			}
		}
		LogUtil.error(TAG, "aaaaaacccccc:"+oldMap.toString()+",:"+newMap.toString());
		// Change and percentage are derived only when the push carries neither ZDF nor RAISELOSE
		// and has a NEWPRICE whose text does not start with "0". Otherwise the merged values
		// stand.
		if(!newMap.containsKey("ZDF") && !newMap.containsKey("RAISELOSE"))
		{
			if(newMap.containsKey("NEWPRICE") && !newMap.get("NEWPRICE").startsWith("0"))
			{
				// SETPRICE from the push is preferred, then the one in oldMap. For example,
				// NEWPRICE 10.50 and SETPRICE 10.00 give RAISELOSE 0.5, and ZDF comes from 0.5 /
				// 10.00 = 0.05 turned into a percent string.
				if(newMap.containsKey("SETPRICE") && newMap.containsKey("NEWPRICE") && !newMap.get("NEWPRICE").startsWith("0"))
				{
					mergedMap.put("RAISELOSE", DecimalMath.subtract2(
							NumberUtils.parseDoubleOrZero(newMap.get("NEWPRICE")), 
							NumberUtils.parseDoubleOrZero(newMap.get("SETPRICE")))+"");//涨跌
					//涨跌幅 = (最新价减上品卖买价)/上品卖买价*100%
					mergedMap.put("ZDF", DecimalMath.toPercentString(
							DecimalMath.divide2(
									DecimalMath.subtract2(
											NumberUtils.parseDoubleOrZero(newMap.get("NEWPRICE")), 
											NumberUtils.parseDoubleOrZero(newMap.get("SETPRICE"))),
											NumberUtils.parseDoubleOrZero(newMap.get("SETPRICE")))
							)+"");
				}
				else if(oldMap.containsKey("SETPRICE") && newMap.containsKey("NEWPRICE") && !newMap.get("NEWPRICE").startsWith("0"))
				{
					mergedMap.put("RAISELOSE", DecimalMath.subtract2(
							NumberUtils.parseDoubleOrZero(newMap.get("NEWPRICE")), 
							NumberUtils.parseDoubleOrZero(oldMap.get("SETPRICE")))+"");
					//涨跌幅 = (最新价减上品卖买价)/上品卖买价*100%
					mergedMap.put("ZDF", DecimalMath.toPercentString(
							DecimalMath.divide2(
									DecimalMath.subtract2(
											NumberUtils.parseDoubleOrZero(newMap.get("NEWPRICE")), 
											NumberUtils.parseDoubleOrZero(oldMap.get("SETPRICE"))),
											NumberUtils.parseDoubleOrZero(oldMap.get("SETPRICE")))
							)+"");
				}
				else
				{
					// With no SETPRICE in either map, both fields are set to the "--" text.
					mergedMap.put("RAISELOSE", "--");//涨跌
					mergedMap.put("ZDF", "--");//涨跌幅
				}
			}
		}
		LogUtil.error(TAG, "aaaaaadddddd:"+mergedMap.toString());
		return mergedMap;
	}
	/**
	 * 行情推送数据广播接收器
	 */
	private final class PushReceiver extends BroadcastReceiver
	{
		/**
		 * 说明：底层数据推送时被调用
		 */
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Heartbeat intents fail this check and do nothing.
			if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION"))
			{
				LogUtil.error(TAG, "###@@@$$$@@@###UI层收到行情推送响应数据");
				List<SerializableMap> beans = (List<SerializableMap>) intent.getSerializableExtra
						("message");
				// Each list element wraps the map of one pushed record.
				if (!CollectionUtils.isEmpty(beans))
				{
					for (int i = 0; i < beans.size(); i++)
					{
						SerializableMap temp = beans.get(i);
						Map<String,String> map = (Map<String,String>)temp.getMap();
						LogUtil.error(TAG, "######"+map.toString());
						//先判断WAREID是不是我们的交易品种
						if(map.containsKey("WAREID"))
						{
							// Pushes for other wares are ignored. The KEY of a matching push must
							// already be in ATradeApp.quoteCache, because mergeQuote reads the old
							// map.
							if (map.get("WAREID").equals(wareInfo.get("WAREID")))
							{
								// 合并对象
								Map<String,String> quoteMap = mergeQuote(ATradeApp.quoteCache.get(map.get("KEY")), map);
								LogUtil.error(TAG, "###@@@ddddd$$$@@@###");
								// The merged map is written back under the push's KEY, so later
								// pushes for this ware merge on top of it.
								ATradeApp.quoteCache.put(map.get("KEY"), quoteMap);

								// Posted to messageHandler as 1001, so the quote views are updated
								// by the message handler rather than directly in onReceive.
								Message msgJy = messageHandler
										.obtainMessage(1001);
								msgJy.obj = quoteMap;
								msgJy.sendToTarget();
							}
						}
					}
				}

			}
		}
	}
}
