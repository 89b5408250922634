/*
 * Lists the trader's open orders page by page in a pull-to-refresh list, lets the user tick rows,
 * and revokes the ticked ones after a confirmation dialog. TradeHelper, RevokeAdapter and the
 * dialog listeners all report to one Handler. That Handler passes each message to handleResult,
 * which updates dataList, selectedOrders and the revoke button. loadData resets the selection and
 * the list and asks TradeHelper for page 1. Later pages come from pulling up at the end of the
 * list.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.RevokeAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 交易：撤单（AtyFragmentTransaction 第 2 页）
 */
public final class TradeActivity extends BaseFragment implements View.OnClickListener {

    PullToRefreshListView listView;
    ProgressBar sortProgressBar;
    Button cancelOrderButton;
    ImageButton sortButton;
    private Button ykBailButton;

    // 排序方向，每次点击在 0 和 1 之间切换
    int sortOrder;
    RequestTask sortTask;

    int linkman = 1;
    /**
     * Number of the last page asked for. It is 0 only between the reset in loadData and the
     * request for page 1. When a page comes back empty, it steps back.
     */
    int currentPage = 0;
    /**
     * Set from the record count in a successful reply's MSG through NumberUtils.pageCount. If MSG
     * is missing, the old value is kept.
     */
    int totalPages = 0;

    /**
     * The adapter's backing list. Every change happens in place and is followed by
     * notifyDataSetChanged.
     */
    ArrayList<Map<String, String>> dataList = new ArrayList<>();
    // 选中项KEY集合，每项为 "委托号,品种代码"
    Set<String> selectedOrders = new HashSet<>();

    TradeHelper tradeHelper;
    LoadingDialog2 loadingDialog;
    RevokeAdapter<Map<String, String>> adapter;
    Handler handler;

