/*
 * Shows two lists of combos in one ListView: the combos that can be taken up (011035) and the
 * account's own combos (011021). Two radio buttons switch between them. Each switch sets tabIndex
 * and calls loadData, which starts a ComboQueryTask; that task fills the matching list and
 * notifies its adapter. A row's submit button posts message 0 to the handler, which stores the
 * combo in currentCombo and asks for confirmation. Confirming runs SubmitComboTask, which fetches
 * a token, submits 011015 and, on success, switches to the account's own combos.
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
import android.widget.RadioButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog.ConfirmDialogBuilder;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgApi;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.ComboDoAdapter;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.ComboMyAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 农副套餐：套餐办理（可办理的套餐，011035）和我的套餐（011021），办理提交011015
 */
public class ComboFragment extends BaseFragment implements View.OnClickListener {

    static final String TAG = LogUtil.simpleNameOf(ComboFragment.class);

    private ListView listView;
    private RadioButton doRadio;
    private RadioButton myRadio;
    /**
     * Backing list of doAdapter. It is cleared and refilled in place so the adapter keeps the same
     * reference.
     */
    ArrayList<Map<String, String>> combos = new ArrayList<Map<String, String>>();
    /**
     * Backing list of myAdapter, refilled in place the same way.
     */
    ArrayList<Map<String, String>> myCombos = new ArrayList<Map<String, String>>();
    ComboDoAdapter doAdapter;
    ComboMyAdapter myAdapter;
    /** 0 套餐办理，1 我的套餐 */
    int tabIndex = 0;
    /** 当前要办理的套餐 */
    Map<String, String> currentCombo;

    /**
     * what 0 comes from a row's submit button (ComboSubmitClickListener) with the combo map.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0) {
                return;
            }
            // Kept in a field because SubmitComboTask reads the name later on a background thread.
            // A second message that arrives before confirmation replaces it.
            currentCombo = (Map<String, String>) msg.obj;
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(getActivity());
            builder.setTitle("信息提示");
            // A missing TAOCANNAME appears as "null" in the question.
            builder.setMessage("确定办理套餐" + currentCombo.get("TAOCANNAME") + "？");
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
                    // A new task is made for each confirmation, since an AsyncTask can be executed
                    // only once.
                    new SubmitComboTask().execute();
                }
            });
            builder.create().show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xg_trade_combo, container, false);
        listView = (ListView) view.findViewById(R.id.xg_trade_lv_combo);
        doRadio = (RadioButton) view.findViewById(R.id.xg_combo_bt_do);
        myRadio = (RadioButton) view.findViewById(R.id.xg_combo_bt_my);
        doRadio.setOnClickListener(this);
        myRadio.setOnClickListener(this);
        // doAdapter gets the handler so its rows can post message 0. myAdapter gets none, so the
        // account's own combos offer no submit path into this fragment.
        doAdapter = new ComboDoAdapter(context, combos, handler);
        myAdapter = new ComboMyAdapter(getActivity(), myCombos);
        listView.setAdapter(doAdapter);

        // Both flags are set before loadData, because loadData returns early unless both are true.
        this.dataLoaded = true;
        this.visible = true;
        this.loadData();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xg_combo_bt_do:
                tabIndex = 0;
                listView.setAdapter(doAdapter);
                break;
            case R.id.xg_combo_bt_my:
                tabIndex = 1;
                listView.setAdapter(myAdapter);
                break;
            default:
                break;
        }
        // Runs after any click, including the default branch, and reloads whichever tab is now
        // selected. It is also called directly after a successful submit.
        loadData();
    }

    @Override
    protected final void loadData() {
        // Nothing loads until onCreateView has set both flags.
        if (!visible || !dataLoaded) {
            return;
        }
        // Without a network only a toast is shown, and the list keeps its previous rows.
        if (!ViewFormatUtils.isNetworkAvailable(context)) {
            showToast(R.string.network_except);
            return;
        }
        // A fresh task is made on each call, so quick tab switches can run several queries at
        // once. Each task writes only the list of its own type.
        new ComboQueryTask(tabIndex).execute();
    }

    /**
     * 查询套餐列表：0 可办理的套餐，1 我的套餐
     */
    private final class ComboQueryTask extends AsyncTask<Object, Object, Object> {
        /**
         * Captured at creation, so the reply goes to the list that was selected when the query
         * began, even if the tab changes in the meantime.
         */
        private int type;

