/*
 * Lets the user pick a ware, choose a counterpart order in AtyChooseSaleGp, enter a quantity and
 * submit the trade as buyer or seller. onResume asks SaleTradeHelper for the ware list, and
 * ZhaiPaiHandler loads the result into goods and the spinner. Picking a ware sets selectedWare,
 * and the chooser's result sets selectedOrder. Submitting runs ZhaiPaiTask to fetch a token, then
 * hands a ZhaiPaiRunnable built from the order to SaleTradeHelper's executor. ZhaiPaiHandler shows
 * trade results that arrive as messages. type, isGuest, wayText and submitButton are
 * package-visible so the listener classes can change them.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自营摘牌
 */
public class ZhaiPaiFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

	static final String TAG = LogUtil.simpleNameOf(ZhaiPaiFragment.class);

	int type = 0;//0：采购  1：销售
	
    private RadioButton sellRadio;
	private RadioButton buyRadio;
	private Spinner goodSpinner;
	private Button chooseBrokerButton;
	private TextView clientNameText;
	private TextView priceText;
	private TextView numText;
	private EditText zhaiPaiNumEdit;
	private ToggleButton wayToggle;
	TextView wayText;
	Button submitButton;
	
	/**
	 * goods is the list the spinner adapter reads, so the handler refills it in place.
	 */
	SimpleAdapter goodAdapter;
	List<Map<String, String>> goods = new ArrayList<Map<String, String>>();
	/**
	 * Holds the counterpart order from the chooser activity. clearInputs empties it rather than
	 * nulling it, and submission needs it non-empty; ZhaiPaiTask reads its WAREID, DATE, SERIALNO,
	 * ZPNUM and FIRMID entries.
	 */
	private Map<String, String> selectedOrder;
	private Map<String, String> selectedWare;
	/**
	 * Constructed with handler11, the handler whose ware-list and trade-result branches live in
	 * ZhaiPaiHandler.
	 */
	private SaleTradeHelper presenter;
	private Handler handler11;
	private ZhaiPaiTask zhaiPaiTask;
	boolean isGuest = false;

	/**
	 * Shown just before the trade is handed off, and dismissed in the handler's trade-result
	 * branches.
	 */
	LoadingDialog2 loadingDialog;//状态提示框
	
	/**
	 * Stores type in the arguments; onCreateView reads it back, and loadData uses it only when
	 * ATradeApp.patternType is null.
	 */
	public static ZhaiPaiFragment newInstance(int type) {
		ZhaiPaiFragment zhaiPai = new ZhaiPaiFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		zhaiPai.setArguments(args);
		return zhaiPai;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// presenter needs the handler, so the handler is built first.
		handler11 = new ZhaiPaiHandler(this);
		presenter = new SaleTradeHelper(handler11);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment must be created through newInstance; otherwise getArguments() is null and
		// this line throws.
		type = getArguments().getInt("type");
		View view = inflater.inflate(R.layout.sale_trade_fragment_zhaipai,
				container, false);
		buyRadio = (RadioButton)view.findViewById(R.id.rbtn_buy);
		sellRadio = (RadioButton)view.findViewById(R.id.rbtn_sale);
		// Both radios share one listener instance.
		sellRadio.setOnCheckedChangeListener(checkedListener);
		buyRadio.setOnCheckedChangeListener(checkedListener);
		goodSpinner = (Spinner) view.findViewById(R.id.sp_choose_good);
		chooseBrokerButton = (Button) view.findViewById(R.id.btn_choose_gp);
		chooseBrokerButton.setOnClickListener(this);
		clientNameText = (TextView) view.findViewById(R.id.tv_gp_order);
		priceText = (TextView) view.findViewById(R.id.tv_gp_price);
		numText = (TextView) view.findViewById(R.id.tv_gp_num);
		zhaiPaiNumEdit = (EditText) view.findViewById(R.id.et_zp_num);
		wayToggle = (ToggleButton) view.findViewById(R.id.tgbtn_way);
		wayText = (TextView) view.findViewById(R.id.tv_zhaipai_way);
		submitButton = (Button) view.findViewById(R.id.btn_zhaipai);
		submitButton.setOnClickListener(this);
		
		goodSpinner.setOnItemSelectedListener(this);
		
		// Each spinner row shows the WAREID and WARENAME entries of a goods map.
		goodAdapter = new SimpleAdapter(context,
				goods, R.layout.drop_down_item, new String[] { "WAREID",
						"WARENAME" }, new int[] {
						R.id.tv_spinner_list_item_ware_id,
						R.id.tv_spinner_list_item_ware_name });
		goodSpinner.setAdapter(goodAdapter);
		wayToggle.setOnCheckedChangeListener(new WayToggleListener(this));
		
		dataLoaded = true;
		loadingDialog = LoadingDialog2.createDialog(getActivity());
		return view;
	}

	/**
	 * Created by a field initializer, so it exists before onCreateView attaches it to the radios.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new BuySaleCheckedListener(this);
	
	/**
	 * 选择挂牌方的回调结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startActivityForResult call in onClick; only result code 2 is
		// treated as a chosen order.
		if (requestCode == 1 && resultCode == 2) {
			@SuppressWarnings("unchecked")
			Map<String, String> order = (Map<String, String>) data.getExtras()
					.get("map");
			// The same map instance is kept, so the ZPNUM entry added on submit and clearInputs
			// act on it directly.
			selectedOrder = order;
			LogUtil.error(TAG, "data :" + selectedOrder.toString());
			priceText.setText(order.get("PRICE"));
			numText.setText(order.get("SYNUM"));
			// A GUEST value of "1" shows a fixed anonymous label instead of FULLNAME.
			if ("1".equals(order.get("GUEST"))) {
				clientNameText.setText("匿名用户");
			} else {
				clientNameText.setText(order.get("FULLNAME"));
			}
		}
	}

	/**
	 * 清除用户输入
	 */
	final void clearInputs() {
		clientNameText.setText("");
		priceText.setText("");
		numText.setText("");
		zhaiPaiNumEdit.setText("");
		chooseBrokerButton.setText("选择挂牌方");
		// The order is emptied in place rather than set to null, and onClick's size check then
		// rejects submission until a new order is chosen.
		if (selectedOrder != null && selectedOrder.size() > 0) {
			selectedOrder.clear();
		}
	}
	
	@Override
	protected final void loadData() {
		if (visible && dataLoaded) {
			// A non-null app-wide pattern type takes priority over the type argument: "B" selects
			// buy and anything else selects sell. Checking a radio fires BuySaleCheckedListener,
			// which sets type and clears inputs, unless that radio was already checked.
			if (ATradeApp.patternType != null) {
				if (!"B".equals(ATradeApp.patternType)) {
					sellRadio.setChecked(true);
				} else {
					buyRadio.setChecked(true);
				}
			} else {
				if (type == 1) {
					sellRadio.setChecked(true);
				} else {
					buyRadio.setChecked(true);
				}
			}
			// isGuest is also set directly because setChecked(false) on a toggle that is already
			// off fires no change, so WayToggleListener would not run.
			wayToggle.setChecked(false);
			isGuest = false;
			clearInputs();
			// Moves the spinner back to the account's ware once a ware has been picked. The loop
			// checks every entry, so with duplicate WAREIDs the last match wins, and setSelection
			// is skipped when the spinner is already there.
			if (goodSpinner != null && goodSpinner.getSelectedItem() != null
					&& goods != null && selectedWare != null
					&& presenter.getTradeAccount() != null
					&& presenter.getTradeAccount().getWareId() != null) {
				for (int i = 0; i < goods.size(); i++) {
					if (presenter.getTradeAccount().getWareId()
							.equals(goods.get(i).get("WAREID"))) {
						if (goodSpinner.getSelectedItemPosition() != i) {
							goodSpinner.setSelection(i, true);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-queries the ware list on every resume; the spinner fills only later, in the handler's
		// ware-list branch.
		presenter.queryHolding();// 查询交易商品
		// onActivityResult runs before onResume, so after returning from the chooser the
		// counterpart name is already on screen and the label switches.
		if (!"".equals(clientNameText.getText())) {
			chooseBrokerButton.setText("更换挂牌方");
		} else {
			chooseBrokerButton.setText("选择挂牌方");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choose_gp:
			Intent intent = new Intent();
			intent.setClass(getActivity(), AtyChooseSaleGp.class);
			// selectedWare is set only by onItemSelected, so it stays null until the goods
			// list has loaded.
			if (selectedWare == null) {
				showToast("请选择商品");
				return;
			}
			intent.putExtra("ware_id", selectedWare.get("WAREID"));
			intent.putExtra("ware_name", selectedWare.get("WARENAME"));
			intent.putExtra("type", type);
			// Request code 1 is what onActivityResult checks for.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_zhaipai:
			if (selectedOrder == null || selectedOrder.size()<=0) {
				showToast("请选择摘牌单");
				return;
			}
			if (TextUtils.isEmpty(zhaiPaiNumEdit.getText().toString())) {
				showToast("请输入摘牌数量");
				return;
			}
			// The quantity travels inside selectedOrder, where ZhaiPaiTask reads it as ZPNUM and
			// sends it as NUM.
			selectedOrder.put("ZPNUM", zhaiPaiNumEdit.getText().toString().trim());
			if (zhaiPaiTask == null) {
				zhaiPaiTask = new ZhaiPaiTask();
			}
			if (ViewFormatUtils.isNetworkAvailable(getActivity())) {
				// A RUNNING task matches neither branch, so taps during a token fetch are ignored;
				// a finished task is replaced because an AsyncTask runs only once.
				if (zhaiPaiTask.getStatus() == AsyncTask.Status.PENDING) {
					zhaiPaiTask.execute();
				} else if (zhaiPaiTask.getStatus() == AsyncTask.Status.FINISHED) {
					zhaiPaiTask = new ZhaiPaiTask();
					zhaiPaiTask.execute();
				}
			} else {
				showToast(R.string.network_except);
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * 获取Token并提交摘牌
	 * 
	 */
	private final class ZhaiPaiTask extends AsyncTask<Void, Void, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// Runs off the main thread; if the call throws, the empty map created below is
			// returned, so onPostExecute gets a non-null map with no entries.
			CommonAdapter apadter=new CommonAdapter();
			Map<String, Object> maps = new HashMap<String, Object>();
			try {
				maps = apadter.queryMt1009();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return maps;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// A null result, a result without state and a non-success state each end in a toast or
			// session handling; only a success carrying a non-null TOKEN submits the trade.
			if (result != null) {
				if (ViewFormatUtils.hasState(result)) {
					if (ViewFormatUtils.isSuccess(result)) {
						if (result.containsKey("TOKEN")
								&& result.get("TOKEN") != null) {
							String _responsetoken = result.get("TOKEN")
									.toString();

							Map<String, String> params = new HashMap<String, String>();
							PatternInfo traderAccount = ATradeApp.tradeConfig
									.getPatternInfo(PatternType.SALE);
							params.put("TOKEN", _responsetoken);
							params.put("TRADERID", traderAccount.getTraderId());
							params.put("TRADEPWD", traderAccount.getTradePassword());
							params.put("WAREID",
									selectedOrder.get("WAREID"));
							// Order fields are renamed for the request: DATE becomes FDATE,
							// SERIALNO becomes ORDERNO and ZPNUM becomes NUM.
							params.put("FDATE",
									selectedOrder.get("DATE"));
							params.put("ORDERNO",
									selectedOrder.get("SERIALNO"));
							params.put("IPADDRESS", "");
							params.put("NUM", selectedOrder.get("ZPNUM"));
							
							params.put("FIRMID", selectedOrder.get("FIRMID"));
							// isGuest, kept by WayToggleListener, decides the GUEST flag: "1" for
							// a guest and "0" otherwise.
							if (isGuest) {
								params.put("GUEST", "1");
							} else {
								params.put("GUEST", "0");
							}
							// The title and message are set through static calls before show().
							// The runnable then goes to SaleTradeHelper's shared executor, and the
							// dialog stays up until a result branch in ZhaiPaiHandler dismisses
							// it.
							LoadingDialog2.setTitleText("操作已经提交");
							LoadingDialog2.setMessageText("请稍候……");
							loadingDialog.show();
							// 调用发送请求的接口
							SaleTradeHelper.executor.execute(presenter.new ZhaiPaiRunnable(params));
						} else {
							showToast("获取TOKEN失败" + result);
						}
					} else {
						session.handle(null, getActivity(), result, true);
					}
				} else {
					showToast("获取TOKEN发生异常" + result);
				}
			} else {
				showToast("获取TOKEN失败" + result);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 处理商品列表与摘牌结果的 UI 线程 Handler
	 */
	static class ZhaiPaiHandler extends Handler {

		/**
		 * Built in onCreate with no looper argument, so messages run on the main thread and can
		 * touch the fragment's views, goods list and dialog directly.
		 */
		private final ZhaiPaiFragment fragment;
		ZhaiPaiHandler(ZhaiPaiFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message message) {

			switch (message.what) {
			case 10002:// 商品列表
				if (message.obj != null) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, Object> result = (Map<String, Object>) message.obj;
						if (ViewFormatUtils.isSuccess(result)) {
							@SuppressWarnings("unchecked")
							List<Map<String, String>> data = (List<Map<String, String>>) result
									.get("DATAS");
							if (data != null && data.size() > 0) {
								// The rows are copied into a fresh list. goods is refilled in
								// place because the spinner adapter reads it, and the copy is also
								// published as ATradeApp.listZ.
								List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
								for (int i = 0; i < data.size(); i++) {
									datas.add(data.get(i));
								}
								fragment.goods.clear();
								fragment.goods.addAll(datas);
								// The account's tradable wares are what the quote board (AtyMarket) shows.
								ATradeApp.listZ = datas;
								synchronized (fragment.goodAdapter) {
									fragment.goodAdapter.notifyDataSetChanged();
								}
							} else {
								// An empty or missing list is only logged, and the previous goods
								// stay on screen.
								LogUtil.error(TAG, "解析品种列表发生失败" + result);
							}
						} else {
							// No listener is passed, so a failed ware query gets session handling
							// alone.
							fragment.session.handle(null, fragment.context, result,
									true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.error(TAG, "解析品种列表发生异常");
					}
				}
				break;
			case 10007:// 摘牌结果
				// The dialog shown at submission is dismissed before any check, even when obj is
				// null.
				fragment.loadingDialog.dismiss();
				if (message.obj != null) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, Object> result = (Map<String, Object>) message.obj;
						// A success shows the server's MSG or a default text. A failed state goes
						// to ZhaiPaiDismissCallback and a missing state to ZhaiPaiErrorCallback,
						// and both show the message in a confirm dialog. Unlike the other result
						// branch, this one keeps the inputs.
						if (ViewFormatUtils.hasState(result)) {
							if (ViewFormatUtils.isSuccess(result)) {
								if (result.containsKey("MSG") 
										&& result.get("MSG") != null) {
									fragment.showConfirmDialog(fragment.getActivity(),
											result.get("MSG").toString());
								} else {
									fragment.showConfirmDialog(fragment.getActivity(), "操作成功");
								}
							} else {
								fragment.session.handle(new ZhaiPaiDismissCallback(fragment),
										fragment.getActivity(), result, true);
							}
						} else {
							fragment.session.handle(new ZhaiPaiErrorCallback(fragment)
							, fragment.getActivity(), result, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			case 10010:// 摘牌通知
				fragment.loadingDialog.dismiss();
				if (message.obj != null) {
					try {
						@SuppressWarnings("unchecked")
						Map<String, Object> publicResult = (Map<String, Object>) message.obj;
						if (ViewFormatUtils.hasState(publicResult)) {

							if (ViewFormatUtils.isSuccess(publicResult)) {
								// Here MSG must be longer than one character to be shown; an empty
								// or one-character MSG falls back to the default text.
								if (publicResult.containsKey("MSG")
										&& publicResult.get("MSG") != null 
										&& publicResult.get("MSG").toString().length()>1) {
									fragment.showConfirmDialog(fragment.getActivity(),
											publicResult.get("MSG").toString());
								} else {
									fragment.showConfirmDialog(fragment.getActivity(), "操作成功");
								}
								// Clearing empties selectedOrder, so another tap on submit is
								// rejected until a new order is picked.
								fragment.clearInputs();
							} else {
								// Failures are handled as in the other result branch, but through
								// ZhaiPaiMessageCallback for a failed state and
								// ZhaiPaiInfoCallback for a missing one.
								fragment.session.handle(new ZhaiPaiMessageCallback(fragment),
										fragment.getActivity(), publicResult, true);
							}

						} else {
							fragment.session.handle(new ZhaiPaiInfoCallback(fragment)
							, fragment.getActivity(), publicResult, true);
						}
					}  catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}

		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The spinner returns the goods map at the current position.
		selectedWare = (Map<String, String>) goodSpinner.getSelectedItem();
		LogUtil.error(TAG, "!!!!!当前选中的品种" + selectedWare.toString());
	}

	/**
	 * Nothing changes here, so selectedWare keeps its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
