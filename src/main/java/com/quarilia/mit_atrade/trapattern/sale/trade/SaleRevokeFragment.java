/*
 * Shows the sale orders that can still be revoked, lets the user pick rows, and revokes the picks
 * in one batch. Pages are queried through SaleTradeHelper, and its replies and the row selection
 * messages come back to RevokeHandler, which fills dataList and selectedSerials. The revoke button
 * opens a confirmation dialog, and confirming runs RevokeTask, which fetches a token and then
 * hands the token and the selected keys to a presenter runnable. The two sort buttons clear the
 * selection and re-sort the list through RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.trapattern.sale.adapter.RevokeAdapter;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * 类名称：SaleRevokeFragment
 * 类描述：销售模式-委托撤单-可撤订单
 * </pre>
 */
public final class SaleRevokeFragment extends BaseFragment implements
        View.OnClickListener
{
    /**
     * Rows backing the adapter; RevokeHandler replaces it or appends to it and removes the revoked
     * rows.
     */
    ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    /**
     * Scratch list that RevokeHandler refills after a successful revoke, holding the rows to drop
     * from dataList.
     */
    ArrayList<Map<String, String>> revokedList = new ArrayList<Map<String, String>>();
    /**
     * Keys of the checked rows as sent by RevokeItemClickListener. The sort clicks, loadData and a
     * successful revoke all empty it.
     */
    Set<String> selectedSerials = new HashSet<String>();
    /**
     * The page last requested. Callers increment it before querying, so 1 is the first page, and
     * RevokeHandler treats a reply for page 1 as a replacement.
     */
    int pageIndex = 0;

    SaleTradeHelper presenter;
    RevokeAdapter<Map<String, String>> adapter;
    LoadingDialog2 loadingDialog;

    Button revokeButton;
    PullToRefreshListView listView;
    ProgressBar progressBar;
    RevokeTask revokeTask;

    /**
     * RevokeHandler created in onCreate; it is shared with the presenter and adapter so their
     * messages reach this fragment's thread.
     */
    Handler handler8;

    /**
     * Both sort buttons share this value and flip it between 0 and 1 on each click before the sort
     * is requested.
     */
    int sortOrder;
    View[] sortArrows;
    private Button trustPriceNumButton;
    ImageButton trustPriceNumImageButton;
    private Button statusButton;
    ImageButton statusImageButton;

    public SaleRevokeFragment()
    {
    }

    @Override
    protected final void loadData()
    {
        // Queries only when the page is visible and its views exist; onCreateView sets dataLoaded
        // before calling here.
        if (visible && dataLoaded)
        {
            adapter.clearViews();
            selectedSerials.clear();
            revokeButton.setText("确认撤单");
            revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
            RequestTask.resetViews(sortArrows);
            // pageIndex is reset to 0 and then pre-incremented, so the first request asks for page
            // 1 and its reply replaces the list.
            pageIndex = 0;
            presenter.queryOrderPage(++pageIndex);
        }
    }

    public static SaleRevokeFragment newInstance()
    {
        SaleRevokeFragment revokeFragment = new SaleRevokeFragment();
        revokeFragment.setArguments(new Bundle());
        return revokeFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The handler must exist before the presenter and adapter that receive it, which is why it
        // is built here ahead of onCreateView.
        handler8 = new RevokeHandler(this);
        revokeTask = new RevokeTask();
        presenter = new SaleTradeHelper(handler8);
        loadingDialog = LoadingDialog2.createDialog(context);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.sale_trade_revoke, container,
                false);

        this.listView = (PullToRefreshListView) view
                .findViewById(R.id.tzp_trade_ptr_lv_revoke);
        this.progressBar = (ProgressBar) view
                .findViewById(R.id.tzp_trade_pbar_revoke);
        this.revokeButton = (Button) view
                .findViewById(R.id.tzp_trade_btn_revoke);
        this.trustPriceNumButton = (Button) view
                .findViewById(R.id.tzp_trade_btn_trust_price_num);
        this.trustPriceNumImageButton = (ImageButton) view
                .findViewById(R.id.tzp_trade_ibtn_trust_price_num);
        this.statusButton = (Button) view
                .findViewById(R.id.tzp_trade_btn_status);
        this.statusImageButton = (ImageButton) view
                .findViewById(R.id.tzp_trade_ibtn_status);

        // The adapter wraps dataList itself, so the handler's changes to that list show after
        // notifyDataSetChanged.
        this.adapter = new RevokeAdapter<Map<String, String>>(context,
                dataList, handler8);
        this.listView.setAdapter(adapter);
        this.listView.setMode(PullRefreshView.Mode.BOTH);
        this.listView.setOnRefreshListener(new RevokeRefreshListener(this));
        this.listView.setOnItemClickListener(new RevokeItemClickListener(this));

        progressBar.setVisibility(View.VISIBLE);

        revokeButton.setOnClickListener(this);
        // 默认隐藏箭头
        trustPriceNumImageButton.setVisibility(View.GONE);
        statusImageButton.setVisibility(View.GONE);
        sortOrder = 1;
        // The arrow array survives view recreation; only its two slots are refilled with the new
        // image buttons.
        if (sortArrows == null)
            sortArrows = new View[2];
        sortArrows[0] = trustPriceNumImageButton;
        sortArrows[1] = statusImageButton;
        trustPriceNumButton.setOnClickListener(new TrustPriceNumClickListener(this));
        statusButton.setOnClickListener(new StatusClickListener(this));
        RequestTask.resetViews(sortArrows);
        // dataLoaded is set before loadData so that its guard passes now that the views above
        // exist.
        dataLoaded = true;
        loadData();

        return view;
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            // 确认撤单
            case R.id.tzp_trade_btn_revoke:
                // Disabled at once so a second tap cannot open a second dialog; re-enabled on
                // cancel, on an empty selection, with no network, on a failed token fetch, or when
                // the revoke result arrives.
                revokeButton.setEnabled(false);
                if (selectedSerials.size() > 0)
                {
                    ConfirmRevokeListener confirmRevokeListener = new ConfirmRevokeListener(this);
                    ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(context);
                    builder.setMessage("确认撤销选中的委托单？");
                    builder.setTitle("信息提示");
                    builder.setPositiveButton("确定", confirmRevokeListener);
                    builder.setNegativeButton("取消", new CancelRevokeListener(this));
                    builder.create().show();
                }
                else
                    revokeButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * <pre>
     * 撤单异步任务类 
     * 
     * </pre>
     */
    final class RevokeTask extends AsyncTask<Void, Void, Object>
    {
        /**
         * Runs on a background thread; a failure leaves the empty map, which onPostExecute treats
         * as a network error.
         */
        @Override
        protected final Object doInBackground(Void... params)
        {
            Map<String, Object> data = new HashMap<String, Object>();
            try
            {
                CommonAdapter commonAdapter = new CommonAdapter();
                data = commonAdapter.queryMt1009();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected final void onPostExecute(Object items1)
        {
            Map<String, Object> data1 = (Map<String, Object>) items1;

            // Back on the main thread, a null, empty or token-less reply re-enables the button.
            // Otherwise the token and selectedSerials go to a RevokeOrdersRunnable on the helper's
            // executor.
            if (data1 == null || data1.size() <= 0 || !data1.containsKey("TOKEN"))
            {
                showToast("网络错误！");
                revokeButton.setEnabled(true);
            }
            else{
                ATradeApp.tradeConfig.setPatternType(PatternConfig.PatternType.SALE);
                SaleTradeHelper.executor.execute(presenter.new RevokeOrdersRunnable(
                        data1.get("TOKEN").toString(), selectedSerials));
            }

            // The loading dialog closes here in both branches, so it stays up only while the token
            // is fetched.
            loadingDialog.dismiss();
            super.onPostExecute(data1);
        }
    }
}
