/*
 * Lists today's subscription orders and lets the user check rows and revoke them. onCreate builds
 * the message handler before the revoke service, and onCreateView builds the row adapter, because
 * both are given that handler to post results to. onCreateView then wires the list and button and
 * runs the first order query. A revoke goes from the button tap to the confirm dialog, then a
 * token fetch in the background, then a revoke request carrying the selected serials and the
 * token. The handler applies the reply to the shared lists.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.RecordAdapter;
import com.quarilia.mit_atrade.trapattern.stoplimit.trade.RevokeService;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 金融工具 - 当日已申购（撤单）
 * 
 * @ClassName: TodayApplyRevokeFragment
 */
public class TodayApplyRevokeFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = LogUtil.simpleNameOf(TodayApplyRevokeFragment.class);
	private RevokeService revokeService;
	RecordAdapter<Map<String, String>> adapter;// 申购记录适配器
	ListView applyListView;// 当日申购列表
	ProgressBar progressBar;// 旋转进度条
	Button revokeButton;// 撤单按钮

	/**
	 * Scratch list, rebuilt on each successful revoke, holding the rows to drop from applyItems.
	 */
	ArrayList<Map<String, String>> revokedItems = new ArrayList<Map<String, String>>();// 已经撤单项
	/**
	 * The adapter is built on this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	ArrayList<Map<String, String>> applyItems = new ArrayList<Map<String, String>>();// 已报申购项

	/**
	 * A set, so checking the same row again cannot count it twice in the button label.
	 */
	Set<String> selectedSerials = new HashSet<String>();// 已选中的委托单号集合
	Handler handler6;// 本界面消息处理器
	TokenFetchTask tokenTask;// 撤单第一步：查询TOKEN

	LoadingDialog2 loadingDialog;// 撤单过程中的提示对话框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the revoke service and, in onCreateView, the adapter, since both
		// receive this handler.
		handler6 = new ApplyMessageHandler(this);
		tokenTask = new TokenFetchTask();
		revokeService = new RevokeService(handler6);
		loadingDialog = LoadingDialog2.createDialog(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xg_financial_today_apply_for, container, false);
		applyListView = (ListView) view.findViewById(R.id.xg_trade_today_financial_apply_for);
		progressBar = (ProgressBar) view.findViewById(R.id.xg_trade_pbar_revoke);
		revokeButton = (Button) view.findViewById(R.id.xg_trade_btn_revoke);
		adapter = new RecordAdapter<Map<String, String>>(context, applyItems, handler6);
		applyListView.setAdapter(adapter);
		applyListView.setOnItemClickListener(new ApplyItemClickListener(this));// 当日申购（撤单）列表项单击监听器
		progressBar.setVisibility(View.VISIBLE);
		revokeButton.setOnClickListener(this);
		// Both flags are set here so the guard in loadData passes and the first query runs while
		// the progress bar spins.
		dataLoaded = true;
		visible = true;
		loadData();
		return view;
	}

	@Override
	protected final void loadData() {
		// Each load resets the check marks, the selected set and the button label, so no stale
		// selection survives a refresh of the rows.
		if (visible && dataLoaded) {
			adapter.clearChecked();
			selectedSerials.clear();
			revokeButton.setText("确认撤单");
			revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
			revokeService.queryTodayOrders();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xg_trade_btn_revoke:// 撤单按钮
			// The button is disabled before the dialog opens to block a second tap; the
			// empty-selection branch, a failed token fetch and the revoke result re-enable it.
			revokeButton.setEnabled(false);
			int selectedSize = selectedSerials.size();
			if (selectedSize > 0) {
				ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(getActivity());
				builder.setMessage("确认撤销选中的委托单？");
				builder.setTitle("信息提示");
				builder.setPositiveButton("确定", new RevokeConfirmListener(this));
				builder.setNegativeButton("取消", new RevokeCancelListener(this));
				builder.create().show();
			} else {
				revokeButton.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}

	/** 取TOKEN异步任务 */
	final class TokenFetchTask extends AsyncTask {
		@Override
		protected final Object doInBackground(Object[] params) {
			// Returns an empty map when the query throws; a null reply also passes through, and
			// both fail the TOKEN check in onPostExecute.
			Map<String, Object> result = new HashMap<String, Object>();
			try {
				CommonAdapter api = new CommonAdapter();
				result = api.queryMt1009();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected final void onPostExecute(Object result) {
			Map<String, Object> resultMap = (Map<String, Object>) result;
			// Revoke is only sent when the reply carries a TOKEN; otherwise a network error is
			// shown, the revoke button is enabled again and the loading dialog is closed.
			if (resultMap != null && resultMap.size() > 0 && resultMap.containsKey("TOKEN")) {
				ATradeApp.tradeConfig.getPatternInfo(PatternType.NFXG);
				revokeService.revoke(selectedSerials, resultMap.get("TOKEN").toString());
			} else {
				showToast("网络错误！");
				revokeButton.setEnabled(true);
			}
			// Runs on both paths, so on success the loading dialog closes before the revoke reply
			// arrives.
			loadingDialog.dismiss();
			super.onPostExecute(resultMap);
		}
	}
}
