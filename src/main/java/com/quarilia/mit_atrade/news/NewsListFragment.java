/*
 * Lists news for one category with paging through a pull-to-refresh list. loadData or the refresh
 * listener calls loadNews with a page number, and loadNews runs at most one LoadNewsTask at a
 * time. The task's background step calls fetchNews and NewsRequester, and its onPostExecute parses
 * the "data" JSON into newsList. pageNo is shared by the fragment, the task and
 * NewsListRefreshListener: callers increment it before loading, and the task decrements it when a
 * page comes back empty or fails, so the next load-more asks for that page again.
 */
package com.quarilia.mit_atrade.news;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ProgressDialogUtils;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.news.adapter.NewsLatestAdapter;
import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor with arguments receives the query params and keeps them in the arguments, from
 * which onCreate takes them again after the system recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class NewsListFragment extends BaseFragment {
	private static final String TAG = LogUtil.simpleNameOf(NewsListFragment.class);
	
	/**
	 * Query params; the "cno" entry is sent as "pcno" in each request.
	 */
	Map<String, String> params;

	private static  int pageCount = 0;

	public NewsListFragment() {
	}

	public NewsListFragment(Map<String, String> params) {
		this.params = params;
		Bundle arguments = new Bundle();
		arguments.putSerializable("params", new HashMap<String, String>(params));
		setArguments(arguments);
	}

	private PullToRefreshListView listView;

	private NewsLatestAdapter<Map<String, String>> adapter;
	
	ArrayList<Map<String, String>> newsList;
	
	int pageNo = 0;// 资讯查询通用分页查询

	private boolean loggedIn;
	
	PullRefreshView.OnRefreshListener refreshListener = new NewsListRefreshListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the fragment to have been built with the params constructor, the only place the
		// arguments bundle is set.
		params = (Map<String, String>) getArguments().getSerializable("params");
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.tw_news_list, container, false);
    	// session is inherited and is used in onPostExecute to handle failed responses.
    	session = new ResponseHandler();
        listView = (PullToRefreshListView) view.findViewById(R.id.tw_info_hot_list);
        newsList = new ArrayList<Map<String, String>>();
        adapter = new NewsLatestAdapter<Map<String, String>>(getActivity(), newsList);
        listView.setAdapter(adapter);
        listView.setMode(PullRefreshView.Mode.BOTH);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(new NewsListItemClickListener(this));
        // dataLoaded must be set before loadData, which loads nothing unless both it and visible
        // are true.
        dataLoaded = true;
        this.loadData();
        return view;
    }
    
	@Override
	protected final void loadData() {
		if (visible && dataLoaded) {
			// On the first load, or after the list has been emptied, loading restarts at page 1.
			if (newsList.size() == 0) {
				this.pageNo = 0;
				loadNews(params.get("cno"), ++pageNo);
			} else if (loggedIn != (ATradeApp.tradeConfig.getCurrentPatternInfo().getTraderId() != null)) {
				if (ATradeApp.tradeConfig.getCurrentPatternInfo().getTraderId() != null) {
					loggedIn = true;
				} else {
					loggedIn = false;
				}
				newsList.clear();
				this.pageNo = 0;
				loadNews(params.get("cno"), ++pageNo);
			}
		}
	}
	
	LoadNewsTask loadTask;

	void loadNews(String cno, int pno) {
		// One load runs at a time; a request made while one runs is dropped and pageNo restored.
		if (loadTask == null) {
			loadTask = new LoadNewsTask();
		}
		// A PENDING task has not run yet and can be executed. An AsyncTask can be executed only
		// once, so a FINISHED task is replaced by a new one.
		if (loadTask.getStatus() == AsyncTask.Status.PENDING) {
			loadTask.requestedPage = pno;
			loadTask.execute(new String[]{cno, String.valueOf(pno)});
		} else if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			// The caller has already incremented pageNo, and resetting it to the running task's
			// page undoes that; e.g. page 2 is loading and a load-more sets 3, which goes back to
			// 2.
			pageNo = loadTask.requestedPage;
			LogUtil.error(TAG, "正在查询资讯列表");
		} else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadTask = new LoadNewsTask();
			loadTask.requestedPage = pno;
			loadTask.execute(new String[]{cno, String.valueOf(pno)});
		}
	}

	final class LoadNewsTask extends AsyncTask {

		/**
		 * Page this task fetches; loadNews reads it back while the task runs.
		 */
		int requestedPage;

        @Override
		protected Object doInBackground(Object[] params) {
			// Runs off the main thread; the array holds {cno, page number}.
			return fetchNews((String[]) params);
		}

		@SuppressWarnings("unchecked")
		@Override
        protected void onPostExecute(final Object result) {
			Map<String, Object> r = (Map<String, Object>) result;
			// The progress dialog is shown only for an empty list (see onPreExecute), so it is
			// dismissed under the same condition.
			if (newsList.size() == 0) {
				ProgressDialogUtils.dismissProgress();
			}
			try {
				if (r.containsKey("success")
						&& "true".equals(r.get("success").toString())) {
					if (r.containsKey("data")
							&& r.get("data").toString().length() > 0) {
						final List<Map<String, String>> list = JSON.parseObject(r.get("data").toString(),
								new NewsListTypeReference(this));
						if (list != null && list.size() > 0) {
							Log.e(TAG, "请求资讯列表数量：" + list.size());
							// Page 1 replaces the list, so a pull-down refresh does not duplicate
							// rows.
							if (pageNo == 1) {
								newsList.clear();
							}
							newsList.addAll(list);
							adapter.notifyDataSetChanged();
						} else {
							Log.e(TAG, "请求资讯列表为空：" + r.toString());
							if (pageNo == 1) {
								newsList.clear();
								adapter.notifyDataSetChanged();
								showToast(R.string.no_data);
							} else {
								showToast(R.string.no_more_data);
							}
							// Steps back so the next load-more requests this page again; e.g. a
							// load-more to page 4 returns nothing, and pageNo goes back to 3.
							pageNo--;
						}
					}
				} else {
					// Also reached when fetchNews returned an empty map after the request threw,
					// since "success" is then absent.
					Log.e(TAG, "请求资讯列表失败：" + r.toString());
					if(pageNo==1){
						newsList.clear();
						adapter.notifyDataSetChanged();
					}
					pageNo--;
					session.handle(null, getActivity(), r, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Ends the pull-to-refresh state even when parsing throws.
				listView.onRefreshComplete();
			}
			super.onPostExecute(r);
        }

        @Override
		protected void onPreExecute() {
			// The dialog is shown only for an empty list whose load was not started by a pull.
			if (newsList.size() == 0 && !listView.isRefreshing()) {
				ProgressDialogUtils.showProgress(context);
			}
		}
	}

	/**
	 * Builds the request with the page number as "offset" and a fixed "limit" of 20, and returns
	 * the response map, or an empty map if the request throws.
	 */
	private Map<String, Object> fetchNews(String... params) {
		Map<String, Object> result = new HashMap<String, Object>();
		NewsRequester nrr = new NewsRequester();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("pcno", params[0]);
		paramsMap.put("offset", params[1]);
		paramsMap.put("limit", "20");
		try {
			NewsRequester ra = new NewsRequester();
			// request is static in NewsRequester and adds "data"="json" to paramsMap before
			// posting.
			result = ra.request("/controller/news/listData?", paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
