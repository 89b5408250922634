/*
 * Base activity that hooks shared per-screen behaviour into the lifecycle. onCreate gives each
 * activity a fresh ResponseHandler and registers it with the application singleton. onResume and
 * onPause make paired calls to i and to the push manager. onResume also lazily creates one static
 * ConnectivityReceiver shared by every subclass, points its callback at the current activity and
 * registers it, and onDestroy unregisters it. Helpers let subclasses open another activity, hide
 * or show the soft keyboard, set up a translucent status bar and show a confirm dialog whose
 * button finishes the activity.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.network.ConnectivityReceiver;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.xsjy.F142.R;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.i;

public abstract class AtyBase extends Activity {
	/** 第三方通用对话框 */
	protected ConfirmDialog.ConfirmDialogBuilder dialogBuilder;

	/** 通用 Handler */
	public ResponseHandler session;

	/** 连接状态事件接收器 */
	public static ConnectivityReceiver connectivityReceiver = null;

	/**
	 * One builder is reused per activity, created on the first call. Each call resets the title,
	 * message and button, so only the latest message shows. The button finishes the context as an
	 * Activity.
	 */
	public final void showConfirmDialog(Context context, String msg) {
		if (dialogBuilder == null) {
			dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(context);
		}
		dialogBuilder.setTitle("确认")
			.setMessage(msg)
			.setPositiveButton("确定", new DialogFinishListener(this, context));
		dialogBuilder.create().show();
	}

	/**
	 * Returns false when startActivity throws, for example ActivityNotFoundException for a class
	 * absent from the manifest. The current activity is finished only after a successful start.
	 */
	private boolean tryStartActivity(Class<?> cls, boolean isClose) {
		try {
			Intent intent = new Intent(this, cls);
			startActivity(intent);
			if(isClose == true){
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public final boolean openActivity(Class<?> cls, boolean isClose) {
		return tryStartActivity(cls, isClose);
	}

	public final void hideKeyboard() {
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		}
	}

	public final void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			/* 这两个页面不设置透明导航栏 */
			if (!"SaleAtyFragmentTransaction".equals(getClass().getSimpleName())
					&& !"AtyFragmentTransactionMore".equals(getClass().getSimpleName())) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			/* 状态栏颜色设置 */
			com.e.a.a tintManager = new com.e.a.a(this);
			tintManager.a();
			tintManager.b();
			tintManager.a(R.color.title_bg);

			/* 状态栏颜色设置 */
			if (Build.VERSION.SDK_INT >= 21) {
				// On API 21 and up the translucent flag is cleared again, and the
				// layout-fullscreen and stable flags let content draw under a transparent status
				// bar colour.
				Window window = this.getWindow();
				// 清除透明状态栏
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				window.setStatusBarColor(Color.TRANSPARENT);// 设置透明
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = new ResponseHandler();

		ATradeApp.getInstance().addActivity(this);
	}

	/** activity消亡 **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is static, so this unregisters the shared instance for this activity. The
		// field stays non-null, and the next onResume registers it again.
		if (connectivityReceiver != null) {
			connectivityReceiver.unregister(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		i.b(this);

		// 信鸽停止通知
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		i.a(this);

		try {
			 /* 切换至前台，通知信鸽服务 */
			 XGPushManager.onActivityStarted(this);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("AtyBase", "信鸽推送发生异常，暂时忽略");
		}

		// The shared receiver is created on the first resume only; each resumed activity gives it
		// its own listener, so no finished activity stays bound to it.
		if (connectivityReceiver == null) {
			connectivityReceiver = new ConnectivityReceiver(this);
		}
		connectivityReceiver.setCallback(new ConnectivityListener(this));
		connectivityReceiver.register(this);
	}

	public void showWindowSoftInput(View v) {
		Handler handler = new Handler();
		Runnable runnable = new ShowSoftInputRunnable(this, v);
		// The keyboard request runs 100 ms later on the looper of the calling thread, not
		// immediately.
		handler.postDelayed(runnable, 100);
	}
}