        ComboQueryTask(int type) {
            this.type = type;
        }

        @Override
        protected final Object doInBackground(Object... arg0) {
            // Credentials are read from the NFXG pattern account when the task runs, not when it
            // was created.
            PatternInfo tradeAccount = ATradeApp.tradeConfig.getPatternInfo(PatternType.NFXG);
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("TRADERID", tradeAccount.getTraderId());
            parameters.put("TRADEPWD", tradeAccount.getTradePassword());
            NfxgApi api = new NfxgApi();
            // Type 0 queries 011035; any other value queries 011021.
            if (type == 0) {
                return api.request011035(parameters);
            }
            return api.request011021(parameters);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            Map<String, Object> response = (Map<String, Object>) result;
            if (ViewFormatUtils.isSuccess(response)) {
                ArrayList<Map<String, String>> datas = (ArrayList<Map<String, String>>) response.get("DATAS");
                ArrayList<Map<String, String>> target = type == 0 ? combos : myCombos;
                // Cleared before adding, so a reload replaces the rows instead of appending to
                // them. A null DATAS leaves the list empty.
                target.clear();
                if (datas != null) {
                    target.addAll(datas);
                }
                if (type == 0) {
                    doAdapter.notifyDataSetChanged();
                } else {
                    myAdapter.notifyDataSetChanged();
                }
            } else {
                // A non-success reply leaves the list as it was and is passed to session.handle.
                session.handle(null, context, response, true);
            }
        }
    }

    /**
     * 获取令牌后办理currentCombo，成功后切到我的套餐
     */
    private final class SubmitComboTask extends AsyncTask<Object, Object, Object> {
        /** 未取得令牌时不提交 */
        private boolean noToken;

        @Override
        protected final Object doInBackground(Object... arg0) {
            // A token from queryMt1009 is required before submitting. A null reply, or a reply
            // without TOKEN, stops the submission here.
            Map<String, Object> token = new CommonAdapter().queryMt1009();
            if (token == null || !token.containsKey("TOKEN")) {
                noToken = true;
                // The token reply itself is returned. If it still reads as success, onPostExecute
                // shows a network-error toast; otherwise the reply goes to session.handle.
                return token;
            }
            PatternInfo tradeAccount = ATradeApp.tradeConfig.getPatternInfo(PatternType.NFXG);
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("TRADERID", tradeAccount.getTraderId());
            parameters.put("TRADEPWD", tradeAccount.getTradePassword());
            parameters.put("TOKEN", token.get("TOKEN").toString());
            // Only the combo name is sent. It is read from currentCombo at this point, so it is
            // whichever combo the handler stored last.
            parameters.put("TAOCANNAME", currentCombo.get("TAOCANNAME"));
            return new NfxgApi().request011015(parameters);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            Map<String, Object> response = (Map<String, Object>) result;
            // Checked first because a token reply that lacks TOKEN can still count as success.
            // Without this branch, that reply would be reported as 办理成功.
            if (noToken && ViewFormatUtils.isSuccess(response)) {
                showToast("网络错误！");
            } else if (ViewFormatUtils.isSuccess(response)) {
                // Shows the server's MSG when the reply carries one, otherwise a default text.
                showConfirmDialog(getActivity(), ViewFormatUtils.hasMessage(response) ? response.get("MSG").toString() : "办理成功");
                // Checking the radio button does not fire its click listener, so onClick is called
                // directly to switch the adapter and load the account's own combos.
                myRadio.setChecked(true);
                onClick(myRadio);
            } else {
                session.handle(null, context, response, true);
            }
        }
    }
}
