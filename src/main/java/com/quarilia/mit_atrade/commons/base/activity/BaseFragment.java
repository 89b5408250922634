/*
 * Base fragment that adds an inactivity logout and loading driven by visibility. Each onCreate
 * stamps the last action time, cancels any running idle timer and starts a new one that checks
 * once a second. Timer, task and handler are static, so only the check of the most recently
 * created fragment is live. When the limit passes, the task posts message 90001 to
 * IdleTimeoutHandler. setUserVisibleHint routes to onUserVisible, which hides the keyboard and
 * calls loadData, or to onUserInvisible.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseFragment extends Fragment {
	private static final String tag = LogUtil.simpleNameOf(BaseFragment.class);

	public ResponseHandler session;
	protected boolean visible;
	protected boolean dataLoaded;

	public Context context;
	/** 无交易操作计时器 **/
	private static Timer idleTimer;
	/** 无交易操作Task **/
	private static TimerTask idleTask;
	/** Handler **/
	private static Handler handler;

	/** 交易报文通用错误提示信息展示 **/
	protected String getErrorMessage(Map<String, Object> map, String title) {
		// When MSG is present and non-empty, it is returned with a relogin hint, e.g. "timeout"
		// gives "timeout,请重新登录". A present but empty MSG keeps the given title. A null map or a
		// null MSG gives "".
		if (map != null && !map.equals("") && map.get("MSG") != null) {
			if (!StringUtils.isEmpty(map.get("MSG").toString())) {
				title = map.get("MSG").toString() + ",请重新登录";
			}
		} else {
			title = "";
		}
		return title;
	}
	
	public void showToast(int resId) {
		ToastUtil.showToast(getActivity(),resId);
	}
	
	public void showToast(String string) {
		ToastUtil.showToast(getActivity(),string);
	}

	protected ConfirmDialog.ConfirmDialogBuilder messageDialog;

	/**
	 * 
	 * @param message
	 *            提示消息
	 */
	public void showConfirmDialog(Context context, String message) {
		if (messageDialog == null) {
			messageDialog = new ConfirmDialog.ConfirmDialogBuilder(context);
		}
		// The builder is reused, so each call replaces the message and listener left by the
		// previous call.
		messageDialog.setMessage(message).setPositiveButton("确定", new ConfirmClickListener(this));
		messageDialog.create(false).show();
	}

	protected abstract void loadData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		session = new ResponseHandler();

		// 计时器处理
		handler = new IdleTimeoutHandler(this);

		ATradeApp.tradeConfig.setLastActionTime(System.currentTimeMillis());
		if (idleTimer != null) {
			idleTimer.cancel();
		}
		idleTask = new IdleTask();
		idleTimer = new Timer();
		idleTimer.schedule(idleTask, 1000, 1000);
	}

	/** 无交易操作Task **/
	private final class IdleTask extends TimerTask {
		@Override
		public final void run() {
			// Fires once the time since the last action reaches the limit, e.g. 5 minutes is
			// 5*60*1000 = 300000 ms. Timer and task are cleared first so the message is sent only
			// once. It is handled on the thread that ran onCreate.
			if ((System.currentTimeMillis() - ATradeApp.tradeConfig.getLastActionTime()) >= ATradeApp.tradeConfig.getIdleTimeoutMinutes() * 60 * 1000) {
				if (idleTask != null) {
					idleTask.cancel();
					idleTask = null;
				}
				if (idleTimer != null) {
					idleTimer.cancel();
					idleTimer = null;
				}
				Message msg = new Message();
				msg.what = 90001;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onStop() {
		// Stopping cancels the shared timer, so no idle check runs until some fragment's onCreate
		// starts a new one.
		if (idleTask != null) {
			idleTask.cancel();
			idleTask = null;
		}
		if (idleTimer != null) {
			idleTimer.cancel();
			idleTimer = null;
		}

		super.onStop();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			visible = true;
			onUserVisible();
		} else {
			visible = false;
			onUserInvisible();
		}
	}

	// 可见
	public void onUserVisible() {
		if (context != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive() && ((Activity) context).getCurrentFocus() != null
					&& ((Activity) context).getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		loadData();
	}

	// 不可见回调
	public void onUserInvisible() {
	}

}
