/*
 * Builds the news page: a looping banner carousel, catalogue tabs and a paged, pull-to-refresh
 * article list, each loaded by its own AsyncTask through ArticleAdapter. initData starts
 * BannerTask and CatalogueTask. CatalogueTask fills the tab titles and then starts InfoListTask
 * for the first catalogue. InfoListTask either replaces or extends infoList and notifies the list
 * adapter. The query position, catalogue, type and last time are static fields, so every instance
 * shares them and they outlive the activity. The banner timer is a Handler message that
 * stopBannerTimer cancels before buildMenuItems schedules a new one.
 */
package com.quarilia.mit_atrade.information.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.adapter.ArticleAdapter;
import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.widget.WidgetSlidingTabInfor;
import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯页：轮播图、栏目标签与资讯列表
 * 
 */
public class AtyInformation extends AtyBaseMenu {

	/**
	 * Log tag used by all three tasks to log each response.
	 */
	private static final String TAG = com.quarilia.mit_atrade.commons.base.log.LogUtil.simpleNameOf(AtyInformation.class);

	/** 查询的起始位置 */
	static String startPos = "0";

	/** 当前栏目 */
	static String currentCatalogue = "";
	
	/** 上一次获取最后一条资讯发布的时间 */
	static String lastTime = "";

	/** 查询类型，第一次传空 */
	static String queryType = "";

	/**
	 * Set to this in initData; the tasks and requestInfoList use it for network checks, adapters
	 * and session handling.
	 */
	Activity activity;

	private WidgetSlidingTabInfor tabBar;

	/**
	 * Filled by CatalogueTask from each entry's NAME; its first entry becomes currentCatalogue.
	 */
	private String[] catalogueNames;

	private ProgressBar progressBar;
	
	/** 轮播图上的当前页 */
	int pageIndex = 0;
	
	/** 轮播图 */
	ViewPager bannerPager;
	
	/** 轮播图适配器 */
	private InforBannerAdapter bannerAdapter;
	
	/** 轮播图数据集 */
	private ArrayList<Map<String, String>> bannerList = new ArrayList<Map<String, String>>();
	
	/** 轮播图滚动延时器 */
	Handler bannerHandler;

	/**
	 * Package-visible so that requestInfoList can end the refresh indicator when the device is
	 * offline.
	 */
	PullToRefreshListView listView;
	
	/** 资讯数据集 */
	ArrayList<Map<String, String>> infoList = new ArrayList<Map<String, String>>();
	
	/** 资讯数据适配器 */
	private BaseArrayAdapter<Map<String, String>> listAdapter;

	/**
	 * Shared by all three tasks, which call it from doInBackground.
	 */
	private ArticleAdapter api;

	/**
	 * An AsyncTask can be executed only once, so each launch checks the task's status: a PENDING
	 * task runs, a RUNNING one only shows a wait toast, and a FINISHED one is replaced by a new
	 * instance and run.
	 */
	private BannerTask bannerTask;

	private CatalogueTask catalogueTask;

	InfoListTask infoListTask;
	
	@Override
	public final int getLayoutId() {
		return R.layout.mk_information;
	}

	@Override
	protected final void initViews() {
	}

	@Override
	protected final void initData() {
		// Everything here must exist before the tasks start below, because their callbacks use
		// api, the views and progressBar.
		api = new ArticleAdapter();
		activity = AtyInformation.this;
		bannerTask = new BannerTask();
		catalogueTask = new CatalogueTask();
		infoListTask = new InfoListTask();
		bannerPager = (ViewPager) this.findViewById(R.id.infor_viewpager);
		tabBar = (WidgetSlidingTabInfor) this.findViewById(R.id.infor_tab);
		listView = (PullToRefreshListView) this.findViewById(R.id.infor_ptf_listview);
		progressBar = (ProgressBar) this.findViewById(R.id.infor_progressbar);
		tabBar.setOnTabChangeListener(new TabChangeListener(this));
		
		// InfoListTask changes infoList and then calls notifyDataSetChanged on this adapter.
		listAdapter = new InforListAdapter(activity, infoList);
		((ListView) listView.getRefreshableView()).setAdapter(listAdapter);
		//上拉、下拉刷新
		listView.setMode(PullRefreshView.Mode.BOTH);
		listView.setOnRefreshListener(new RefreshListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		
		// Each task has its own network check, so with no network the network_except toast is
		// shown twice.
		if (ViewFormatUtils.isNetworkAvailable(activity)) {
			if (bannerTask.getStatus() == AsyncTask.Status.PENDING) {
				bannerTask.execute();
			} else if (bannerTask.getStatus() == AsyncTask.Status.RUNNING) {
				ToastUtil.showToast(this,"请稍后，正在请求...");
			} else if (bannerTask.getStatus() == AsyncTask.Status.FINISHED) {
				bannerTask = new BannerTask();
				bannerTask.execute();
			}
		} else {
			ToastUtil.showToast(this, R.string.network_except);
		}
		if (ViewFormatUtils.isNetworkAvailable(activity)) {
			if (catalogueTask.getStatus() == AsyncTask.Status.PENDING) {
				catalogueTask.execute();
			} else if (catalogueTask.getStatus() == AsyncTask.Status.RUNNING) {
				ToastUtil.showToast(this,"请稍后，正在请求...");
			} else if (catalogueTask.getStatus() == AsyncTask.Status.FINISHED) {
				catalogueTask = new CatalogueTask();
				catalogueTask.execute();
			}
		} else {
			ToastUtil.showToast(this, R.string.network_except);
		}
	}

	private final class BannerTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			Map<String, String> request = new HashMap<String, String>();
			// "1"：轮播图
			request.put("TYPE", "1");
			// Runs off the main thread; onPostExecute treats the result as a response map.
			return api.queryArticleList(request);
		}

