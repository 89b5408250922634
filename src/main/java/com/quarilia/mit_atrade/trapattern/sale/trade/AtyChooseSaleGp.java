/*
 * Shows the listings for one ware and lets the user pick from them. onResume reads the trade type,
 * ware ID and ware name from the launching intent, shows the ID and name, and starts a load; the
 * refresh button starts another. LoadTask builds a request from the sale pattern's trader
 * credentials on a background thread. Back on the UI thread it replaces the contents of dataList,
 * which GpDetailAdapter shares, and notifies the adapter. List clicks and pull-refresh go to
 * separate listener classes that are given this activity.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.sale.XhfsApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.GpDetailAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *<pre>
 *选单页面
 *
 *</pre>
 */
public class AtyChooseSaleGp extends AtyBase implements OnClickListener{
	
	/* 0买、1卖 */
	int tradeType;
	
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
	 * keeps the same reference.
	 */
	ArrayList<Map<String, String>> dataList;

	private TextView wareIdView, wareNameView;
	
	private String wareId, wareName;

	private GpDetailAdapter adapter;
	private PullToRefreshListView listView;
	private ImageButton backButton;
	private ImageButton refreshButton;
	private LoadTask loadTask;

	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_choose_sale_gp);
		handler = new ChooseGpHandler( this );
		
		backButton = (ImageButton)findViewById(R.id.returnImgBtn);
		refreshButton = (ImageButton) findViewById( R.id.ibtnRefresh );
		refreshButton.setOnClickListener( this );
		backButton.setOnClickListener(this);
		
		// 挂牌ID，名称
		wareIdView = (TextView) findViewById(R.id.tv_ware_id);
		wareNameView = (TextView) findViewById(R.id.tv_ware_name);
		
		// 挂牌列表
		listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
		// Pull gestures are turned off, so reloads come only from the refresh button or from
		// onResume.
		listView.setMode( PullToRefreshBase.Mode.DISABLED );
		
		if(dataList == null){
			dataList = new ArrayList<Map<String,String>>();
		}
		
		adapter = new GpDetailAdapter(this, dataList);
		listView.setAdapter( adapter );

		listView.setOnItemClickListener(new ChooseItemClickListener(this));
		
		 listView.setOnRefreshListener(new ChooseSaleGpRefreshListener(this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.returnImgBtn:
			finish();
			break;
		case R.id.ibtnRefresh: // 刷新按钮
			loadData();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs on every resume, so returning to the screen re-reads the extras and reloads.
		// The type extra must be present, because it is cast to Integer and unboxed.
		if( getIntent() != null ){
			/* 0买、1卖 */
			tradeType = (Integer)getIntent().getExtras().get("type");
			wareId = getIntent().getExtras().getString("ware_id");
			wareName = getIntent().getExtras().getString("ware_name");
			// 设置挂牌ID和名称
			wareIdView.setText(wareId);
			wareNameView.setText(wareName);
			
			loadData();
		}
	}
	
	private void loadData() {
		
		// An AsyncTask instance can run only once, so a finished task is replaced with a fresh
		// one. A running task is left alone and the extra request is only logged, which keeps at
		// most one query in flight.
		if (loadTask == null) {
			loadTask = new LoadTask();
		}
		
		// With no network, only a toast is shown and no request is made.
		if( ViewFormatUtils.isNetworkAvailable( this ) ){
			if (loadTask.getStatus() == AsyncTask.Status.PENDING) {
				// My AsyncTask has not started yet
				loadTask.execute();
			} else if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
				// My AsyncTask is currently doing work in doInBackground()
				LogUtil.error( "AtyChooseSaleGp", "请稍后，正在请求..." );
			} else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
				// My AsyncTask is done and onPostExecute was called
				loadTask = new LoadTask();
				loadTask.execute();
			}
		}else{
			// 显示提示信息
			ToastUtil.showToast( this, R.string.network_except );
		}
	}

	private final class LoadTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return this.queryData();
		}

		@Override
		protected void onPostExecute(Object result) {
			@SuppressWarnings("unchecked")
			final Map<String, Object> data = (Map<String, Object>) result;
			
			try {
				// An empty map from a failed queryData also reaches this point. The list changes
				// only for a successful result that contains DATAS. Otherwise a server message, if
				// there is one, is passed to session.handle.
				if( ViewFormatUtils.isSuccess( data ) ){
					if( data.containsKey( "DATAS" ) ){
						@SuppressWarnings("unchecked")
						ArrayList<Map<String, String>> subLists = (ArrayList<Map<String, String>>) data
								.get( "DATAS" );
						
						dataList.clear();
						dataList.addAll( subLists );
						adapter.notifyDataSetChanged();
					}
					
				} else {
					LogUtil.error( "AtyChooseSaleGp", "请求挂牌明细发生异常" );
					if( ViewFormatUtils.hasMessage( data ) ){
						session.handle( null, AtyChooseSaleGp.this, data, true );
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error( "AtyChooseSaleGp", "请求挂牌明细发生异常2" + e.getMessage() );
			}
		}

		/**
		 * 查询数据，挂牌明细查询
		 */
		private Map<String, Object> queryData() {
			Map<String, Object> dataMap = new HashMap<String, Object>();
			XhfsApi api = new XhfsApi();
			
			Map<String, String> reqBody = new HashMap<String, String>();
			
			PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternConfig.PatternType.SALE);

			try {
				reqBody.put("TRADERID", patternInfo.getTraderId() );
				reqBody.put("TRADEPWD", patternInfo.getTradePassword() );
				reqBody.put("WAREID", wareId);
				// Trade type 0 (buy, per the field comment) requests listings flagged S. Any other
				// type requests B.
				if(tradeType == 0){
					reqBody.put("BSFLAG", "S");
				}else{
					reqBody.put("BSFLAG", "B");
				}
				
				reqBody.put("KIND", "A");
				// Only page 1, with a page size of 10, is requested.
				reqBody.put("PAGEINDEX", "1");
				reqBody.put("PAGESIZE", "10");
				// Any exception while building or sending the request, including a result that is
				// not a HashMap, is logged and leaves dataMap as the empty map.
				dataMap = (HashMap<String, Object>) api.requestGpDetail( reqBody );
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error("AtyChooseSaleGp", "请求HTTP挂牌明细出错" + e.getMessage());
			}
			return dataMap;
		}

	}
	
}
