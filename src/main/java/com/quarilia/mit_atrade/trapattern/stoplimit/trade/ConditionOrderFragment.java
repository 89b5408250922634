/*
 * Lists the NFXG account's condition orders (011019) and lets untriggered ones be revoked
 * (011018). Each row posts message 0 with its map. The handler keeps that map as currentOrder,
 * then either asks to confirm a revoke when the state is N or shows the order's details.
 * Confirming runs CancelOrderTask, which fetches a token, sends the revoke with the order's BILLNO
 * and WAREID, and reloads the list on success. One OrderQueryTask field is reused, so a reload
 * never overlaps a query that is still running.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog.ConfirmDialogBuilder;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgApi;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.CondListAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 农副条件单：条件单列表（011019），未触发的条件单可撤销（011018）
 */
public class ConditionOrderFragment extends BaseFragment {

    static final String TAG = LogUtil.simpleNameOf(ConditionOrderFragment.class);

    private ListView listView;
    /**
     * Backing list of adapter. It is cleared and refilled in place so the adapter keeps the same
     * reference.
     */
    ArrayList<Map<String, String>> orders = new ArrayList<Map<String, String>>();
    CondListAdapter adapter;
    /** 当前操作的条件单 */
    Map<String, String> currentOrder;
    /**
     * Created up front so the first loadData finds it PENDING. Later reloads replace it only once
     * it has finished.
     */
    private OrderQueryTask queryTask = new OrderQueryTask();

    /**
     * what 0 comes from the row's operate button (CondOperateClickListener) with the row map.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0) {
                return;
            }
            // Stored for CancelOrderTask, which reads it on its background thread. A later row
            // click replaces it.
            currentOrder = (Map<String, String>) msg.obj;
            // Only an untriggered order (N) can be revoked; the others are only shown.
            if ("N".equals(currentOrder.get("STATE"))) {
                ConfirmDialogBuilder builder = new ConfirmDialogBuilder(getActivity());
                builder.setMessage("确定撤销此条条件单？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A new task is made for each confirmed revoke, since an AsyncTask can be
                        // executed only once.
                        new CancelOrderTask().execute();
                    }
                });
                builder.create().show();
            } else {
                // Any other state, including a missing one, only shows the fields. A missing field
                // prints as "null".
                showConfirmDialog(getActivity(), currentOrder.get("WARENAME") + currentOrder.get("WAREID")
                        + "\n条件: " + currentOrder.get("CONDITION")
                        + "\n数量: " + currentOrder.get("NUM")
                        + "\n价格: " + currentOrder.get("PRICE"));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xg_trade_record, container, false);
        listView = (ListView) view.findViewById(R.id.xg_trade_lv_record);
        // The adapter gets the handler so its row buttons can post message 0.
        adapter = new CondListAdapter(context, orders, handler);
        listView.setAdapter(adapter);

        // Both flags must be set before loadData, which otherwise returns without querying.
        this.dataLoaded = true;
        this.visible = true;
        this.loadData();
        return view;
    }

    @Override
    protected final void loadData() {
        if (!visible || !dataLoaded) {
            return;
        }
        // Without a network only a toast is shown, and the list keeps its previous rows.
        if (!ViewFormatUtils.isNetworkAvailable(context)) {
            showToast(R.string.network_except);
            return;
        }
        // PENDING means the task has never started. A FINISHED task cannot be executed again, so a
        // new one is made. While the task is RUNNING the call does nothing, so the reply already
        // in flight is the only refresh.
        if (queryTask.getStatus() == AsyncTask.Status.PENDING) {
            queryTask.execute();
        } else if (queryTask.getStatus() == AsyncTask.Status.FINISHED) {
            queryTask = new OrderQueryTask();
            queryTask.execute();
        }
    }

    /**
     * 查询条件单列表
     */
    private final class OrderQueryTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected final Object doInBackground(Object... arg0) {
            PatternInfo tradeAccount = ATradeApp.tradeConfig.getPatternInfo(PatternType.NFXG);
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("TRADERID", tradeAccount.getTraderId());
            parameters.put("TRADEPWD", tradeAccount.getTradePassword());
            return new NfxgApi().request011019(parameters);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            Map<String, Object> response = (Map<String, Object>) result;
            if (ViewFormatUtils.isSuccess(response)) {
                ArrayList<Map<String, String>> datas = (ArrayList<Map<String, String>>) response.get("DATAS");
                // Cleared before refilling, so reloads replace the rows. A null DATAS leaves the
                // list empty.
                orders.clear();
                if (datas != null) {
                    orders.addAll(datas);
                }
                adapter.notifyDataSetChanged();
            } else {
                // A non-success reply leaves the list unchanged and is passed to session.handle.
                session.handle(null, context, response, true);
            }
        }
    }

    /**
     * 获取令牌后撤销currentOrder，成功后重新查询列表
     */
    private final class CancelOrderTask extends AsyncTask<Object, Object, Object> {
        /** 未取得令牌时不撤单 */
        private boolean noToken;

        @Override
        protected final Object doInBackground(Object... arg0) {
            // A token from queryMt1009 is required. A null reply, or a reply without TOKEN, stops
            // the revoke here.
            Map<String, Object> token = new CommonAdapter().queryMt1009();
            if (token == null || !token.containsKey("TOKEN")) {
                noToken = true;
                // The token reply is returned so onPostExecute can tell this case apart. A reply
                // that still reads as success gives a network-error toast; any other reply goes to
                // session.handle.
                return token;
            }
            PatternInfo tradeAccount = ATradeApp.tradeConfig.getPatternInfo(PatternType.NFXG);
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("TRADERID", tradeAccount.getTraderId());
            parameters.put("TRADEPWD", tradeAccount.getTradePassword());
            parameters.put("TOKEN", token.get("TOKEN").toString());
            // The order's BILLNO is sent under the key SERIALNO, together with its WAREID.
            parameters.put("SERIALNO", currentOrder.get("BILLNO"));
            parameters.put("WAREID", currentOrder.get("WAREID"));
            return new NfxgApi().request011018(parameters);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            Map<String, Object> response = (Map<String, Object>) result;
            // Checked first so that a token reply without TOKEN that reads as success is not
            // reported as 撤单成功.
            if (noToken && ViewFormatUtils.isSuccess(response)) {
                showToast("网络错误！");
            } else if (ViewFormatUtils.isSuccess(response)) {
                showConfirmDialog(getActivity(), ViewFormatUtils.hasMessage(response) ? response.get("MSG").toString() : "撤单成功");
                // Reloads through loadData, so the reload is skipped if the query task is still
                // running or the network is gone.
                loadData();
            } else {
                session.handle(null, context, response, true);
            }
        }
    }
}
