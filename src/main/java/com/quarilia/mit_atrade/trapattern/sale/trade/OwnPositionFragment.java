/*
 * Shows the current account's holdings list and a fund summary, reloading whenever the fragment
 * resumes. loadData starts FundsTask, which fills four summary text views from requestCopy1017,
 * and OwnDetailTask, which loads all holdings in one page through request1013 and then reapplies
 * the active column sort. It also schedules a PollTask every five seconds on refreshTimer. Sort
 * state is held in sortStateTwo, sortStateThree and sortStateFour (0 unsorted, 1 up, other values
 * down) and is changed by the column click listeners. onPause stops the timer through
 * onUserInvisible, and onResume starts loading again.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.trapattern.sale.XhfsApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.TradeStoreAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 持仓
 * 
 */
public class OwnPositionFragment extends BaseFragment {
	private static final String TAG = LogUtil
			.simpleNameOf(OwnPositionFragment.class);
	/**
	 * Page counter for OwnDetailTask; after a reset, ++pageIndex asks for page 1. The refresh
	 * listener writes it directly.
	 */
	int pageIndex = 0;
	private TextView enableMoneyText;
	private TextView holdLossText;
	private TextView marketValText;
	private TextView assetsSumText;
	private PullToRefreshListView listView;
	private View contentView;
	/**
	 * Package-visible so that OwnSortClickListener can build SortRequests on it.
	 */
	BaseArrayAdapter<Map<String, String>> adapter;
	private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	private PatternInfo tradeAccount;

	private Button titleButtonTwo;
	private Button titleButtonThree;
	private Button titleButtonFour;

	ImageButton sortArrowTwo;
	ImageButton sortArrowThree;
	ImageButton sortArrowFour;

	/**
	 * Holds the three arrows in the column order two, three, four; the whole array is passed to
	 * RequestTask.resetViews before any single arrow is shown.
	 */
	View[] sortArrows;

	/**
	 * 0 means unsorted, 1 pairs the up arrow with TYPE_ALT, and 2 pairs the down arrow with
	 * TYPE_DEFAULT; OwnSortClickListener clears the other two states when it sets sortStateTwo.
	 */
	int sortStateTwo;
	int sortStateThree;
	int sortStateFour;

	/**
	 * Cancelled and set to null when the user leaves, so loadData creates a fresh one; a cancelled
	 * java.util.Timer cannot take new tasks.
	 */
	private Timer refreshTimer;
	private TimerTask refreshTask;

	private OwnDetailTask positionTask;
	private FundsTask fundsTask;

	/**
	 * Limits the no-data and no-more-data toasts to one per loadData call; loadData clears it.
	 */
	private boolean emptyShown;

	public OwnPositionFragment() {
	}

