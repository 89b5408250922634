/*
 * Screen with two panels, a paged detail list of pending orders and a summary list, only one of
 * which is visible at a time. onCreate builds the message handler and the TradeHelper constructed
 * with it. onResume rebuilds both lists, wires the sort and panel buttons, then starts a Timer
 * that requests the next detail page every two seconds. PreOrdersHandler fills detailList and
 * summaryList and updates currentPage, maxPage and loading, while the pull-to-refresh, sort and
 * popup listeners read and write the same package-private fields. Refresh stops in onStop and
 * onUserInvisible.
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
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.OrderDetailAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.PreOrderSummaryAdapter;
import com.quarilia.mit_atrade.trapattern.futures.trade.TradeHelper;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 挂单转让界面
 */
public final class PreOrdersFragment extends BaseFragment implements View.OnClickListener {
    // 委托交易服务
    TradeHelper tradeService;
    // 消息处理句柄
    Handler handler;
    // 对话框助手类
    private LoadingDialog2 dialogHelper;

    // 点击中的排序按钮合计数组(注意不要修改该视图排列顺序)
    View[] detailViews;
    // 当前排序列刷新状态
    int contPriceState;
    // 合计查询和排序按钮
    // 委托价/委托量
    private Button contPriceNumBtn;
    /**
     * The Ibtn image buttons are passed to setupSortButton and RequestTask.resetViews by the sort
     * listeners, while the matching Buttons carry those listeners.
     */
    ImageButton contPriceNumIbtn;
    // 浮动盈亏
    private Button bailMoneyLoseBtn;
    ImageButton bailMoneyLoseIbtn;
    // 挂单合计控件
    private RelativeLayout detailLayout;
    // 数据加载过程中进度条
    ProgressBar detailProgressBar;
    // 挂单合计标题按钮
    private ImageButton detailImageButton;
    // 挂单合计列表
    PullToRefreshListView detailListView;
    // 挂单合计数据集合
    ArrayList<Map<String, String>> detailList;
    // 挂单合计列表适配器
    OrderDetailAdapter<Map<String, String>> detailAdapter;
    // TODO 列表加载用变量
    int loadDirection = 1;
    /**
     * True while a page request started by pull-to-refresh is in flight; it is cleared when the
     * 10010 reply arrives.
     */
    boolean loading = false;
    /**
     * Number of the last detail page asked for. AutoRefreshTask and onLoadMore increment it before
     * requesting, onRefresh decrements it, and PreOrdersHandler steps it back when a reply brings
     * no rows; startAutoRefresh resets it to 0.
     */
    int currentPage = 0;
    /**
     * Page count derived by PreOrdersHandler from the reply's MSG value; onLoadMore stops asking
     * for pages once currentPage reaches it.
     */
    int maxPage = 0;
    /**
     * Row count of the last page, set when currentPage equals maxPage and used to trim that many
     * rows from the head of detailList.
     */
    int totalCount;
    /**
     * Guards startAutoRefresh and stopAutoRefresh so repeated lifecycle calls neither schedule a
     * second task nor cancel twice.
     */
    private boolean refreshing = false;
    /**
     * java.util.Timer runs its tasks on its own background thread, so AutoRefreshTask requests
     * pages off the main thread.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * One listener instance, set on the detail list in every onResume.
     */
    com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.OnRefreshListener refreshListener = new PreOrdersRefreshListener(this);

    // 行单击事件弹出框列表数据集合
    List<Map<String, String>> popupItems = new ArrayList<Map<String, String>>();
    // 当前行数据索引
    int selectedIndex;