		@Override
		protected void onPostExecute(Object result) {
			Map<String, Object> response = (Map<String, Object>) result;
			super.onPostExecute(response);
			// A null response is not logged, and it falls through to the generic error toast
			// below.
			if (response != null) com.quarilia.mit_atrade.commons.base.log.LogUtil.debug(TAG, JsonUtils.formatJson(response.toString(), "  "));
			// A successful response fills the carousel. Any other non-empty response goes to
			// session.handle, and a null or empty one shows the retry toast.
			if (ViewFormatUtils.isSuccess(response)) {
				com.quarilia.mit_atrade.commons.base.log.LogUtil.debug(TAG, response.toString());
				// 实现轮播图自动循环功能
				stopBannerTimer();
				// The old timer is stopped first, so a reload does not leave an earlier scroll
				// message pending beside the new one.
				bannerList.clear();
				bannerList.addAll((List<Map<String, String>>) response.get("DATAS"));
				bannerAdapter = new InforBannerAdapter(activity, bannerList, bannerPager);
				bannerPager.setAdapter(bannerAdapter);
				// Starts far from page 0 so the user can swipe both ways. With 5 banners it starts
				// at page 5000, and 5000 % 5 = 0 shows the first banner. With 1 banner, getCount
				// is 1, so the pager cannot reach page 1000.
				bannerPager.setCurrentItem(bannerList.size() * 1000);
				// 启动轮播图滚动延时器
				buildMenuItems();
			} else if (response != null && response.size() > 0) {
				session.handle(null, activity, response, true);
			} else {
				ToastUtil.showToast(AtyInformation.this, "请求发生了异常，请稍后重试！");
			}
		}
	}
	
	/** 设置轮播图延时器 */
    public final void buildMenuItems() {
        // A fresh handler with message 0 delayed by 3000 ms starts the carousel; stopBannerTimer
        // removes that same message code.
        bannerHandler = new BannerHandler(this);
        //从开始到第一轮滚动的时间间隔
        Message msg = bannerHandler.obtainMessage(0);
        bannerHandler.sendMessageDelayed(msg, 3000);
    }
    
    /** 停止轮播图的滚动 */
    public final void stopBannerTimer() {
        // Removing message 0 and dropping the handler leaves no pending scroll; buildMenuItems
        // must create a new handler before the timer can run again.
        if (bannerHandler != null) {
        	bannerHandler.removeMessages(0);
        }
        bannerHandler = null;
    }

	private final class CatalogueTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request and hidden in onPostExecute whatever the outcome.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			Map<String, String> request = new HashMap<String, String>();
			// The catalogue query sends an empty request map.
			return api.queryArticle(request);
		}

		@Override
		protected void onPostExecute(Object result) {
			Map<String, Object> response = (Map<String, Object>) result;
			super.onPostExecute(response);
			if (response != null) com.quarilia.mit_atrade.commons.base.log.LogUtil.debug(TAG, JsonUtils.formatJson(response.toString(), "  "));
			progressBar.setVisibility(View.GONE);
			if (ViewFormatUtils.isSuccess(response)) {
				com.quarilia.mit_atrade.commons.base.log.LogUtil.debug(TAG, response.toString());
				List<Map<String, Object>> datas = (List<Map<String, Object>>) response.get("DATAS");
				// Missing or empty DATAS returns early: no tabs are set and no article query
				// starts.
				if (datas != null && datas.size() > 0) {
					catalogueNames = new String[datas.size()];
					for (int i = 0; i < datas.size(); i++) {
						// Each entry's NAME is cast to String; an entry without one leaves a null
						// title.
						catalogueNames[i] = (String) datas.get(i).get("NAME");
					}
				} else {
					return;
				}
				tabBar.setTabTitles(catalogueNames);
				// The first catalogue becomes current, and its list is queried with the shared
				// static paging fields.
				currentCatalogue = catalogueNames[0];
				if (ViewFormatUtils.isNetworkAvailable(activity)) {
					if (infoListTask.getStatus() == AsyncTask.Status.PENDING) {
						infoListTask.execute(new String[]{currentCatalogue, startPos, queryType, lastTime});
					} else if (infoListTask.getStatus() == AsyncTask.Status.RUNNING) {
						ToastUtil.showToast(AtyInformation.this,"请稍后，正在请求...");
					} else if (infoListTask.getStatus() == AsyncTask.Status.FINISHED) {
						infoListTask = new InfoListTask();
						infoListTask.execute(new String[]{currentCatalogue, startPos, queryType, lastTime});
					}
				} else {
					ToastUtil.showToast(AtyInformation.this, R.string.network_except);
				}
			} else if (response != null && response.size() > 0) {
				session.handle(null, activity, response, true);
			} else {
				ToastUtil.showToast(AtyInformation.this, "请求发生了异常，请稍后重试！");
			}
		}
	}

	private final class InfoListTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// 0: catalogue; 1: startPos; 2: queryType; 3: lastTime
			String[] queryCondition = (String[]) params;
			Map<String, String> request = new HashMap<String, String>();
			// Asks for 20 articles per page.
			request.put("COUNT", "20");
			// 栏目
			request.put("CATALOGUE", queryCondition[0]);
			// 查询的起始位置
			request.put("START_POS", queryCondition[1]);
			// 查询类型
			request.put("QUERY_TYPE", queryCondition[2]);
			// 上一次获取最后一条资讯发布的时间
			request.put("LAST_TIME", queryCondition[3]);
			// The four parameters arrive as one String[] in the fixed order noted above.
			return api.queryArticleDetail(request);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			Map<String, Object> response = (Map<String, Object>) result;
			super.onPostExecute(response);
			if (response != null) com.quarilia.mit_atrade.commons.base.log.LogUtil.debug(TAG, JsonUtils.formatJson(response.toString(), "  "));
			if (ViewFormatUtils.isSuccess(response)) {
				com.quarilia.mit_atrade.commons.base.log.LogUtil.debug(TAG, response.toString());
				// Reads the static startPos when the response arrives, not the start that was
				// sent. "0" replaces the list, and any other value appends the new page to it.
				if ("0".equals(startPos)) {
					infoList.clear();
				}
				ArrayList<Map<String, String>> datas = (ArrayList<Map<String, String>>) response.get("DATAS");
				infoList.addAll(datas);
				listAdapter.notifyDataSetChanged();
			} else if (response != null && response.size() > 0) {
				session.handle(null, activity, response, true);
			} else {
				ToastUtil.showToast(AtyInformation.this, "请求发生了异常，请稍后重试！");
			}
			// Runs on every outcome so the pull-to-refresh indicator always stops.
			listView.onRefreshComplete();
		}
	}
	
	/** 按栏目、起始位置、查询类型和上次最后一条的时间查询资讯列表 */
	static void requestInfoList(AtyInformation aty, String catalogue, String start, String type, String time) {
		// Applies the same one-run-per-AsyncTask status check as initData, using the caller's
		// query values.
		if (ViewFormatUtils.isNetworkAvailable(aty.activity)) {
			if (aty.infoListTask.getStatus() == AsyncTask.Status.PENDING) {
				aty.infoListTask.execute(new String[]{catalogue, start, type, time});
			} else if (aty.infoListTask.getStatus() == AsyncTask.Status.RUNNING) {
				ToastUtil.showToast(aty, "请稍后，正在请求...");
			} else if (aty.infoListTask.getStatus() == AsyncTask.Status.FINISHED) {
				// The method is static, so the inner task is created with the qualified aty.new
				// form.
				aty.infoListTask = aty.new InfoListTask();
				aty.infoListTask.execute(new String[]{catalogue, start, type, time});
			}
		} else {
			ToastUtil.showToast(aty, R.string.network_except);
			// Offline, the refresh indicator is stopped here because no task will reach
			// onRefreshComplete.
			aty.listView.onRefreshComplete();
		}
	}

	@Override
	protected final void refreshData() {
	}
	
	@Override
	public final int getSelectedIndex() {
		// Returns the same index, 2, as AtyInforDetails.
		return 2;
	}
	

}
