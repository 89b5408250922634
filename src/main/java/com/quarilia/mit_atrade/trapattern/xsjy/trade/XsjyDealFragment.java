/*
 * Shows a trade-detail list and a trade-summary list, with only one of them visible at a time, and
 * lets either be sorted by tapping its column headers. onCreate builds the DealFragmentHandler and
 * passes it to TradeHelper, so every request's reply comes back through that handler. onCreateView
 * looks up the views and then calls loadData, which runs only once the fragment is both visible
 * and has its views. The sort listeners and the handler read and write this fragment's
 * package-private fields directly, including the sort modes, the page counters and the row lists.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.DealDetailAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.DealSummaryAdapter;
import com.quarilia.mit_atrade.trapattern.futures.trade.TradeHelper;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 交易
 */
public final class XsjyDealFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Paging direction: above 0, new detail pages are appended, and otherwise they are prepended.
     * It starts at 1, so forward paging is the default.
     */
    int page = 1;
    /**
     * Cleared by DealFragmentHandler whenever a detail page arrives.
     */
    boolean loading = false;
    /**
     * pageIndex is the detail page most recently asked for, totalPages comes from the reply's
     * record count, and totalCount holds the row count of the last page.
     */
    int pageIndex = 0, totalCount, totalPages = 0;
    private Button priceNumButton; // 成交价/量

    ImageButton priceNumImageButton;

    private Button commMoneyButton; // 佣金
    ImageButton commMoneyImageButton;

    private RelativeLayout detailLayout; // 成交明细背景
    ProgressBar detailProgress; // 成交明细进度条
    private ImageButton detailToggle; // 成交明细切换按钮
    PullToRefreshListView detailList; // 成交明细列表
    /**
     * Backs detailAdapter, and DealFragmentHandler caps it at about 60 rows by trimming. Both are
     * rebuilt on every loadData run.
     */
    ArrayList<Map<String, String>> detailData;
    DealDetailAdapter<Map<String, String>> detailAdapter;

    private Button wareIdContNumButton; // 商品 笔数
    ImageButton wareContNumImageButton;

    private Button bContNumButton; // 多仓笔数 / 空仓转入
    ImageButton bContNumImageButton;

    private Button bAvgPriceButton; // 多仓均价/ 空仓转入均价
    ImageButton bAvgPriceImageButton;

    private Button sContNumButton; // 空仓笔数/多仓转入
    ImageButton sContNumImageButton;

    private Button sAvgPriceButton; // 空仓均价/多仓转入均价
    ImageButton sAvgPriceImageButton;

    private RelativeLayout summaryLayout; // 成交汇总背景
    ProgressBar summaryProgress; // 成交汇总进度条
    private ImageButton summaryToggle; // 成交汇总切换按钮
    PullToRefreshListView summaryList; // 成交汇总列表
    ArrayList<Map<String, String>> summaryData;
    DealSummaryAdapter<Map<String, String>> summaryAdapter;

    /**
     * Sends every detail, summary and funds request, and its replies go to handler.
     */
    TradeHelper dealRequester;
    PullRefreshView.OnRefreshListener refreshListener = new RefreshListener(this);

    Handler handler;
    /**
     * Current sort direction: numMode is shared by the two detail columns and contMode by the five
     * summary columns. loadData sets both to 1, so a first tap sends 0.
     */
    int numMode, contMode;
    /**
     * Arrow buttons that RequestTask.resetViews clears before a sort: two for the detail list,
     * five for the summary list.
     */
    View[] priceViews, contViews;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static XsjyDealFragment newInstance() {
        XsjyDealFragment newInstance = new XsjyDealFragment();
        newInstance.setArguments(new Bundle());
        return newInstance;
    }

    @Override
    protected final void loadData() {

        // dataLoaded becomes true only in onCreateView, so this does nothing until the views
        // exist, and it also waits for visible.
        if (visible && dataLoaded) {

            // 成交明细
            priceNumImageButton.setVisibility(View.GONE);
            commMoneyImageButton.setVisibility(View.GONE);

            detailLayout.setVisibility(View.VISIBLE);
            detailProgress.setVisibility(View.VISIBLE);
            detailToggle.setOnClickListener(this);

            detailData = new ArrayList<>();
            detailAdapter = new DealDetailAdapter<>(context, detailData);
            detailList.setAdapter(detailAdapter);
            // BOTH lets the detail list be pulled at the top and the bottom for paging, while the
            // summary list below has pulling turned off.
            detailList.setMode(PullToRefreshBase.Mode.BOTH);
            detailList.setOnRefreshListener(refreshListener);

            numMode = 1;
            // The arrays are made only once and reused, but their slots are filled again each time
            // because the buttons may come from a new layout.
            if (priceViews == null) {

                priceViews = new View[2];
            }
            priceViews[0] = this.priceNumImageButton;
            priceViews[1] = this.commMoneyImageButton;

            priceNumButton.setOnClickListener(new PriceNumClickListener(this));

            commMoneyButton.setOnClickListener(new CommMoneyClickListener(this));

            RequestTask.resetViews(priceViews);

            // 成交汇总
            summaryLayout.setVisibility(View.GONE);
            summaryProgress.setVisibility(View.GONE);

            summaryToggle.setOnClickListener(this);

            summaryData = new ArrayList<>();
            summaryAdapter = new DealSummaryAdapter<>(context, summaryData);
            summaryList.setAdapter(summaryAdapter);
            summaryList.setMode(PullToRefreshBase.Mode.DISABLED);

            contMode = 1;
            if (contViews == null) {

                contViews = new View[5];
            }
            contViews[0] = this.wareContNumImageButton;
            contViews[1] = this.bContNumImageButton;
            contViews[2] = this.bAvgPriceImageButton;
            contViews[3] = this.sContNumImageButton;
            contViews[4] = this.sAvgPriceImageButton;

            wareIdContNumButton.setOnClickListener(new ContNumClickListener(this));

            bContNumButton.setOnClickListener(new BContNumClickListener(this));

            bAvgPriceButton.setOnClickListener(new BAvgPriceClickListener(this));

            sContNumButton.setOnClickListener(new SContNumClickListener(this));

            sAvgPriceButton.setOnClickListener(new SAvgPriceClickListener(this));

            RequestTask.resetViews(contViews);

            // pageIndex is reset and then pre-incremented, so page 1 is always requested first,
            // and DealFragmentHandler clears the old rows for page 1.
            pageIndex = 0;
            dealRequester.loadDealPage(++pageIndex); // 成交明细
            dealRequester.loadFunds();
        }
    }

    @Override
    public final void onClick(View v) {

        // Each toggle hides its own panel and shows the other, so exactly one of the two lists is
        // visible after any tap.
        switch (v.getId()) {

            case R.id.jq_trade_ibtn_deal_detail: // 收起明细或展开明细
                detailLayout.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.jq_trade_ibtn_deal_summary: // 收起汇总或展开汇总
                detailLayout.setVisibility(View.VISIBLE);
                summaryLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The handler is created before TradeHelper because TradeHelper receives it and sends its
        // results there.
        handler = new DealFragmentHandler(this);
        dealRequester = new TradeHelper(handler);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching it to the container, and the fragment system
        // adds the returned view itself.
        View layout = inflater.inflate(R.layout.jq_trade_deal, container, false);

        priceNumButton = (Button) layout.findViewById(R.id.jq_trade_btn_price_num);
        priceNumImageButton = (ImageButton) layout.findViewById(R.id.jq_trade_ibtn_price_num);

        commMoneyButton = (Button) layout.findViewById(R.id.jq_trade_btn_comm_money);
        commMoneyImageButton = (ImageButton) layout.findViewById(R.id.jq_trade_ibtn_comm_money);

        detailLayout = (RelativeLayout) layout.findViewById(R.id.jq_trade_deal_detail);
        detailProgress = (ProgressBar) layout.findViewById(R.id.jq_trade_pbar_deal_detail);
        detailToggle = (ImageButton) layout.findViewById(R.id.jq_trade_ibtn_deal_detail);
        detailList = (PullToRefreshListView) layout.findViewById(R.id.jq_trade_lview_deal_detail);

        wareIdContNumButton = (Button) layout.findViewById(R.id.jq_trade_btn_ware_id_cont_num);
        wareContNumImageButton = (ImageButton) layout.findViewById(R.id.jq_trade_ibtn_ware_cont_num);

        bContNumButton = (Button) layout.findViewById(R.id.jq_trade_btn_b_cont_num_s_flat_num);
        bContNumImageButton = (ImageButton) layout.findViewById(R.id.jq_trade_ibtn_b_cont_num_s_flat_num);

        bAvgPriceButton = (Button) layout.findViewById(R.id.jq_trade_btn_b_avg_price_z_s_avg_price);
        bAvgPriceImageButton = (ImageButton) layout.findViewById(R.id.jq_trade_ibtn_b_avg_price_z_s_avg_price);

        sContNumButton = (Button) layout.findViewById(R.id.jq_trade_btn_s_cont_num_b_flat_num);
        sContNumImageButton = (ImageButton) layout.findViewById(R.id.jq_trade_ibtn_s_cont_num_b_flat_num);

        sAvgPriceButton = (Button) layout.findViewById(R.id.jq_trade_btn_s_avg_price_z_b_avg_price);
        sAvgPriceImageButton = (ImageButton) layout.findViewById(R.id.jq_trade_ibtn_s_avg_price_z_b_avg_price);

        summaryLayout = (RelativeLayout) layout.findViewById(R.id.jq_trade_deal_summary);
        summaryProgress = (ProgressBar) layout.findViewById(R.id.jq_trade_pbar_deal_summary);
        summaryToggle = (ImageButton) layout.findViewById(R.id.jq_trade_ibtn_deal_summary);
        summaryList = (PullToRefreshListView) layout.findViewById(R.id.jq_trade_lview_deal_summary);

        // The flag must be set before loadData, which returns early without it. The views looked
        // up above must be in place by then, because loadData uses all of them.
        dataLoaded = true;
        loadData();
        return layout;
    }
}