    // 点击中的排序按钮合计数组(注意不要修改该视图排列顺序)
    View[] summaryViews;
    /**
     * 0/1 sort direction toggled by the four summary column listeners and reset to 1 in onResume.
     */
    int holdSortState;
    // 合计查询和排序按钮
    // 挂牌合约
    // 挂牌浮动盈亏
    ImageButton wareIdHoldLoseIbtn;
    private Button wareIdHoldLoseBtn;
    // 多头持仓/多头均价
    ImageButton bHoldNumBuyAvgPriceIbtn;
    private Button bHoldNumBuyAvgPriceBtn;
    // 空头持仓/空头均价
    ImageButton sHoldNumSalAvgPriceIbtn;
    private Button sHoldNumSalAvgPriceBtn;
    // 净头寸
    ImageButton buySalNetNumIbtn;
    private Button buySalNetNumBtn;
    // 挂单转让列表
    private RelativeLayout summaryLayout;
    // 查询数据加载进度条
    ProgressBar summaryProgressBar;
    // 挂单转让标题按钮
    private ImageButton summaryImageButton;
    // 挂单转让列表
    PullToRefreshListView summaryListView;
    // 挂单转让数据集合
    ArrayList<Map<String, String>> summaryList;
    // 挂单转让列表适配器
    PreOrderSummaryAdapter<Map<String, String>> summaryAdapter;

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static PreOrdersFragment newInstance() {
        PreOrdersFragment fragment = new PreOrdersFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 启动自动刷新
     */
    private void startAutoRefresh() {
        // Starts paging from scratch: currentPage returns to 0 and detailList is emptied. The
        // first timer run therefore requests page 1, whose reply clears the list again in the
        // handler.
        if (!refreshing) {
            currentPage = 0;
            if (detailList.size() > 0) {
                detailList.clear();
            }
            // A cancelled Timer cannot take new tasks, which is why stopAutoRefresh drops it and a
            // new one is made here.
            if (refreshTimer == null) {
                refreshTimer = new Timer();
            }
            // A TimerTask can be scheduled only once, so each start creates a fresh
            // AutoRefreshTask.
            refreshTask = new AutoRefreshTask(this);
            if (refreshTimer != null) {
                // The first run is immediate, then one run every 2000 ms.
                refreshTimer.schedule(refreshTask, 0, 2000);
            }
            // Alongside the paged detail requests, loadPositions is called once per start.
            tradeService.loadPositions();
            refreshing = true;
        }
    }

    /**
     * 停止自动刷新
     */
    private void stopAutoRefresh() {
        // Does nothing unless refresh is running. Cancelling both the timer and the task and
        // nulling them lets the next start build new ones.
        if (refreshing) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }

            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            refreshing = false;
        }
    }

    @Override
    protected final void loadData() {
        // visible and dataLoaded come from BaseFragment. Refresh starts only when both hold, and
        // onCreateView sets dataLoaded just before calling this.
        if (visible && dataLoaded) {
            // 启动自动刷新
            startAutoRefresh();
        }
    }

    @Override
    public final void onUserInvisible() {
        // Leaving view stops the timer so pages are not requested while hidden. onStop does the
        // same, and the refreshing flag keeps the second call harmless.
        super.onUserInvisible();
        // 停止自动刷新
        stopAutoRefresh();
    }

    @Override
    public final void onClick(View v) {
        // The two title buttons swap panels: the detail title hides the detail panel and shows the
        // summary, and the summary title does the reverse. Other ids are ignored.
        switch(v.getId()) {
            case R.id.jq_trade_ibtn_orders_detail:
                // TODO 最小化挂单列表
                detailLayout.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.jq_trade_ibtn_orders_summary:
                // TODO 显示挂单列表
                detailLayout.setVisibility(View.VISIBLE);
                summaryLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created before TradeHelper because the helper is constructed with it.
        handler = new PreOrdersHandler(this);
        tradeService = new TradeHelper(handler);
        // context is inherited from BaseFragment.
        dialogHelper = LoadingDialog2.createDialog(context);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views here; adapters, lists and listeners are set up in onResume.
        View view = inflater.inflate(R.layout.jq_trade_pre_orders, container, false);

        // 初始化控件
        // 合计查询和排序按钮
        // 委托价/委托量
        contPriceNumBtn = (Button) view.findViewById(R.id.jq_trade_btn_cont_price_num);
        contPriceNumIbtn = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_cont_price_num);
        // 浮动盈亏
        bailMoneyLoseBtn = (Button) view.findViewById(R.id.jq_trade_btn_bail_money_lose);
        bailMoneyLoseIbtn = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_bail_money_lose);
        // 挂单合计控件
        detailLayout = (RelativeLayout) view.findViewById(R.id.jq_trade_pre_orders_detail);
        // 数据加载过程中进度条
        detailProgressBar = (ProgressBar) view.findViewById(R.id.jq_trade_pbar_orders_detail);
        // 挂单合计标题按钮
        detailImageButton = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_orders_detail);
        // 挂单合计列表
        detailListView = (PullToRefreshListView) view.findViewById(R.id.jq_trade_lview_pre_orders_detail);
        // 合计查询和排序按钮
        // 挂牌合约
        // 挂牌浮动盈亏
        wareIdHoldLoseBtn = (Button) view.findViewById(R.id.jq_trade_btn_ware_id_hold_lose);
        wareIdHoldLoseIbtn = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_ware_id_hold_lose);
        // 多头持仓/多头均价
        bHoldNumBuyAvgPriceBtn = (Button) view.findViewById(R.id.jq_trade_btn_b_hold_num_buy_avg_price);
        bHoldNumBuyAvgPriceIbtn = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_b_hold_num_buy_avg_price);
        // 空头持仓/空头均价
        sHoldNumSalAvgPriceBtn = (Button) view.findViewById(R.id.jq_trade_btn_s_hold_num_sal_avg_price);
        sHoldNumSalAvgPriceIbtn = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_s_hold_num_sal_avg_price);
        // 净头寸
        buySalNetNumBtn = (Button) view.findViewById(R.id.jq_trade_btn_buy_sal_net_num);
        buySalNetNumIbtn = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_buy_sal_net_num);
        // 挂单转让列表
        summaryLayout = (RelativeLayout) view.findViewById(R.id.jq_trade_pre_orders_summary);
        // 查询数据加载进度条
        summaryProgressBar = (ProgressBar) view.findViewById(R.id.jq_trade_pbar_orders_summary);
        // 挂单转让标题按钮
        summaryImageButton = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_orders_summary);
        // 挂单转让列表
        summaryListView = (PullToRefreshListView) view.findViewById(R.id.jq_trade_lview_pre_orders_summary);

        // dataLoaded must be set before loadData, which checks it together with visible.
        dataLoaded = true;
        loadData();
        return view;
    }

    @Override
    public final void onResume() {
        // Everything below reruns on each resume, and both data lists and adapters are recreated,
        // so rows from before the pause are discarded.
        super.onResume();

        // 设置挂单详细列表控件
        contPriceNumIbtn.setVisibility(View.GONE);
        bailMoneyLoseIbtn.setVisibility(View.GONE);
        // The detail panel starts visible with its progress bar showing until PreOrdersHandler
        // hides it.
        detailLayout.setVisibility(View.VISIBLE);
        detailProgressBar.setVisibility(View.VISIBLE);
        detailImageButton.setOnClickListener(this);
        // detailList must exist before startAutoRefresh at the end of this method calls
        // detailList.size().
        detailList = new ArrayList<Map<String, String>>();
        detailAdapter = new OrderDetailAdapter<Map<String, String>>(context, detailList);
        detailListView.setAdapter(detailAdapter);
        // TODO 设定列表分页刷新
        detailListView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.Mode.BOTH);
        // With mode BOTH, pull-down and load-more both go to PreOrdersRefreshListener.
        detailListView.setOnRefreshListener(refreshListener);
        // Row clicks open the transfer popup through ListItemClickListener.
        detailListView.setOnItemClickListener(new ListItemClickListener(this));

        // 设置列表排序用按钮动作
        contPriceState = 1;
        // 点击中的排序按钮合计数组(注意不要修改该视图排列顺序)
        if (detailViews == null) {
            // The array is kept across resumes and only its slots are refilled. Index 0 is the
            // price and quantity icon, and index 1 is the profit-and-loss icon.
            detailViews = new View[2];
        }
        detailViews[0] = contPriceNumIbtn;
        detailViews[1] = bailMoneyLoseIbtn;
        // These two detail columns share contPriceState, which was just set to 1.
        contPriceNumBtn.setOnClickListener(new ContPriceNumClickListener(this));
        bailMoneyLoseBtn.setOnClickListener(new BailMoneyLoseClickListener(this));
        RequestTask.resetViews(detailViews);

        // 设置挂牌合计列表控件
        wareIdHoldLoseIbtn.setVisibility(View.GONE);
        // The summary panel starts hidden and has no pull-to-refresh, so only its title button and
        // sort buttons drive it.
        bHoldNumBuyAvgPriceIbtn.setVisibility(View.GONE);
        sHoldNumSalAvgPriceIbtn.setVisibility(View.GONE);
        buySalNetNumIbtn.setVisibility(View.GONE);
        summaryLayout.setVisibility(View.GONE);
        summaryProgressBar.setVisibility(View.GONE);
        summaryImageButton.setOnClickListener(this);
        summaryList = new ArrayList<Map<String, String>>();
        summaryAdapter = new PreOrderSummaryAdapter<Map<String, String>>(context, summaryList);
        summaryListView.setAdapter(summaryAdapter);
        // TODO 设定列表分页刷新(统一)
        summaryListView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.Mode.DISABLED);

        // 设置列表排序用按钮动作
        holdSortState = 1;
        // 点击中的排序按钮合计数组(注意不要修改该视图排列顺序)
        if (summaryViews == null) {
            // The slots hold the four summary column icons; each summary listener passes this
            // whole array to RequestTask.resetViews.
            summaryViews = new View[4];
        }
        summaryViews[0] = wareIdHoldLoseIbtn;
        summaryViews[1] = bHoldNumBuyAvgPriceIbtn;
        summaryViews[2] = sHoldNumSalAvgPriceIbtn;
        summaryViews[3] = buySalNetNumIbtn;
        // Each summary listener toggles holdSortState, which was just reset to 1.
        wareIdHoldLoseBtn.setOnClickListener(new HoldLoseClickListener(this));
        bHoldNumBuyAvgPriceBtn.setOnClickListener(new BHoldNumClickListener(this));
        sHoldNumSalAvgPriceBtn.setOnClickListener(new SHoldNumClickListener(this));
        buySalNetNumBtn.setOnClickListener(new NetNumClickListener(this));
        RequestTask.resetViews(detailViews);

        // 启动自动刷新
        startAutoRefresh();
    }

    @Override
    public final void onStop() {
        // Stopping after super.onStop cancels the timer whenever the fragment stops, even if
        // onUserInvisible was not called.
        super.onStop();
        // 停止自动刷新
        stopAutoRefresh();
    }
}
