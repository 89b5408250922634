/*
 * Reacts to a server result map according to its "STATE" code, with a toast, a login dialog or a
 * listener callback. The listener, context and toast flag passed to handle are kept in fields. A
 * listener set once therefore stays in use for later calls that pass null.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.Context;
import android.widget.Toast;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.Map;

public final class ResponseHandler {
	/**
	 * Static, so one login dialog is shared across all handler instances.
	 */
	private static ConfirmDialog loginDialog;
	private Context context;
	private boolean toastOnError;
	private ResultListener listener;

	public interface ResultListener {
		public void onResult(int state, String result);
	}

	public void handle(ResultListener aListener, Context context, Map<String, ?> result, boolean toastOnError) {
		if (aListener != null) {
			this.listener = aListener;
		}
		this.context = context;
		this.toastOnError = toastOnError;
		final Context ctx = this.context;
		if (MapUtils.hasValue(result, "STATE")) {
			// STATE is converted through its string form, so a value that is not an integer throws
			// NumberFormatException.
			int key = Integer.valueOf(result.get("STATE").toString());
			switch (key) {
			case 102:
				if (MapUtils.hasValue(result, "MSG")) {
					Toast.makeText(ctx, result.get("MSG").toString(), Toast.LENGTH_LONG).show();
				}
				break;
			case 108:
				// 已经弹出,未消除时直接返回
				if (loginDialog != null && loginDialog.isShowing())
					break;

				LogUtil.error("LOGIN_ON_OTHER_DEVICE", "弹出对话框");

				ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(ctx);
				if (result.containsKey("MSG"))
					builder.setMessage(result.get("MSG").toString());

				builder.setTitle("信息提示");
				builder.setPositiveButton("确定", new LoginRedirectListener(this, ctx));

				// The new dialog replaces the one held in the static field, so a dialog that was
				// dismissed earlier is never shown again.
				loginDialog = builder.create();
				loginDialog.show();

				break;
			case 11111:
				Toast.makeText(ctx, ctx.getResources().getString(R.string.network_except), Toast.LENGTH_LONG).show();
				break;
			case 11114:
				if (MapUtils.hasValue(result, "MSG")) {
					Toast.makeText(ctx, result.get("MSG").toString(), Toast.LENGTH_LONG).show();
				}
				break;
			// Codes without their own case go to the listener along with MSG when a listener is
			// set. With no listener, MSG is toasted only when toastOnError is true. When MSG is
			// absent nothing happens.
			default:
				if (MapUtils.hasValue(result, "MSG")) {
					if (listener != null) {
						String message = result.get("MSG").toString();
						listener.onResult(key, message);
					} else {
						if (this.toastOnError) {
							Toast.makeText(ctx, result.get("MSG").toString(), Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			}
		} else {
			// A map without STATE is only logged, under the class name of the context.
			LogUtil.error(ctx.getClass().getName(), "业务异常");
		}
	}
}
