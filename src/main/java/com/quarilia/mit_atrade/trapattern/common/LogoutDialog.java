/*
 * Presents a full-screen logout confirmation popup and runs the logout request off the main
 * thread. Both show methods inflate the same layout, wire cancel to LogoutCancelListener, and
 * store the popup and activity in static fields that the listeners and LogoutTask read later. A
 * confirm click leads to logout, which checks the network and runs a single LogoutTask. On success
 * the task clears the current pattern info, dismisses the popup and replaces the activity with
 * AtyLogin; otherwise it shows a toast. A show method must run before logout, since logout and the
 * task use the stored activity.
 */
package com.quarilia.mit_atrade.trapattern.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

public class LogoutDialog {
		
	static PopupWindow popupWindow;
	private static final String TAG = LogUtil.simpleNameOf(LogoutDialog.class);
	
	static Activity activity;
	static AtyFragmentBaseMenu menu;

    /**
     * Kept across calls so that a request already running can be detected; an AsyncTask instance
     * can execute only once.
     */
    static LogoutTask logoutTask;

	
	/**
	 * Sets activity but not menu; the logout toasts use activity. The popup is stored in the same
	 * static field as show2.
	 */
	public static void show3(Activity activity){
		LogoutDialog.activity = activity;

		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view = inflater.inflate(R.layout.dialog_logout, null, true);
		
		
		ImageButton cancleIb = (ImageButton)view.findViewById(R.id.logout_bt_cancle);
		ImageButton sureIb = (ImageButton)view.findViewById(R.id.logout_bt_sure);
		
		cancleIb.requestFocus();
		
		cancleIb.setOnClickListener(new LogoutCancelListener());
		sureIb.setOnClickListener(new LogoutSureListener());
		
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		popupWindow.update();

		
	}

	/**
	 * Sets menu, and activity too, which logout's network check and the success navigation use.
	 */
	public static void show2(AtyFragmentBaseMenu activity){
		LogoutDialog.menu = activity;
		LogoutDialog.activity = activity;
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view = inflater.inflate(R.layout.dialog_logout, null, true);
		
		
		ImageButton cancleIb = (ImageButton)view.findViewById(R.id.logout_bt_cancle);
		ImageButton sureIb = (ImageButton)view.findViewById(R.id.logout_bt_sure);
		
		cancleIb.requestFocus();
		
		cancleIb.setOnClickListener(new LogoutCancelListener());
		// Unlike show3, the confirm button gets MenuLogoutSureListener; both listeners end in
		// logout.
		sureIb.setOnClickListener(new MenuLogoutSureListener());
		
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		popupWindow.update();

		
	}

	/**
	 * 执行登出任务
	 */
	static void logout(){
		// Created lazily on the first call; a PENDING instance is executed below.
		if(logoutTask==null){
    		logoutTask = new LogoutTask();
    	}
		
		// With no network nothing executes, and only the network error toast appears.
		if(ViewFormatUtils.isNetworkAvailable(activity)){
    		if(logoutTask.getStatus() == AsyncTask.Status.PENDING){ //如果task尚未执行则执行
    			logoutTask.execute();
    		}else if(logoutTask.getStatus() == AsyncTask.Status.RUNNING){ //执行中
    			ToastUtil.showToast(activity, "请稍后，正在请求...");
    		}else if(logoutTask.getStatus() == AsyncTask.Status.FINISHED){ //task执行完毕，需要再次执行任务的话，就得重新new一个新的task
    			logoutTask = new LogoutTask();
    			logoutTask.execute();
    		}
    	}else {
    		ToastUtil.showToast(activity, R.string.network_except);
    	}
	}
	
	/**
	 * 登出
	 */
	private static final class LogoutTask extends AsyncTask<Void, Void, Map<String, Object>>{
		
		private LogoutTask(){};

		@SuppressWarnings("unchecked")
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			
			//设置请求参数PWDINDEX
			Map<String, String> requstParamsMap = new HashMap<String, String>();
			// Sends the stored trade password from the current pattern info under key PWDINDEX;
			// this runs on the background thread together with the network call.
			requstParamsMap.put("PWDINDEX", ATradeApp.tradeConfig.getCurrentPatternInfo().getTradePassword());
			
			//登出
			return new CommonAdapter().queryMt1008(requstParamsMap);
		}
		
		@Override  
	    protected void onPostExecute(Map<String, Object> result) {  
	        super.onPostExecute(result);
	        
	        // Runs on the UI thread after doInBackground, so the popup, the toasts and the
	        // navigation below may touch views.
	        LogUtil.debug(TAG, JsonUtils.formatJson(result.toString(), "  "));
	        
            if(ViewFormatUtils.isSuccess(result)){ //返回正确
                
            	// Clears the current pattern info, the same object the password was read from,
            	// before navigating.
            	ATradeApp.tradeConfig.getCurrentPatternInfo().clearAll();
            	
            	//关闭弹出窗
            	popupWindow.dismiss();
            	//跳转回登录界面
                Intent intent = new Intent();
                intent.setClass(activity, AtyLogin.class);
                activity.startActivity(intent);
                // finish removes this activity from the back stack, so pressing back in AtyLogin
                // does not return to it.
                activity.finish();
            }else { //登出返回错误，弹框提醒
            	
            	// This default message is replaced by the server's MSG value when that value's
            	// string is non-empty.
            	String msg = "登出失败,请重试";
            	if(!StringUtils.isEmpty(result.get("MSG").toString())){
            		msg = result.get("MSG").toString();
            	}
            	Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            	
            }
	    }
		
	}
}
