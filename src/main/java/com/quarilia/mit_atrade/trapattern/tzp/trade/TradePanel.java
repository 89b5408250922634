/*
 * Shows the account's funds and its stock holdings in one fragment. onCreateView inflates the
 * layout, wires the three column headers to toggle listeners, hides every sort arrow and zeroes
 * the three sort states, then, if the network is up, starts two background queries that send the
 * same trader id and password. The holdings query refills dataList in place and then sorts again
 * by whichever column still has a non-zero state. The account query copies four values from its
 * first row into text views. A failed response from either query goes to the session handler, and
 * whatever was on screen stays.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.trapattern.tzp.TzpApi;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.StoreAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 库存查询：账户资金和库存列表，三个表头可排序
 */
public class TradePanel extends BaseFragment
{
    private static final String TAG = LogUtil.simpleNameOf(TradePanel.class);
    /**
     * The adapter is given this list object, so rows are refreshed by clearing and refilling it,
     * never by assigning a new list.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<>();
    private PatternInfo patternInfo;
    private View rootView;
    private TextView assetsSumText;
    private TextView enableMoneyText;
    private TextView moneyRemainText;
    private TextView newMarketValText;
    private PullToRefreshListView listView;
    private ProgressBar loadingBar;
    private StoreAdapter adapter;
    private ImageButton firstSortArrow;
    private ImageButton secondSortArrow;
    private ImageButton thirdSortArrow;
    /**
     * The three arrows, collected so one call can reset them all.
     */
    private View[] sortArrows;
    /**
     * Both task fields outlive a rebuilt view, so a query still running is not started a second
     * time.
     */
    private StoreQueryTask storeTask;
    private AccountQueryTask accountTask;

    /**
     * Sort state of each column: 0 unsorted, 1 ascending arrow, 2 descending arrow. The toggle
     * listeners keep at most one of them non-zero.
     */
    int firstSortState;
    int secondSortState;
    int thirdSortState;

    /**
     * 盈亏/市值 列排序
     */
    static void onFirstSortChanged(TradePanel panel)
    {
        // Sorts rows by their BSFLOAT value, using this column's arrow and the state its toggle
        // listener has already set.
        panel.sortBy(panel.firstSortArrow, panel.firstSortState, "BSFLOAT");
    }

    /**
     * 持有/可卖 列排序
     */
    static void onSecondSortChanged(TradePanel panel)
    {
        panel.sortBy(panel.secondSortArrow, panel.secondSortState, "WAREREMAIN");
    }

    /**
     * 成本/现价 列排序
     */
    static void onThirdSortChanged(TradePanel panel)
    {
        panel.sortBy(panel.thirdSortArrow, panel.thirdSortState, "COSTPRICE");
    }

    /**
     * The state is passed by value, so it must be updated before this is called. Each call builds
     * a new SortRequest from the arrow, state, loading bar, row key and adapter, and runs it on a
     * new RequestTask.
     */
    private void sortBy(ImageButton arrow, int sortState, String key)
    {
        // Only the sorted column shows its arrow.
        RequestTask.resetViews(this.sortArrows);
        SortRequest task = new SortRequest();
        TzpTradeHelper.bindSortButton(task, arrow, sortState, this.loadingBar, key, this.adapter);
        new RequestTask().execute(new SortRequest[] { task });
    }

