/*
 * Screen for cancelling pending orders. It shows a paged list loaded by pulling up, lets the user
 * check rows, and submits the checked keys after a confirmation dialog. TradeHelper is given this
 * fragment's RevokeHandler, whose messages update the package-private fields here. The listener
 * classes in this package also read and write those fields directly. loadData restarts from page
 * 1, and the two sort buttons flip one shared sortDirection.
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

import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.RevokeAdapter;
import com.quarilia.mit_atrade.trapattern.futures.trade.TradeHelper;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 交易：撤单
 */
public final class RevokeOrderFragment extends BaseFragment implements View.OnClickListener {

    // ========== 界面 ==========
    PullToRefreshListView listView;
    ProgressBar progressBar;

    Button revokeButton;
    private Button trustNumButton;
    ImageButton trustNumToggle;
    private Button ykBailButton;
    ImageButton ykBailToggle;

    // ========== 排序辅助 ==========
    int sortDirection;
    /**
     * Holds trustNumToggle then ykBailToggle, so RequestTask.resetViews can reset both sort icons
     * in one call.
     */
    View[] toggleViews;

    // ========= 业务逻辑 ==========
    int pageNum = 1;
    /**
     * pageIndex is the last page requested; it rises before each request and falls back when a
     * page arrives empty.
     */
    int pageIndex = 0;
    /**
     * Starts at 0, so a pull before any reply finds pageIndex 1 not below 0 and only sends 20001.
     */
    int totalPages = 0;

    // 单项数据集合
    ArrayList<Map<String, String>> dataList = new ArrayList<>();
    // 已选中数据集合
    ArrayList<Map<String, String>> selectedRows = new ArrayList<>();
    // 选中项KEY集合
    Set<String> selectedKeys = new HashSet<>();

    // 拉动监听器
    com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.OnRefreshListener refreshListener = new ListRefreshListener(this);

    // 交易服务
    TradeHelper tradeService;

    // 提交进度对话框
    LoadingDialog2 loadingDialog;

    /**
     * Built over dataList in onCreateView; handler branches notify it after changing that list.
     */
    RevokeAdapter<Map<String, String>> adapter;

    /**
     * 消息处理句柄
     */
    Handler handler;

    /**
     * 创建撤单列表界面
     */
    public static RevokeOrderFragment newInstance() {
        // The bundle is empty, but attaching it means getArguments() returns a bundle rather than
        // null.
        RevokeOrderFragment fragment = new RevokeOrderFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final void loadData() {
        // Both flags must hold. onCreateView sets dataLoaded just before its own call, so a call
        // made earlier does nothing here.
        if (visible && dataLoaded) {

            // A reload may change which rows exist, so the old selection and its button label are
            // dropped.
            adapter.clearCache();
            selectedKeys.clear();
            revokeButton.setText("确认撤单");
            revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);

            RequestTask.resetViews(toggleViews);

            //首页
            pageIndex = 0;

            if (dataList.size() > 0)
                dataList.clear();
            if (selectedRows.size() > 0)
                selectedRows.clear();

            tradeService.loadOrderPage(++pageIndex);
        }
    }

    /**
     * 创建时
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before TradeHelper, because the helper is constructed with it.
        this.handler = new RevokeHandler(this);

        this.tradeService = new TradeHelper(handler);

        this.loadingDialog = LoadingDialog2.createDialog(context);
    }

    /**
     * 创建界面
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.jq_trade_revoke, container, false);

        this.listView = (PullToRefreshListView) view.findViewById(R.id.jq_trade_ptr_lv_revoke);
        this.progressBar = (ProgressBar) view.findViewById(R.id.jq_trade_pbar_revoke);
        this.revokeButton = (Button) view.findViewById(R.id.jq_trade_btn_revoke);
        this.trustNumButton = (Button) view.findViewById(R.id.jq_trade_btn_trust_price_num);
        this.trustNumToggle = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_trust_price_num);
        this.ykBailButton = (Button) view.findViewById(R.id.jq_trade_btn_yk_bail);
        this.ykBailToggle = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_yk_bail);

        // 上拉加载更多
        listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.Mode.PULL_FROM_END);
        // The list is set to pull from its end, and ListRefreshListener handles that through
        // onLoadMore.
        listView.setOnRefreshListener(this.refreshListener);

        // 列表适配器
        this.adapter = new RevokeAdapter<Map<String, String>>(context, dataList, handler);
        listView.setAdapter(adapter);

        // 列表点击事件
        listView.setOnItemClickListener(new RevokeItemClickListener(this));

        // The spinner stays visible until a handler branch hides it.
        this.progressBar.setVisibility(View.VISIBLE);
        // 撤单按钮
        this.revokeButton.setOnClickListener(this);

        // 排序
        trustNumToggle.setVisibility(View.GONE);
        ykBailToggle.setVisibility(View.GONE);
        // Starting at 1 means the first click on either sort button sends direction 0.
        this.sortDirection = 1;
        // The array survives view recreation; only its slots are refilled with the new icons.
        if (toggleViews == null) {
            toggleViews = new View[2];
        }
        toggleViews[0] = trustNumToggle;
        toggleViews[1] = ykBailToggle;
        this.trustNumButton.setOnClickListener(new TrustNumClickListener(this));
        this.ykBailButton.setOnClickListener(new YkBailClickListener(this));

        RequestTask.resetViews(toggleViews);

        // Set before loadData so that its guard can pass while the fragment is visible.
        dataLoaded = true;

        loadData();

        return view;
    }

    /**
     * 按钮点击监听
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.jq_trade_btn_revoke:
                // The button is disabled to block repeat taps while the dialog is open. The cancel
                // listener or the 10008 reply re-enables it, and an empty selection re-enables it
                // at once.
                revokeButton.setEnabled(false);
                if (selectedKeys.size() > 0) {
                    ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(context);
                    builder.setMessage("确认撤销选中的委托单？");
                    builder.setTitle("信息提示");
                    builder.setPositiveButton("确定", new RevokeConfirmClickListener(this));
                    builder.setNegativeButton("取消", new RevokeCancelClickListener(this));
                    builder.create().show();
                } else {
                    revokeButton.setEnabled(true);
                }
                break;
        }
    }
}
