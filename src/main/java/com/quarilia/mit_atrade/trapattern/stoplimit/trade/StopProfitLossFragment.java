/*
 * Drives a screen for placing and cancelling stop-profit/stop-loss orders on a held position, with
 * an input form in a header above a pull-to-refresh list of existing orders. After creation it
 * loads the order list. A ware list arriving as message 10001 fills the spinner, takes the first
 * ware and loads its position detail, which sets the side, price limits, tick size and held
 * quantity. Submitting checks the inputs in confirmSubmit, then fetches a token whose result
 * starts SubmitOrderTask; cancelling follows the same token path into CancelOrderTask for
 * currentOrder. The position-detail, token, submit and cancel tasks share one progress dialog.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog.ConfirmDialogBuilder;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.third.wheelview.WheelView;
import com.quarilia.mit_atrade.third.wheelview.adapter.ArrayWheelAdapter;
import com.quarilia.mit_atrade.third.wheelview.adapters.NumericWheelAdapter;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgApi;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.StopLossListAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StopProfitLossFragment extends BaseFragment {

	/**
	 * Log tag used by every debug and error line in this class.
	 */
	static final String TAG = LogUtil.simpleNameOf(StopProfitLossFragment.class);
	/**
	 * Kept as a field so loadPositionDetail can check its status; an AsyncTask runs only once, so
	 * a finished one is replaced.
	 */
	private PositionDetailTask positionDetailTask;
	private PositionQueryTask positionQueryTask;
	/**
	 * Current trading account, read in onCreate; each request copies its trader id and trade
	 * password from it.
	 */
	private PatternInfo tradeAccount;
	/**
	 * One handler shared by the order list adapter and the RevokeService, so messages from both
	 * reach the same fragment.
	 */
	private Handler handler7;

	/**
	 * Adapter over stopList; PositionQueryTask refills that same list object and then notifies
	 * this adapter.
	 */
	private BaseArrayAdapter<Map<String, String>> stopAdapter;
	/**
	 * Backing list for wareAdapter; it is cleared and refilled in place so the spinner adapter
	 * keeps seeing it.
	 */
	List<Map<String, String>> wareList = new ArrayList<Map<String, String>>();
	SimpleAdapter wareAdapter;
	/**
	 * Format of invalidDate and of the date string parsed by showDatePicker, such as yyyyMMdd.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private ArrayList<Map<String, String>> stopList = new ArrayList<Map<String, String>>();
	
	/** 头部的View */
	private View headerView;

	private Spinner wareSpinner;
	private TextView sideView;
	private TextView numView;
	private TextView avgPriceView;
	private TextView limitDownView;
	private TextView newPriceView;
	private TextView limitUpView;
	private Button stopLossReduceButton;
	private Button stopLossRaiseButton;
	EditText stopLossEdit;
	private Button stopProfitReduceButton;
	private Button stopProfitRaiseButton;
	EditText stopProfitEdit;
	private Button numReduceButton;
	private Button numRaiseButton;
	EditText numEdit;
	TextView invalidDateView;
	Button selectDateButton;
	String invalidDate;
	
	private ToggleButton zsToggle;
	View zsMoreLayout;
	private ToggleButton zyToggle;
	View zyMoreLayout;
	
	private Button submitButton;

	/** 请求刷新或者加载更多的列表视图. */
	private PullToRefreshListView listView;

	/**
	 * Position side from BUYORSAL: 1 for "B", 2 for "S", 0 for any other value; 0 skips the range
	 * checks in confirmSubmit.
	 */
	int side;
	/**
	 * Price bounds and market price are kept as server strings and parsed again at each
	 * comparison.
	 */
	String limitDownPrice;
	String limitUpPrice;
	String newPrice;
	/**
	 * Tick size: the price step used by changePrice and the unit that prices must be whole
	 * multiples of in confirmSubmit.
	 */
	String minPrice;
	String wareId;
	String wareName;
	/**
	 * Held quantity; 0 when the server sends "--". It caps the order quantity and decides whether
	 * submit is enabled.
	 */
	int holdQuantity;
	
	/**
	 * Stays null until the first detail response with data; changeQuantity and changePrice do
	 * nothing while it is null.
	 */
	Map<String, String> positionDetail;
	private RevokeService revokeService;
	
	/**
	 * Order chosen in the list by message 0; CancelOrderTask and showTradeResultDialog read it.
	 */
	Map<String, String> currentOrder;
	ConfirmDialogBuilder confirmDialog;
	private ConfirmDialogBuilder resultDialog;
	/** 进度条 */
	private LoadingDialog2 progressDialog;
	/**
	 * Separate token tasks for submit (action 0) and cancel (action 1), so one running task does
	 * not block the other.
	 */
	TokenTask submitTokenTask;
	TokenTask cancelTokenTask;
	
	ConfirmDialogBuilder cancelConfirmDialog;
	private ConfirmDialogBuilder messageDialog3;
	
	/**
	 * Created in the field initializer, so it exists before onCreateView attaches it to the
	 * buttons.
	 */
	View.OnClickListener clickListener = new StopProfitLossClickListener(this);

	// 根据所选年月刷新日期, 并记录失效日期
	final void setupDateWheels(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
		// Starts from today's year and month; the year wheel index is added as an offset because
		// index 0 is the current year.
		Calendar calendar = Calendar.getInstance();
		// Setting the day to 1 first stops the lenient Calendar from rolling into the next month,
		// for example when today is the 31st and February is chosen.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + yearWheel.getCurrentItem());
		calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
		// Length of the chosen month, for example 28 for February in a non-leap year; the day
		// wheel range becomes 1 to this value.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The new adapter highlights today's day of the month (index day - 1), whatever month is
		// selected.
		dayWheel.setViewAdapter(new DateWheelAdapter(context, 1, maxDays, Calendar.getInstance()
				.get(Calendar.DAY_OF_MONTH) - 1));
		// Clamps the old day to the new month: day 31 (index 30) moved to February gives min(28,
		// 31) = 28, shown at index 27.
		int curDay = Math.min(maxDays, dayWheel.getCurrentItem() + 1);
		dayWheel.setCurrentItem(curDay - 1, true);
		String monthStr;
		// Month index 0..11 becomes a two-digit month 01..12; index 8 gives "09" and index 9 gives
		// "10".
		if (monthWheel.getCurrentItem() < 9) {
			monthStr = "0" + (monthWheel.getCurrentItem() + 1);
		} else {
			monthStr = "" + (monthWheel.getCurrentItem() + 1);
		};
		String dayStr;
		if (curDay < 10) {
			dayStr = "0" + curDay;
		} else {
			dayStr = String.valueOf(curDay);
		};
		// Builds the yyyyMMdd expiry date, for example a year followed by "02" and "28" when
		// February with day 28 is chosen.
		invalidDate = calendar.get(Calendar.YEAR) + monthStr + dayStr;
	}
	
	// 选中项文字高亮
	private final class DateWheelAdapter extends NumericWheelAdapter {
		int position, selectedIndex;

		public DateWheelAdapter(Context context, int minValue,
				int maxValue, int selectedIndex) {
			super(context, minValue, maxValue);
			this.selectedIndex = selectedIndex;
			useSmallTextSize();
		}

		@Override
		public final View getItem(int index, View cachedView,
				ViewGroup parent) {
			// Stores the index being built so configureTextView, reached while building this item,
			// can compare it with selectedIndex.
			position = index;
			return super.getItem(index, cachedView, parent);
		}

		@Override
		protected final void configureTextView(TextView textView) {
			super.configureTextView(textView);
			if (position == selectedIndex) {
				textView.setTextColor(0xFF0000F0);
			}
			textView.setTypeface(Typeface.SANS_SERIF);
		}
	}

	// 选中月份文字高亮
	private final class MonthWheelAdapter extends ArrayWheelAdapter<String> {
		int position, selectedIndex;

		public MonthWheelAdapter(Context context, String[] items,
				int selectedIndex) {
			super(context, items);
			this.selectedIndex = selectedIndex;
			useSmallTextSize();
		}

		@Override
		public final View getItem(int index, View cachedView, ViewGroup parent) {
			position = index;
			return super.getItem(index, cachedView, parent);
		}

		@Override
		protected final void configureTextView(TextView textView) {
			super.configureTextView(textView);
			if (position == selectedIndex) {
				textView.setTextColor(0xFF0000F0);
			}
			textView.setTypeface(Typeface.SANS_SERIF);
		}
	}
	
	// 提交止盈止损单
	private final class SubmitOrderTask extends AsyncTask<Object, Object, Object> {
		private String token;
		
		public SubmitOrderTask(String token) {
			super();
			this.token = token;
		}
		
		@Override
		protected final Object doInBackground(Object... arg0) {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("TRADEPWD",
					tradeAccount.getTradePassword());
			parameters.put("TRADERID",
					tradeAccount.getTraderId());
			parameters.put("SUBNO", tradeAccount.name);
			parameters.put("TOKEN", token);
			parameters.put("WAREID", wareId);
			// An empty stop-loss or stop-profit field is sent as "0", so only one of the two
			// prices needs to be filled.
			String stopLossPrice = stopLossEdit.getText().toString().trim();
			parameters.put("DOWNPRICE", stopLossPrice.equals("") ? "0" : stopLossPrice);
			String stopProfitPrice = stopProfitEdit.getText().toString().trim();
			parameters.put("UPPRICE", stopProfitPrice.equals("") ? "0" : stopProfitPrice);
			// Quantity is sent as typed; confirmSubmit has already rejected empty, zero or too
			// large values before this task runs.
			parameters.put("NUM", numEdit.getText().toString().trim());
			NfxgApi api = new NfxgApi();
			return api.request011016(parameters);
		}
		
		@Override
		protected final void onPostExecute(Object result) {
			@SuppressWarnings("unchecked")
			Map<String, Object> data = (Map<String, Object>) result;
			super.onPostExecute(data);
			
			LogUtil.debug(TAG,
					JsonUtils.formatJson(data.toString(),
							"  "));
			
			// The progress dialog was shown by TokenTask.onPreExecute and is closed here on
			// success and on failure.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// On success the form is reset to blank fields with their default hints, and the order
			// list is reloaded to show the new order.
			if (ViewFormatUtils.isSuccess(data)) {
				showMessageDialog(ViewFormatUtils.hasMessage(data) ? data.get("MSG").toString() : "下单成功");
				stopLossEdit.setText("");
				stopLossEdit.setHint("请输入价格");
				stopProfitEdit.setText("");
				stopProfitEdit.setHint("请输入价格");
				numEdit.setText("");
				numEdit.setHint("请输入数量");
				loadOrderList();
			} else {
				// Any failure response is passed to the shared session handler, which decides what
				// to show.
				session.handle(null, context, data, true);
			}
		}
		
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
		
	}
	
	// 撤销止盈止损单
	private final class CancelOrderTask extends AsyncTask<Object, Object, Object> {
		private String token;
		
		public CancelOrderTask(String token) {
			super();
			this.token = token;
		}
		
		@Override
		protected final Object doInBackground(Object... arg0) {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("TRADEPWD",
					tradeAccount.getTradePassword());
			parameters.put("TRADERID",
					tradeAccount.getTraderId());
			parameters.put("SERIALNO", currentOrder.get("BILLNO"));
			parameters.put("WAREID", currentOrder.get("WAREID"));
			parameters.put("TOKEN", token);	
			NfxgApi api = new NfxgApi();
			return api.request011017(parameters);
		}
		
		@Override
		protected final void onPostExecute(Object result) {
			@SuppressWarnings("unchecked")
			Map<String, Object> data = (Map<String, Object>) result;
			super.onPostExecute(data);
			
			LogUtil.debug(TAG,
					JsonUtils.formatJson(data.toString(),
							"  "));
			
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// After a successful cancel the list is reloaded so the order shows its new state.
			if (ViewFormatUtils.isSuccess(data)) {
				showMessageDialog(ViewFormatUtils.hasMessage(data) ? data.get("MSG").toString() : "撤单成功");
				loadOrderList();
			} else {
				session.handle(null, context, data, true);
			}
		}
		
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
		
	}

	/**
	 * Loads the held position for wareId and fills the header: side, quantity, average price,
	 * limit prices, market price and tick size.
	 */
	private final class PositionDetailTask extends
			AsyncTask<Object, Object, Object> {

		@Override
		protected final Object doInBackground(Object... arg0) {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("TRADEPWD", tradeAccount
					.getTradePassword());
			parameters.put("TRADERID", tradeAccount
					.getTraderId());
			parameters.put("WAREID", wareId);
			NfxgApi api = new NfxgApi();
			return api.request011043(parameters);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute(result);

			Map<String, Object> response = (Map<String, Object>) result;
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Also ends any pull-to-refresh, since a refresh can lead to this request.
			listView.onRefreshComplete();
			LogUtil.debug(TAG,
					JsonUtils.formatJson(response.toString(),
							"  "));
			
			if (ViewFormatUtils.isSuccess(response)) {
				ArrayList<Map<String, String>> detailList = (ArrayList<Map<String, String>>) response.get("DATAS");
				// Only the first DATAS row is used; an empty list leaves all earlier values and
				// views as they were.
				if (detailList.size() > 0) {
					positionDetail = detailList.get(0);
					// Inputs are cleared because a new ware makes the old prices and quantity
					// meaningless.
					stopLossEdit.setText("");
					stopLossEdit.setHint("请输入价格");
					stopProfitEdit.setText("");
					stopProfitEdit.setHint("请输入价格");
					numEdit.setText("");
					numEdit.setHint("请输入数量");
					Map<String, String> dataItem = detailList.get(0);
					// A missing BUYORSAL leaves side at its previous value.
					if (MapUtils.hasKeyValue(dataItem, "BUYORSAL")) {
						if (dataItem.get("BUYORSAL").equals("B")) {
							side = 1;
							sideView.setText("持仓: 采购");
						} else if (dataItem.get("BUYORSAL").equals("S")) {
							side = 2;
							sideView.setText("持仓: 销售");
						} else {
							side = 0;
							sideView.setText("持仓: " + dataItem.get("BUYORSAL"));
						}
					} 
					// Each field is read only when present, so a missing limit keeps the previous
					// ware's value in both the view and the field.
					if (MapUtils.hasKeyValue(dataItem, "NUM")) {
						numView.setText("数量: " + dataItem.get("NUM"));
					}
					if (MapUtils.hasKeyValue(dataItem, "AVGPRICE")) {
						avgPriceView.setText("持仓均价: " + dataItem.get("AVGPRICE"));
					}
					if (MapUtils.hasKeyValue(dataItem, "LIMITDOWN")) {
						limitDownView.setText("跌停: " + dataItem.get("LIMITDOWN"));
						limitDownPrice = dataItem.get("LIMITDOWN");
					}
					if (MapUtils.hasKeyValue(dataItem, "NEWPRICE")) {
						newPriceView.setText("市价: " + dataItem.get("NEWPRICE"));
						newPrice = dataItem.get("NEWPRICE");
					}
					if (MapUtils.hasKeyValue(dataItem, "LIMITUP")) {
						limitUpView.setText("涨停: " + dataItem.get("LIMITUP"));
						limitUpPrice = dataItem.get("LIMITUP");
					}
					if (MapUtils.hasKeyValue(dataItem, "MINPRICE")) {
						minPrice = dataItem.get("MINPRICE");
					}
					// The server sends "--" for no holding; that is mapped to a quantity of 0.
					if (dataItem.get("NUM").equals("--")) {
						holdQuantity = 0;
					} else {
						holdQuantity = NumberUtils.parseInteger(dataItem.get("NUM"));
					}
					// With nothing held, submit is disabled and a toast explains why; otherwise
					// the hints show the allowed price ranges.
					if (holdQuantity == 0) {
						submitButton.setEnabled(false);
						showToast("您当前没有该商品的持仓，不能进行止盈止损操作");
					} else {
						submitButton.setEnabled(true);
						// For a purchase position (side 1) the stop loss lies between the lower
						// limit and the market price, and the stop profit between the market price
						// and the upper limit; for a sale (side 2) the ranges are swapped.
						if (side == 1) {
							stopLossEdit.setHint("介于" + dataItem.get("LIMITDOWN") + "~" + dataItem.get("NEWPRICE"));
							stopProfitEdit.setHint("介于" + dataItem.get("NEWPRICE") + "~" + dataItem.get("LIMITUP"));
						} else if (side == 2) {
							stopLossEdit.setHint("介于" + dataItem.get("NEWPRICE") + "~" + dataItem.get("LIMITUP"));
							stopProfitEdit.setHint("介于" + dataItem.get("LIMITDOWN") + "~" + dataItem.get("NEWPRICE"));
						}
					}
				}
			} else {
				session.handle(null, context, response, true);
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

	}

	/**
	 * Loads the list of stop orders and replaces stopList with the DATAS rows from the response.
	 */
	private final class PositionQueryTask extends
			AsyncTask<Object, Object, Object> {
		@Override
		protected final Object doInBackground(Object... arg0) {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("TRADERID", tradeAccount.getTraderId());
			parameters.put("TRADEPWD", tradeAccount.getTradePassword());
			NfxgApi queryService = new NfxgApi();
			return queryService.request011020(parameters);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute(result);

			Map<String, Object> response = (Map<String, Object>) result;

			LogUtil.debug(TAG,
					JsonUtils.formatJson(response.toString(),
							"  "));

			// Ends the pull-to-refresh animation whether the request worked or not.
			listView.onRefreshComplete();

			if (ViewFormatUtils.isSuccess(response)) {
				LogUtil.debug(TAG, response.toString());
				ArrayList<Map<String, String>> tempList = (ArrayList<Map<String, String>>) response
						.get("DATAS");
				// The list is cleared and refilled in place, because stopAdapter holds this same
				// list object.
				stopList.clear();
				stopList.addAll(tempList);
				stopAdapter.notifyDataSetChanged();
			} else {
				session.handle(null, context, response, true);
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The RevokeService is started here and reports to handler7.
		revokeService.start();
		// Only the order list is loaded here; position detail waits until a ware id arrives
		// through message 10001.
		loadOrderList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached activity context used by the tasks, dialogs and network checks after this point.
		context = getActivity();
		tradeAccount = ATradeApp.tradeConfig.getCurrentPatternInfo();

		handler7 = new StopProfitLossHandler(this);

		progressDialog = LoadingDialog2.createDialog(context);
		progressDialog.setTitleText("操作已经提交");
		// The message text is set through a static call on LoadingDialog2, not on this dialog
		// instance.
		LoadingDialog2.setMessageText("请稍候……");
		// The progress dialog cannot be cancelled, so it stays up until a task's result dismisses
		// it.
		progressDialog.setCancelable(false);

		revokeService = new RevokeService(handler7);
		
		// 查询持仓信息
		positionDetailTask = new PositionDetailTask();
		// 查询止盈止损单列表
		positionQueryTask = new PositionQueryTask();
		// 获取下单和撤单的令牌
		submitTokenTask = new TokenTask(0);
		// Every task field is created here, so the status checks in load and start methods never
		// see null.
		cancelTokenTask = new TokenTask(1);
	}
	
	
	/**
	 * Starts the position-detail request unless one is already running; a finished task is
	 * replaced because an AsyncTask can be executed only once.
	 */
	final void loadPositionDetail() {
		// Without a network connection a toast is shown and no request starts.
		if (!ViewFormatUtils.isNetworkAvailable(context)) {
			showToast(R.string.network_except);
			return;
		}
		if (positionDetailTask.getStatus() == AsyncTask.Status.PENDING) {
			positionDetailTask.execute();
		} else if (positionDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
			LogUtil.debug(TAG, "startGetOwnDetail() is running");
		} else if (positionDetailTask.getStatus() == AsyncTask.Status.FINISHED) {
			// 如果任务已经结束, 则重新创建后执行
			positionDetailTask = new PositionDetailTask();
			positionDetailTask.execute();
		}
	}
	
	/**
	 * Same single-run pattern as loadPositionDetail, used for the order list.
	 */
	final void loadOrderList() {
		if (!ViewFormatUtils.isNetworkAvailable(context)) {
			showToast(R.string.network_except);
			return;
		}

		if (positionQueryTask.getStatus() == AsyncTask.Status.PENDING) {
			positionQueryTask.execute();
		} else if (positionQueryTask.getStatus() == AsyncTask.Status.RUNNING) {
			LogUtil.debug(TAG, "startGetOwnDetail() is running");
		} else if (positionQueryTask.getStatus() == AsyncTask.Status.FINISHED) {
			// 如果任务已经结束, 则重新创建后执行
			positionQueryTask = new PositionQueryTask();
			positionQueryTask.execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.xg_trade_zszy, container, false);
		// The form lives in a separate header view so it scrolls together with the order list
		// below it.
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.xg_trade_zszy_header, null);
		listView = (PullToRefreshListView) layout
				.findViewById(R.id.xg_zszy_listview);
		
		wareSpinner = (Spinner) headerView.findViewById(R.id.xg_zszy_spinner);
		sideView = (TextView) headerView.findViewById(R.id.xg_zszy_tv_buyorsal);
		numView = (TextView) headerView.findViewById(R.id.xg_zszy_tv_num);
		avgPriceView = (TextView) headerView.findViewById(R.id.xg_zszy_tv_avgprice);
		limitDownView = (TextView) headerView.findViewById(R.id.xg_zszy_tv_limitdown);
		newPriceView = (TextView) headerView.findViewById(R.id.xg_zszy_tv_newprice);
		limitUpView = (TextView) headerView.findViewById(R.id.xg_zszy_tv_limitup);
		stopLossReduceButton = (Button) headerView.findViewById(R.id.xg_zszy_btn_price_loss_reduce);
		stopLossRaiseButton = (Button) headerView.findViewById(R.id.xg_zszy_btn_price_loss_raise);
		stopLossEdit = (EditText) headerView.findViewById(R.id.xg_zszy_edit_price_loss);
		stopProfitReduceButton = (Button) headerView.findViewById(R.id.xg_zszy_btn_price_profit_reduce);
		stopProfitRaiseButton = (Button) headerView.findViewById(R.id.xg_zszy_btn_price_profit_raise);
		stopProfitEdit = (EditText) headerView.findViewById(R.id.xg_zszy_edit_price_profit);
		numReduceButton = (Button) headerView.findViewById(R.id.xg_zszy_btn_num_reduce);
		numRaiseButton = (Button) headerView.findViewById(R.id.xg_zszy_btn_num_raise);
		numEdit = (EditText) headerView.findViewById(R.id.xg_zszy_edit_num);
		invalidDateView = (TextView) headerView.findViewById(R.id.tv_invalid_date);
		selectDateButton = (Button) headerView.findViewById(R.id.btn_select_invalid_date);
		zsToggle = (ToggleButton) headerView.findViewById(R.id.xg_zszy_toggle_zs);
		zsMoreLayout = headerView.findViewById(R.id.xg_zszy_layout_zs_more);
		zyToggle = (ToggleButton) headerView.findViewById(R.id.xg_zszy_toggle_zy);
		zyMoreLayout = headerView.findViewById(R.id.xg_zszy_layout_zy_more);
		submitButton = (Button) headerView.findViewById(R.id.xg_zszy_btn_submit);
				
		// Each spinner row shows the WAREID and WARENAME values of one wareList map.
		wareAdapter = new SimpleAdapter(context, wareList, R.layout.drop_down_item,
				new String[] {"WAREID", "WARENAME"}, new int[] {R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name});
		wareSpinner.setAdapter(wareAdapter);
		wareSpinner.setOnItemSelectedListener(new WareSelectedListener(this));
		
		zsToggle.setOnCheckedChangeListener(checkedListener);
		zyToggle.setOnCheckedChangeListener(checkedListener);
		
		stopLossReduceButton.setOnClickListener(clickListener);
		stopLossRaiseButton.setOnClickListener(clickListener);
		
		stopProfitReduceButton.setOnClickListener(clickListener);
		stopProfitRaiseButton.setOnClickListener(clickListener);
	
		numReduceButton.setOnClickListener(clickListener);
		numRaiseButton.setOnClickListener(clickListener);
		
		invalidDateView.setOnClickListener(clickListener);
		selectDateButton.setOnClickListener(clickListener);
		
		submitButton.setOnClickListener(clickListener);
		
		// Default expiry date is today, in yyyyMMdd form.
		invalidDate = dateFormat.format(new Date());

		stopAdapter = new StopLossListAdapter(getActivity(), stopList, handler7);
		((ListView) listView.getRefreshableView()).addHeaderView(headerView);
		((ListView) listView.getRefreshableView()).setAdapter(stopAdapter);
		// Only pull-down from the top refreshes; there is no loading of more rows at the bottom.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OrderListRefreshListener(this));
		
		return layout;
	}
	
	/**
	 * Declared after onCreateView but still set during construction, like any field initializer,
	 * so it exists when the toggles are wired.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new MoreToggleListener(this);

	// 提交订单和撤单前获取Token
	private final class TokenTask extends AsyncTask<Object, Object, Object> {
		private int action = -1;
		
		
		public TokenTask(int action) {
			super();
			this.action = action;
		}

		@Override
		protected final Object doInBackground(Object... arg0) {
			CommonAdapter queryDataService = new CommonAdapter();
			return queryDataService.queryMt1009();
		}

		@SuppressWarnings({"unchecked" })
		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute(result);

			Map<String, Object> data = (Map<String, Object>) result;

			LogUtil.debug(TAG,
					JsonUtils.formatJson(data.toString(), "  "));
			// A success flag without a TOKEN key counts as failure, so no order is sent without a
			// token.
			if (ViewFormatUtils.isSuccess(data) && data.containsKey("TOKEN")) {
				if (this.action == 0) {
					SubmitOrderTask orderTask = new SubmitOrderTask(data.get("TOKEN").toString());
					orderTask.execute();
				} else if (this.action == 1) {
					CancelOrderTask cancelTask = new CancelOrderTask(data.get("TOKEN").toString());
					cancelTask.execute();
				}
			} else {
				session.handle(null, context, data, true);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Shows the progress dialog for the whole token-then-order sequence; the order task
			// dismisses it.
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	@Override
	protected final void loadData() {
	}
	
	/**
	 * A single ConfirmDialogBuilder is reused. Each call sets its message again before showing it.
	 */
	private void showMessageDialog(String message) {
		if (messageDialog3 == null) {
			messageDialog3 = new ConfirmDialogBuilder(getActivity());
		}
		messageDialog3.setMessage(message)
			.setPositiveButton("确定", new MessageDialogListener(this));
		messageDialog3.create(false).show();
	}
	
	// 成交或撤单详情弹框, type 为 0 表示已成交, 1 表示已撤单
	private void showTradeResultDialog(int type) {
		if (resultDialog == null) {
			resultDialog = new ConfirmDialogBuilder(getActivity());
		}
		View dialogView = LayoutInflater.from(context).inflate(R.layout.xg_trade_zszy_dialog, null);
		TextView oneKeyText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_one_key);
		TextView twoKeyText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_two_key);
		TextView threeKeyText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_three_key);
		TextView fourKeyText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_four_key);
		
		TextView oneValueText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_one_value);
		TextView twoValueText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_two_value);
		TextView threeValueText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_three_value);
		TextView fourValueText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_four_value);
		
		oneKeyText.setText("商品: ");
		twoKeyText.setText("止盈价/止损价：");
		threeKeyText.setText("委托数量/成交数量：");
		if (type == 0) {
			fourKeyText.setText("成交时间：");
		} else if (type == 1) {
			fourKeyText.setText("撤单时间：");
		}
		
		// Ware name and id are joined with no separator; the third row shows NUM and SERIALNUM
		// split by a slash.
		oneValueText.setText(currentOrder.get("WARENAME") + currentOrder.get("WAREID"));
		twoValueText.setText(currentOrder.get("UPPRICE") + "/" + currentOrder.get("DOWNPRICE"));
		threeValueText.setText(currentOrder.get("NUM") + "/" + currentOrder.get("SERIALNUM"));
		if (type == 0) {
			ViewFormatUtils.setFormattedText(fourValueText, ViewFormatUtils.STYLE_LIGHT_GRAY, currentOrder.get("EXECTIME"), ViewFormatUtils.FORMAT_TIME);
		} else if (type == 1) {
			ViewFormatUtils.setFormattedText(fourValueText, ViewFormatUtils.STYLE_LIGHT_GRAY, currentOrder.get("CANCELTIME"), ViewFormatUtils.FORMAT_TIME);
		}
		
		resultDialog.setContentView(dialogView);
		resultDialog.setPositiveButton("确定", new ResultDialogListener(this));
		resultDialog.create().show();
	}

	// 数量加减, 减到 0 为止, 加到 max 为止
	static void changeQuantity(StopProfitLossFragment fragment, int max, boolean raise, EditText text) {
		if (fragment.positionDetail != null) {
			String value = text.getText().toString().trim();
			if (!value.equals("") && NumberUtils.isNumeric(value)) {
				if (!raise) {
					if (NumberUtils.parseInteger(value).intValue() <= 0) {
						text.setText("0");
					} else {
						text.setText(String.valueOf(NumberUtils.parseInteger(value).intValue() - 1));
					}
				} else if (NumberUtils.parseInteger(value).intValue() >= max) {
					text.setText(String.valueOf(max));
				} else {
					text.setText(String.valueOf(NumberUtils.parseInteger(value).intValue() + 1));
				}
			} else {
				text.setText(String.valueOf(fragment.holdQuantity));
			}
		}
	}

	// 处理列表项操作和商品列表的消息
	@SuppressWarnings("unchecked")
	static void handleMessage(StopProfitLossFragment fragment, Message message) {
		int i = 0;
		switch (message.what) {
		case 0:
			fragment.currentOrder = (Map<String, String>) message.obj;
			// The order's STATE chooses the action: "Y" shows the trade result, "N" asks to
			// confirm a cancel, "C" shows the cancel result; a missing STATE does nothing.
			if (MapUtils.hasKeyValue(fragment.currentOrder, "STATE")) {
				if (fragment.currentOrder.get("STATE").equals("Y")) {
					fragment.showTradeResultDialog(0);
					break;
				}
				if (fragment.currentOrder.get("STATE").equals("N")) {
					// One cancel-confirm builder is created lazily and reused, with its message
					// and buttons set again each time.
					if (fragment.cancelConfirmDialog == null) {
						fragment.cancelConfirmDialog = new ConfirmDialogBuilder(fragment.getActivity());
					}
					fragment.cancelConfirmDialog.setMessage("确定撤销此条止盈止损单？");
					fragment.cancelConfirmDialog.setNegativeButton("取消", new CancelOrderNegativeListener(fragment));
					fragment.cancelConfirmDialog.setPositiveButton("确定", new CancelOrderPositiveListener(fragment));
					fragment.cancelConfirmDialog.create(true).show();
					break;
				}
				if (fragment.currentOrder.get("STATE").equals("C")) {
					fragment.showTradeResultDialog(1);
				}
			}
			break;
		case 10001:
			if (message.obj != null) {
				// Casts that do not match the response shape are caught and logged, so a malformed
				// list does not crash the screen.
				try {
					Map<String, Object> result = (Map<String, Object>) message.obj;
					if (ViewFormatUtils.isSuccess(result)) {
						List<Map<String, String>> datas = (ArrayList<Map<String, String>>) result.get("DATAS");
						if (datas != null && datas.size() > 0) {
							ArrayList<Map<String, String>> wares = new ArrayList<Map<String, String>>();
							// Copies the rows one by one; i was declared before the switch and
							// starts at 0.
							for (; i < datas.size(); i++) {
								wares.add(datas.get(i));
							}
							fragment.wareList.clear();
							fragment.wareList.addAll(wares);
							fragment.wareAdapter.notifyDataSetChanged();
							// The first ware becomes the current one, and its position detail is
							// loaded at once.
							fragment.wareId = wares.get(0).get("WAREID");
							fragment.loadPositionDetail();
							break;
						}
						// A success response with an empty or missing DATAS list is only logged;
						// wareList keeps its old contents.
						LogUtil.error(TAG, "解析品种列表发生失败" + result);
						break;
					}
					// A failure response goes to the shared session handler.
					fragment.session.handle(null, fragment.context, result, true);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.error(TAG, "解析品种列表发生异常");
				}
			}
			break;
		default:
			break;
		}
	}

	// 按最小变动价位加减价格, 限定在 minValue 与 maxValue 之间
	static void changePrice(StopProfitLossFragment fragment, String minValue, String maxValue, boolean raise, EditText text) {
		if (fragment.positionDetail != null) {
			String value = text.getText().toString().trim();
			if (!value.equals("") && NumberUtils.isNumeric(value)) {
				if (!raise) {
					if (NumberUtils.parseDouble(value) <= NumberUtils.parseDouble(minValue)) {
						text.setText(NumberUtils.formatDecimalScale(minValue, 2));
					} else {
						String price = NumberUtils.formatDecimalScale(String.valueOf(DecimalMath.subtract2(NumberUtils.parseDouble(value)
								.doubleValue(), NumberUtils.parseDouble(fragment.minPrice).doubleValue())), 2);
						// A step that lands on zero clears the field so the hint shows again.
						if (price.equals("0")) {
							text.setText("");
						} else {
							text.setText(price);
						}
					}
				} else if (NumberUtils.parseDouble(value) >= NumberUtils.parseDouble(maxValue)) {
					text.setText(NumberUtils.formatDecimalScale(maxValue, 2));
				} else {
					String price = NumberUtils.formatDecimalScale(String.valueOf(DecimalMath.add2(NumberUtils.parseDouble(value)
							.doubleValue(), NumberUtils.parseDouble(fragment.minPrice).doubleValue())), 2);
					if (price.equals("0")) {
						text.setText("");
					} else {
						text.setText(price);
					}
				}
			} else {
				text.setText(fragment.newPrice);
			}
		}
	}

	// 弹出失效日期选择框
	static void showDatePicker(StopProfitLossFragment fragment, String date) {
		View view = LayoutInflater.from(fragment.getActivity())
				.inflate(R.layout.single_select_date, null);
		Calendar calendar = new GregorianCalendar();
		try {
			calendar.setTime(fragment.dateFormat.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		view.getBackground().setAlpha(150);
		PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		WheelView monthWheel = (WheelView) view.findViewById(R.id.month0);
		WheelView yearWheel = (WheelView) view.findViewById(R.id.year0);
		WheelView dayWheel = (WheelView) view.findViewById(R.id.day0);
		DateWheelListener wheelListener = new DateWheelListener(fragment, yearWheel, monthWheel, dayWheel);
		int month = calendar.get(Calendar.MONTH);
		String[] months = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
		monthWheel.setViewAdapter(fragment.new MonthWheelAdapter(fragment.getActivity(), months, month));
		monthWheel.setCurrentItem(month);
		monthWheel.addChangingListener(wheelListener);
		int year = calendar.get(Calendar.YEAR);
		yearWheel.setViewAdapter(fragment.new DateWheelAdapter(fragment.context, Calendar.getInstance().get(Calendar.YEAR),
				Calendar.getInstance().get(Calendar.YEAR) + 5, 0));
		yearWheel.setCurrentItem(year - Calendar.getInstance().get(Calendar.YEAR));
		yearWheel.addChangingListener(wheelListener);
		fragment.setupDateWheels(yearWheel, monthWheel, dayWheel);
		dayWheel.addChangingListener(wheelListener);
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		((Button) view.findViewById(R.id.btn_ok)).setOnClickListener(new DateConfirmListener(fragment, window));
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(false);
		window.setAnimationStyle(R.style.PopupAnimation);
		window.showAtLocation(fragment.selectDateButton, Gravity.BOTTOM, 0, 0);
		window.update();
	}

	// 校验输入后弹出下单确认框
	static void confirmSubmit(StopProfitLossFragment fragment) {
		// Stays -1.0 when the stop-profit field is empty; any negative value means "not set" in
		// the checks below.
		double stopProfitPrice = -1.0;
		String numText = fragment.numEdit.getText().toString().trim();
		String stopLossText = fragment.stopLossEdit.getText().toString().trim();
		String stopProfitText = fragment.stopProfitEdit.getText().toString().trim();
		// Checks run in order and stop at the first failure: quantity empty, zero, above holding,
		// both prices empty, stop-loss tick, stop-profit tick, then side-specific ranges.
		if (numText.equals("")) {
			fragment.showMessageDialog("请输入订单数量");
		} else {
			// The quantity is parsed with Integer.parseInt directly from the field.
			int num = Integer.parseInt(fragment.numEdit.getText().toString().trim());
			if (num == 0) {
				fragment.showMessageDialog("订单数量不能为0");
			} else if (num > fragment.holdQuantity) {
				fragment.showMessageDialog("订单数量不能大于持仓数量" + fragment.holdQuantity);
			} else if (stopLossText.equals("") && stopProfitText.equals("")) {
				fragment.showMessageDialog("请输入止盈价或止损价");
			} else {
				double stopLossPrice;
				if (!stopLossText.equals("")) {
					stopLossPrice = NumberUtils.parseDouble(fragment.stopLossEdit.getText().toString().trim());
				} else {
					stopLossPrice = -1.0;
				}
				if (!stopProfitText.equals("")) {
					stopProfitPrice = NumberUtils.parseDouble(fragment.stopProfitEdit.getText().toString().trim());
				}
				// Price must sit on a whole number of ticks: 12.35 / 0.05 = 247 passes, 12.37 /
				// 0.05 = 247.4 fails. An empty stop-loss field gives -1.0 here and skips the test.
				double lossTicks = DecimalMath.divide2(stopLossPrice, NumberUtils.parseDouble(fragment.minPrice));
				if (stopLossPrice >= 0.0 && DecimalMath.subtract2(lossTicks, Math.floor(lossTicks)) != 0.0) {
					fragment.showMessageDialog("价格必须为最小变动价位:" + fragment.minPrice + "的整数倍");
				} else {
					// An empty stop-profit field leaves stopProfitPrice at -1.0, so the
					// whole-tick test is skipped for it.
					double profitTicks = DecimalMath.divide2(stopProfitPrice, NumberUtils.parseDouble(fragment.minPrice));
					if (stopProfitPrice >= 0.0 && DecimalMath.subtract2(profitTicks, Math.floor(profitTicks)) != 0.0) {
						fragment.showMessageDialog("价格必须为最小变动价位:" + fragment.minPrice + "的整数倍");
					} else {
						// Range checks are strict: for side 1 with a lower limit of 9.00 and
						// market price 10.00, a stop loss of 9.00 or 10.00 is rejected, and 9.50
						// passes. Side 0 skips every range check.
						switch (fragment.side) {
						case 1:
							if (stopLossPrice >= 0.0 && stopLossPrice <= NumberUtils.parseDouble(fragment.limitDownPrice)) {
								fragment.showMessageDialog("当持仓方向为采购时,止损价格不能低于跌停价" + fragment.limitDownPrice);
								return;
							}
							if (stopLossPrice >= 0.0 && stopLossPrice >= NumberUtils.parseDouble(fragment.newPrice)) {
								fragment.showMessageDialog("当持仓方向为采购时,止损价格不能高于市价" + fragment.newPrice);
								return;
							}
							if (stopProfitPrice >= 0.0 && stopProfitPrice <= NumberUtils.parseDouble(fragment.newPrice)) {
								fragment.showMessageDialog("当持仓方向为采购时,止盈价格不能低于市价" + fragment.newPrice);
								return;
							}
							if (stopProfitPrice >= 0.0 && stopProfitPrice >= NumberUtils.parseDouble(fragment.limitUpPrice)) {
								fragment.showMessageDialog("当持仓方向为采购时,止盈价格不能高于涨停" + fragment.limitUpPrice);
								return;
							}
							break;
						case 2:
							if (stopLossPrice >= 0.0 && stopLossPrice >= NumberUtils.parseDouble(fragment.limitUpPrice)) {
								fragment.showMessageDialog("当持仓方向为销售时,止损价格不能高于涨停价" + fragment.limitUpPrice);
								return;
							}
							if (stopLossPrice >= 0.0 && stopLossPrice <= NumberUtils.parseDouble(fragment.newPrice)) {
								fragment.showMessageDialog("当持仓方向为销售时,止损价格不能低于市价" + fragment.newPrice);
								return;
							}
							if (stopProfitPrice >= 0.0 && stopProfitPrice <= NumberUtils.parseDouble(fragment.limitDownPrice)) {
								fragment.showMessageDialog("当持仓方向为销售时,止盈价格不能低于跌停价" + fragment.limitDownPrice);
								return;
							}
							if (stopProfitPrice >= 0.0 && stopProfitPrice >= NumberUtils.parseDouble(fragment.newPrice)) {
								fragment.showMessageDialog("当持仓方向为销售时,止盈价格不能高于市价" + fragment.newPrice);
								return;
							}
							break;
						default:
							break;
						}
						// The confirm builder is reused; each call inflates a new view with ware,
						// stop loss, stop profit and quantity.
						if (fragment.confirmDialog == null) {
							fragment.confirmDialog = new ConfirmDialogBuilder(fragment.getActivity());
						}
						View dialogView = LayoutInflater.from(fragment.context)
								.inflate(R.layout.xg_trade_zszy_dialog, null);
						TextView oneKeyText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_one_key);
						TextView twoKeyText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_two_key);
						TextView threeKeyText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_three_key);
						TextView fourKeyText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_four_key);
						TextView oneValueText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_one_value);
						TextView twoValueText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_two_value);
						TextView threeValueText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_three_value);
						TextView fourValueText = (TextView) dialogView.findViewById(R.id.xg_zszy_dialog_four_value);
						oneKeyText.setText("商品: ");
						twoKeyText.setText("止损价: ");
						threeKeyText.setText("止盈价: ");
						fourKeyText.setText("数量: ");
						oneValueText.setText(fragment.wareName);
						twoValueText.setText(fragment.stopLossEdit.getText().toString().trim());
						threeValueText.setText(fragment.stopProfitEdit.getText().toString().trim());
						fourValueText.setText(fragment.numEdit.getText().toString().trim());
						fragment.confirmDialog.setTitle("确认提交?");
						fragment.confirmDialog.setContentView(dialogView);
						// The listeners receive the fragment; the submit request itself starts
						// later through the token path.
						fragment.confirmDialog.setNegativeButton("取消", new SubmitNegativeListener(fragment));
						fragment.confirmDialog.setPositiveButton("确定", new SubmitPositiveListener(fragment));
						fragment.confirmDialog.create().show();
					}
				}
			}
		}
	}

	// 获取令牌后提交止盈止损单
	static void startSubmit(StopProfitLossFragment fragment) {
		if (ViewFormatUtils.isNetworkAvailable(fragment.context)) {
			if (fragment.submitTokenTask.getStatus() == AsyncTask.Status.PENDING) {
				fragment.submitTokenTask.execute();
			} else if (fragment.submitTokenTask.getStatus() == AsyncTask.Status.RUNNING) {
				// A second tap while the token request runs only shows a wait toast.
				fragment.showToast("请稍后，正在请求...");
			} else if (fragment.submitTokenTask.getStatus() == AsyncTask.Status.FINISHED) {
				fragment.submitTokenTask = fragment.new TokenTask(0);
				fragment.submitTokenTask.execute();
			}
		} else {
			fragment.showToast(R.string.network_except);
		}
	}

	// 获取令牌后撤销止盈止损单
	static void startCancel(StopProfitLossFragment fragment) {
		if (ViewFormatUtils.isNetworkAvailable(fragment.context)) {
			if (fragment.cancelTokenTask.getStatus() == AsyncTask.Status.PENDING) {
				fragment.cancelTokenTask.execute();
			} else if (fragment.cancelTokenTask.getStatus() == AsyncTask.Status.RUNNING) {
				fragment.showToast("请稍后，正在请求...");
			} else if (fragment.cancelTokenTask.getStatus() == AsyncTask.Status.FINISHED) {
				fragment.cancelTokenTask = fragment.new TokenTask(1);
				fragment.cancelTokenTask.execute();
			}
		} else {
			fragment.showToast(R.string.network_except);
		}
	}

	/**
	 * The isShowing check keeps show from being called twice on the shared progress dialog.
	 */
	static void showProgress(StopProfitLossFragment fragment) {
		if (!fragment.progressDialog.isShowing()) {
			fragment.progressDialog.show();
		}
	}

	static void dismissProgress(StopProfitLossFragment fragment) {
		if (fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
	}

	/**
	 * Same reset of prices, quantity and hints that a successful submit performs.
	 */
	static void clearInputs(StopProfitLossFragment fragment) {
		fragment.stopLossEdit.setText("");
		fragment.stopLossEdit.setHint("请输入价格");
		fragment.stopProfitEdit.setText("");
		fragment.stopProfitEdit.setHint("请输入价格");
		fragment.numEdit.setText("");
		fragment.numEdit.setHint("请输入数量");
	}
	
}