    public static TradeActivity newInstance() {
        TradeActivity fragment = new TradeActivity();
        // An empty Bundle is attached so that getArguments() returns a Bundle rather than null.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final void loadData() {
        if (visible && dataLoaded) {
            // The selection, the adapter cache and the button label are reset together with the
            // list, so no key from the old rows can be revoked against the new ones.
            adapter.clearCache();
            selectedOrders.clear();
            cancelOrderButton.setText("确认撤单");
            cancelOrderButton.setBackgroundResource(R.drawable.bg_btn_gray);
            sortButton.setVisibility(View.GONE);
            dataList.clear();
            // Paging restarts at 1.
            currentPage = 0;
            tradeHelper.loadOrderPage(++currentPage);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before TradeHelper and the adapter, which report through it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResult(msg);
            }
        };
        tradeHelper = new TradeHelper(handler);
        loadingDialog = LoadingDialog2.createDialog(context);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jq_trade_revoke, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.jq_trade_ptr_lv_revoke);
        sortProgressBar = (ProgressBar) view.findViewById(R.id.jq_trade_pbar_revoke);
        cancelOrderButton = (Button) view.findViewById(R.id.jq_trade_btn_revoke);
        ykBailButton = (Button) view.findViewById(R.id.jq_trade_btn_yk_bail);
        sortButton = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_yk_bail);

        // 上拉加载更多
        listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new RefreshListener(this));
        // The adapter gets the same handler, so ticking or unticking a row arrives in handleResult
        // as a 10007 selection change.
        adapter = new RevokeAdapter<Map<String, String>>(context, dataList, handler);
        listView.setAdapter(adapter);

        // The progress bar stays visible until the first page (10006) or 20001 arrives.
        sortProgressBar.setVisibility(View.VISIBLE);
        cancelOrderButton.setOnClickListener(this);
        sortOrder = 1;
        ykBailButton.setOnClickListener(new CancelOrderClickListener(this));

        // Only the data flag is set here. loadData still returns until the base class marks the
        // page visible, and then the first page loads.
        dataLoaded = true;
        loadData();
        return view;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.jq_trade_btn_revoke:
                // Disabled at once against a double submit; DismissEnableListener, an empty
                // selection or the revoke result (10008) enable it again.
                cancelOrderButton.setEnabled(false);
                if (selectedOrders.size() > 0) {
                    ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(context);
                    builder.setMessage("确认撤销选中的委托单？");
                    builder.setTitle("信息提示");
                    builder.setPositiveButton("确定", new SubmitConfirmListener(this));
                    builder.setNegativeButton("取消", new DismissEnableListener(this));
                    builder.create().show();
                } else {
                    cancelOrderButton.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 20001 no more pages, 10006 a page of orders, 10007 a selection change, 10008 a revoke result.
     */
    @SuppressWarnings("unchecked")
    final void handleResult(Message msg) {
        switch (msg.what) {
            case 20001:
                // Both the progress bar and the refresh spinner are stopped, so a pull that finds
                // nothing more to load ends cleanly.
                sortProgressBar.setVisibility(View.GONE);
                listView.onRefreshComplete();
                break;
            case 10006:
                sortButton.setVisibility(View.GONE);
                sortProgressBar.setVisibility(View.GONE);
                // A null reply skips the data handling, but control still reaches
                // onRefreshComplete below, so the spinner always stops.
                if (msg.obj != null) {
                    try {
                        Map<String, Object> result = (Map<String, Object>) msg.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            List<Map<String, String>> data = (ArrayList<Map<String, String>>) result.get("DATAS");
                            // An empty page means the requested page had no rows. currentPage
                            // steps back, for example from 3 to 2, so it again names the last page
                            // that had data.
                            if (data.size() > 0) {
                                // MSG holds the total record count.
                                if (MapUtils.hasKeyValue(result, "MSG")) {
                                    totalPages = NumberUtils.pageCount(NumberUtils.parseInteger(result.get("MSG").toString()));
                                }
                                // Page 1 replaces the list and later pages are appended, so
                                // reloading from page 1 does not duplicate rows.
                                if (currentPage == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(data);
                            } else {
                                currentPage--;
                            }
                            synchronized (adapter) {
                                ((ListView) listView.getRefreshableView()).requestLayout();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            session.handle(null, context, result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                listView.onRefreshComplete();
                break;
            case 10007:
                // arg1 20002 adds the key in obj and 20003 removes it. Because selectedOrders is a
                // Set, a key added twice is counted once.
                if (msg.arg1 == 20002) {
                    selectedOrders.add(msg.obj.toString());
                } else if (msg.arg1 == 20003) {
                    selectedOrders.remove(msg.obj.toString());
                }
                // For example, two keys give the label 已选择2条，确认撤单 with the active background. Zero
                // keys restore the gray default label.
                if (selectedOrders.size() > 0) {
                    cancelOrderButton.setText("已选择" + selectedOrders.size() + "条，确认撤单");
                    cancelOrderButton.setBackgroundResource(R.drawable.bg_btn_trans_revoke);
                } else {
                    cancelOrderButton.setText("确认撤单");
                    cancelOrderButton.setBackgroundResource(R.drawable.bg_btn_gray);
                }
                break;
            case 10008:
                // This runs before the null check, so the loading dialog closes and the button is
                // enabled again even for an empty or failed reply.
                loadingDialog.dismiss();
                cancelOrderButton.setEnabled(true);
                if (msg.obj != null) {
                    try {
                        Map<String, Object> result = (Map<String, Object>) msg.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            // Rows are collected first and removed afterwards; the key matches the
                            // adapter's checkbox tag "ORDERNO,WAREID".
                            List<Map<String, String>> revoked = new ArrayList<>();
                            for (Map<String, String> map : dataList) {
                                if (selectedOrders.contains(map.get("ORDERNO") + "," + map.get("WAREID"))) {
                                    revoked.add(map);
                                }
                            }
                            // Only rows whose ORDERNO,WAREID key was selected are removed. The
                            // reply is not checked order by order, so a success removes every
                            // selected row.
                            dataList.removeAll(revoked);
                            // A message from the server replaces the default success text.
                            if (ViewFormatUtils.hasMessage(result)) {
                                showConfirmDialog(context, result.get("MSG").toString());
                            } else {
                                showConfirmDialog(context, "撤单成功");
                            }
                            // These resets match loadData, so no selection remains for the rows
                            // that were removed.
                            adapter.clearCache();
                            selectedOrders.clear();
                            cancelOrderButton.setText("确认撤单");
                            cancelOrderButton.setBackgroundResource(R.drawable.bg_btn_gray);
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a failed reply, dataList and the selection stay as they were, so
                            // the same orders can be submitted again.
                            session.handle(null, context, result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