    /**
     * Left empty because the lists are loaded from onCreateView instead.
     */
    @Override
    protected final void loadData()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both the network check and the session handler use this context later.
        this.context = getActivity();
        // The trader id and password come from this object; both queries read it each time they
        // run.
        this.patternInfo = ATradeApp.tradeConfig.getCurrentPatternInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.tzp_trade_store, container, false);
        this.assetsSumText = (TextView) this.rootView.findViewById(R.id.tzp_store_tv_assetssum);
        this.enableMoneyText = (TextView) this.rootView.findViewById(R.id.tzp_store_tv_enablemoney);
        this.moneyRemainText = (TextView) this.rootView.findViewById(R.id.tzp_store_tv_moneyremain);
        this.newMarketValText = (TextView) this.rootView.findViewById(R.id.tzp_store_tv_newmarketval);
        this.loadingBar = (ProgressBar) this.rootView.findViewById(R.id.tzp_trade_pbar_loadding);
        this.listView = (PullToRefreshListView) this.rootView.findViewById(R.id.tzp_store_listview);
        // A new adapter is made for each view, but it wraps the same dataList, so rows loaded
        // earlier appear at once.
        this.adapter = new StoreAdapter(getActivity(), this.dataList);
        this.listView.setAdapter(this.adapter);
        ((Button) this.rootView.findViewById(R.id.tzp_store_title_bt_two)).setOnClickListener(new FirstToggleListener(this));
        ((Button) this.rootView.findViewById(R.id.tzp_store_title_bt_three)).setOnClickListener(new SecondToggleListener(this));
        ((Button) this.rootView.findViewById(R.id.tzp_store_title_bt_four)).setOnClickListener(new ThirdToggleListener(this));
        this.firstSortArrow = (ImageButton) this.rootView.findViewById(R.id.tzp_store_sort_ibt_two);
        this.secondSortArrow = (ImageButton) this.rootView.findViewById(R.id.tzp_store_sort_ibt_three);
        this.thirdSortArrow = (ImageButton) this.rootView.findViewById(R.id.tzp_store_sort_ibt_four);
        this.sortArrows = new View[] { this.firstSortArrow, this.secondSortArrow, this.thirdSortArrow };
        // A new view starts unsorted: arrows hidden and all states 0, so the next holdings result
        // is not sorted again until a header is tapped.
        RequestTask.resetViews(this.sortArrows);
        this.firstSortState = 0;
        this.secondSortState = 0;
        this.thirdSortState = 0;
        // With no network neither query starts, only a toast is shown, and the list keeps any rows
        // from before.
        if (ViewFormatUtils.isNetworkAvailable(this.context))
        {
            // A finished AsyncTask cannot be executed again, so each view gets new tasks unless
            // one is still running.
            if (this.storeTask == null || this.storeTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                this.storeTask = new StoreQueryTask();
                this.storeTask.execute(new Void[0]);
            }
            if (this.accountTask == null || this.accountTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                this.accountTask = new AccountQueryTask();
                this.accountTask.execute(new Void[0]);
            }
        }
        else
        {
            showToast(R.string.network_except);
        }
        return this.rootView;
    }

    /**
     * Called from doInBackground, so it runs on the worker thread; both queries send exactly these
     * two fields.
     */
    private Map<String, String> accountParams()
    {
        Map<String, String> request = new HashMap<>();
        request.put("TRADERID", this.patternInfo.getTraderId());
        request.put("TRADEPWD", this.patternInfo.getTradePassword());
        return request;
    }

    /**
     * 库存列表
     */
    private final class StoreQueryTask extends AsyncTask<Void, Void, Object>
    {
        @Override
        protected final Object doInBackground(Void... params)
        {
            // queryFunds supplies the DATAS rows that fill the holdings list.
            return new TzpApi().queryFunds(accountParams());
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            Map response = (Map) result;
            super.onPostExecute(response);
            LogUtil.debug(TAG, String.valueOf(response));
            // The pull-to-refresh indicator stops whether or not the query succeeded.
            listView.onRefreshComplete();
            if (ViewFormatUtils.isSuccess(response))
            {
                // A missing DATAS list leaves dataList empty, which then shows the no-data toast.
                List list = (List) response.get("DATAS");
                dataList.clear();
                if (list != null)
                {
                    dataList.addAll(list);
                }
                adapter.notifyDataSetChanged();
                if (dataList.size() == 0)
                {
                    showToast(R.string.no_data);
                }
                // New rows arrive unsorted, so the column chosen before is sorted again.
                if (firstSortState != 0)
                {
                    // States are checked in the order first, second, third, so at most one column
                    // is sorted again.
                    onFirstSortChanged(TradePanel.this);
                }
                else if (secondSortState != 0)
                {
                    onSecondSortChanged(TradePanel.this);
                }
                else if (thirdSortState != 0)
                {
                    onThirdSortChanged(TradePanel.this);
                }
            }
            else
            {
                // The old rows stay on screen; the failed response goes to the shared session
                // handler.
                session.handle(null, context, response, true);
            }
        }
    }

    /**
     * 账户资金
     */
    private final class AccountQueryTask extends AsyncTask<Void, Void, Object>
    {
        @Override
        protected final Object doInBackground(Void... params)
        {
            // queryAccount supplies the row whose fields fill the four text views.
            return new TzpApi().queryAccount(accountParams());
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            Map response = (Map) result;
            super.onPostExecute(response);
            if (ViewFormatUtils.isSuccess(response))
            {
                List list = (List) response.get("DATAS");
                if (list != null && list.size() > 0)
                {
                    // Only the first row is read; an empty or missing DATAS leaves all four texts
                    // as they were.
                    Map<String, String> row = (Map<String, String>) list.get(0);
                    // A missing field keeps the text it had.
                    if (row.get("ASSETSSUM") != null)
                    {
                        assetsSumText.setText(row.get("ASSETSSUM"));
                    }
                    if (row.get("ENABLEMONEY") != null)
                    {
                        enableMoneyText.setText(row.get("ENABLEMONEY"));
                    }
                    if (row.get("MONEYREMAIN") != null)
                    {
                        moneyRemainText.setText(row.get("MONEYREMAIN"));
                    }
                    if (row.get("NEWMARKETVAL") != null)
                    {
                        newMarketValText.setText(row.get("NEWMARKETVAL"));
                    }
                }
            }
            else
            {
                // A failed account query leaves the four texts unchanged and passes the response
                // to the session handler.
                session.handle(null, context, response, true);
            }
        }
    }
}