	/**
	 * The arguments bundle is empty; the account is read from the app config in onCreate.
	 */
	public static OwnPositionFragment newInstance() {
		OwnPositionFragment fragment = new OwnPositionFragment();

		Bundle args = new Bundle();

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		tradeAccount = (ATradeApp.tradeConfig.getCurrentPatternInfo());
		// Both tasks are created up front because loadPage and loadFunds read their status without
		// a null check.
		fundsTask = new FundsTask();
		positionTask = new OwnDetailTask();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.sale_trade_own, container,
				false);
		enableMoneyText = (TextView) contentView
				.findViewById(R.id.tzp_store_tv_enablemoney);
		holdLossText = (TextView) contentView
				.findViewById(R.id.tzp_store_tv_moneyremain);
		marketValText = (TextView) contentView
				.findViewById(R.id.tzp_store_tv_newmarketval);
		assetsSumText = (TextView) contentView
				.findViewById(R.id.tzp_store_tv_assetssum);
		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.tzp_store_listview);
		titleButtonTwo = (Button) contentView
				.findViewById(R.id.tzp_store_title_bt_two);
		titleButtonThree = (Button) contentView
				.findViewById(R.id.tzp_store_title_bt_three);
		titleButtonFour = (Button) contentView
				.findViewById(R.id.tzp_store_title_bt_four);
		sortArrowTwo = (ImageButton) contentView
				.findViewById(R.id.tzp_store_sort_ibt_two);
		sortArrowThree = (ImageButton) contentView
				.findViewById(R.id.tzp_store_sort_ibt_three);
		sortArrowFour = (ImageButton) contentView
				.findViewById(R.id.tzp_store_sort_ibt_four);

		adapter = new TradeStoreAdapter(getActivity(), dataList);
		((ListView) listView.getRefreshableView()).setAdapter(adapter);
		listView.setMode(PullRefreshView.Mode.BOTH);
		listView.setOnRefreshListener(new OwnPositionRefreshListener(this));

		// Each rebuilt view starts with no column sorted.
		sortStateTwo = 0;
		sortStateThree = 0;
		sortStateFour = 0;

		// The array survives view rebuilds but is refilled with the new arrow views each time.
		if (sortArrows == null) {
			sortArrows = new View[3];
		}
		sortArrows[0] = sortArrowTwo;
		sortArrows[1] = sortArrowThree;
		sortArrows[2] = sortArrowFour;
		titleButtonTwo.setOnClickListener(new OwnSortClickListener(this));

		titleButtonThree.setOnClickListener(new FirstSortClickListener(this));

		titleButtonFour.setOnClickListener(new SecondSortClickListener(this));
		RequestTask.resetViews(sortArrows);
		// Set before loadData, which does nothing unless dataLoaded and visible are both true.
		dataLoaded = true;
		loadData();
		return contentView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the polling timer whenever the fragment pauses.
		onUserInvisible();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts funds, polling and page 1 on each resume, subject to the checks in loadData.
		loadData();
	}

	/**
	 * 持仓明细
	 * 
	 */
	private final class OwnDetailTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] args) {
			String[] params = (String[]) args;
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("TRADERID", tradeAccount.getTraderId());
			dataMap.put("TRADEPWD", tradeAccount.getTradePassword());
			dataMap.put("PAGEINDEX", params[0]);
			// A page size of Integer.MAX_VALUE asks for all holdings in one page.
			dataMap.put("PAGESIZE", String.valueOf(Integer.MAX_VALUE));
			return new XhfsApi().request1013(dataMap);
		}

		@Override
		protected void onPostExecute(Object result) {
			Map<String, Object> resultMap = (Map<String, Object>) result;
			super.onPostExecute(resultMap);
			LogUtil.debug(TAG,
					JsonUtils.formatJson(resultMap.toString(), "  "));
			listView.onRefreshComplete();
			if (ViewFormatUtils.isSuccess(resultMap)) {
				ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) resultMap
						.get("DATAS");
				if (list != null && list.size() > 0) {
					// Page 1 replaces the list; a later page is appended.
					if (pageIndex == 1) {
						dataList.clear();
					}
					dataList.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					if (pageIndex == 1) {
						dataList.clear();
						adapter.notifyDataSetChanged();
						// Each toast is shown at most once until loadData clears emptyShown.
						if (!emptyShown) {
							emptyShown = true;
							showToast(R.string.no_data);
						}
					} else {
						if (!emptyShown) {
							emptyShown = true;
							showToast(R.string.no_more_data);
						}
					}
					// Undoes the raise for the empty page; e.g. an empty page 2 leaves pageIndex
					// at 1.
					pageIndex--;
				}
				// New rows arrive unsorted, so the active sort is applied again; sortStateTwo is
				// checked first, then sortStateThree, then sortStateFour.
				if (sortStateTwo != 0 || sortStateThree != 0
						|| sortStateFour != 0) {
					RequestTask.resetViews(sortArrows);
					SortRequest sortTask;
					if (sortStateTwo != 0) {
						if (sortStateTwo != 0) {
							// State 1 sorts with TYPE_ALT under an up arrow; any other nonzero
							// state uses TYPE_DEFAULT under a down arrow.
							if (sortStateTwo == 1) {
								sortArrowTwo
										.setImageResource(R.drawable.ic_arrow_up);
								sortArrowTwo.setVisibility(View.VISIBLE);
								sortTask = new SortRequest(
										SortRequest.TYPE_ALT,
										"CANSNUM", adapter);
							} else {
								sortArrowTwo
										.setImageResource(R.drawable.ic_arrow_down);
								sortArrowTwo.setVisibility(View.VISIBLE);
								sortTask = new SortRequest(
										SortRequest.TYPE_DEFAULT,
										"CANSNUM", adapter);
							}
							// Each sort runs in its own RequestTask on the adapter held by the
							// SortRequest.
							new RequestTask()
									.execute(new SortRequest[]{sortTask});
						}
					} else if (sortStateThree != 0) {
						if (sortStateThree != 0) {
							if (sortStateThree == 1) {
								sortArrowThree
										.setImageResource(R.drawable.ic_arrow_up);
								sortArrowThree.setVisibility(View.VISIBLE);
								sortTask = new SortRequest(
										SortRequest.TYPE_ALT,
										"COSTPRICE", adapter);
							} else {
								sortArrowThree
										.setImageResource(R.drawable.ic_arrow_down);
								sortArrowThree.setVisibility(View.VISIBLE);
								sortTask = new SortRequest(
										SortRequest.TYPE_DEFAULT,
										"COSTPRICE", adapter);
							}
							new RequestTask()
									.execute(new SortRequest[]{sortTask});
						}
					} else if (sortStateFour != 0) {
						if (sortStateFour != 0) {
							if (sortStateFour == 1) {
								sortArrowFour
										.setImageResource(R.drawable.ic_arrow_up);
								sortArrowFour.setVisibility(View.VISIBLE);
								sortTask = new SortRequest(
										SortRequest.TYPE_ALT,
										"BSFLOAT", adapter);
							} else {
								sortArrowFour
										.setImageResource(R.drawable.ic_arrow_down);
								sortArrowFour.setVisibility(View.VISIBLE);
								sortTask = new SortRequest(
										SortRequest.TYPE_DEFAULT,
										"BSFLOAT", adapter);
							}
							new RequestTask()
									.execute(new SortRequest[]{sortTask});
						}
					}
				}
			} else {
				session.handle(null, context, resultMap, true);
			}
		}

	}

	/**
	 * 账户资金信息
	 * 
	 */
	private final class FundsTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] args) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("TRADEPWD", tradeAccount.getTradePassword());
			map.put("TRADERID", tradeAccount.getTraderId());
			// Only the trader id and password are sent; FundsTask takes no parameters.
			return new XhfsApi().requestCopy1017(map);

		}

		@Override
		protected void onPostExecute(Object result) {
			Map<String, Object> resultMap = (Map<String, Object>) result;
			super.onPostExecute(resultMap);
			LogUtil.debug(TAG,
					JsonUtils.formatJson(resultMap.toString(), "  "));
			if (ViewFormatUtils.isSuccess(resultMap)) {
				ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) resultMap
						.get("DATAS");
				if (list != null && list.size() > 0) {
					// Only the first row of DATAS is used for the summary.
					Map<String, String> map = list.get(0);
					// Each field is set only when its key is present with a non-null value, so a
					// missing field keeps the text shown before.
					if (map.containsKey("ENABLEMONEY")
							&& map.get("ENABLEMONEY") != null) {
						enableMoneyText.setText(map.get("ENABLEMONEY")
								.toString());
					}
					if (map.containsKey("HOLDLOSS")
							&& map.get("HOLDLOSS") != null) {
						// Thousands separators are removed before parsing; e.g. "1,250.00" becomes
						// 1250.0, which is above 0 and turns the text red. A value of 0 gives
						// white2, and a negative value gives green.
						if (NumberUtils.parseDoubleOrZero(map
								.get("HOLDLOSS").replace(",", "")) > 0) {
							holdLossText
									.setTextColor(context.getResources()
											.getColor(R.color.red));
						} else if (NumberUtils.parseDoubleOrZero(map
								.get("HOLDLOSS").replace(",", "")) == 0) {
							holdLossText
									.setTextColor(context.getResources()
											.getColor(R.color.white2));
						} else {
							holdLossText
									.setTextColor(context.getResources()
											.getColor(R.color.green));
						}
						holdLossText.setText(map.get("HOLDLOSS").toString());
					}
					if (map.containsKey("NEWMARKETVAL")
							&& map.get("NEWMARKETVAL") != null) {
						marketValText.setText(map.get("NEWMARKETVAL")
								.toString());
					}
					if (map.containsKey("ASSETSSUM")
							&& map.get("ASSETSSUM") != null) {
						assetsSumText
								.setText(map.get("ASSETSSUM").toString());
					}
				}
			} else {
				session.handle(null, context, resultMap, true);
			}
		}

	}

	@Override
	protected final void loadData() {
		// visible comes from BaseFragment, and dataLoaded is set in onCreateView, so calls made
		// before the view exists do nothing.
		if (visible && dataLoaded) {
			emptyShown = false;
			if (refreshTimer == null) {
				refreshTimer = new Timer();
			}
			loadFunds();
			// A new PollTask is made on each call because a TimerTask can be scheduled only once.
			refreshTask = new PollTask(this);

			if (refreshTimer != null) {
				// First run after 5000 ms, then every 5000 ms.
				refreshTimer.schedule(refreshTask, 5000, 5000);
			}
			// Every loadData starts over at page 1.
			pageIndex = 0;
			loadPage(++pageIndex);
		}
	}

	@Override
	public void onUserInvisible() {
		super.onUserInvisible();
		// Timer and task are both dropped, so the next loadData builds new ones instead of reusing
		// cancelled objects.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	/**
	 * Starts OwnDetailTask for the given page. While a task is RUNNING the call is only logged,
	 * and a FINISHED task is replaced because an AsyncTask runs once.
	 */
	final void loadPage(int pageIndex) {
		if (ViewFormatUtils.isNetworkAvailable(context)) {
			if (positionTask.getStatus() == AsyncTask.Status.PENDING) {
				// The page number is passed as text in a String[] that doInBackground casts back.
				positionTask.execute(new String[]{String.valueOf(pageIndex)});
			} else if (positionTask.getStatus() == AsyncTask.Status.RUNNING) {
				LogUtil.debug(TAG, "startGetOwnDetail() is running");
			} else if (positionTask.getStatus() == AsyncTask.Status.FINISHED) {
				positionTask = new OwnDetailTask();
				positionTask.execute(new String[]{String.valueOf(pageIndex)});
			}
		} else {
			showToast(R.string.network_except);
		}
	}

	/**
	 * Sets the page back to 0, so the poll's next request asks for page 1 again.
	 */
	final void resetPage() {
		pageIndex = 0;
	}

	/**
	 * Sorts the list on COSTPRICE in the direction sortStateThree holds and shows its arrow.
	 */
	final void sortByCostPrice() {
		RequestTask.resetViews(sortArrows);
		SortRequest sortTask;
		if (sortStateThree == 1) {
			sortArrowThree.setImageResource(R.drawable.ic_arrow_up);
			sortArrowThree.setVisibility(View.VISIBLE);
			// State 1 pairs the up arrow with TYPE_ALT; any other value, including 0, takes the
			// down arrow and TYPE_DEFAULT.
			sortTask = new SortRequest(SortRequest.TYPE_ALT, "COSTPRICE", adapter);
		} else {
			sortArrowThree.setImageResource(R.drawable.ic_arrow_down);
			sortArrowThree.setVisibility(View.VISIBLE);
			sortTask = new SortRequest(SortRequest.TYPE_DEFAULT, "COSTPRICE", adapter);
		}
		new RequestTask().execute(new SortRequest[]{sortTask});
	}

	/**
	 * Sorts the list on BSFLOAT in the direction sortStateFour holds and shows its arrow.
	 */
	final void sortByBsFloat() {
		RequestTask.resetViews(sortArrows);
		SortRequest sortTask;
		if (sortStateFour == 1) {
			sortArrowFour.setImageResource(R.drawable.ic_arrow_up);
			sortArrowFour.setVisibility(View.VISIBLE);
			// As in sortByCostPrice: 1 gives up and TYPE_ALT, and every other value gives down and
			// TYPE_DEFAULT.
			sortTask = new SortRequest(SortRequest.TYPE_ALT, "BSFLOAT", adapter);
		} else {
			sortArrowFour.setImageResource(R.drawable.ic_arrow_down);
			sortArrowFour.setVisibility(View.VISIBLE);
			sortTask = new SortRequest(SortRequest.TYPE_DEFAULT, "BSFLOAT", adapter);
		}
		new RequestTask().execute(new SortRequest[]{sortTask});
	}

	/**
	 * Uses the same single-task rule as loadPage, but for FundsTask; with no network it shows the
	 * network toast instead.
	 */
	final void loadFunds() {
		if (ViewFormatUtils.isNetworkAvailable(context)) {
			if (fundsTask.getStatus() == AsyncTask.Status.PENDING) {
				// An empty Void[] is passed because doInBackground ignores its arguments.
				fundsTask.execute(new Void[0]);
			} else if (fundsTask.getStatus() == AsyncTask.Status.RUNNING) {
				LogUtil.debug(TAG, "startGetFundsDetail() is running");
			} else if (fundsTask.getStatus() == AsyncTask.Status.FINISHED) {
				fundsTask = new FundsTask();
				fundsTask.execute(new Void[0]);
			}
		} else {
			showToast(R.string.network_except);
		}
	}
}
