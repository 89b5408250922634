/*
 * Announcement list screen with pull-to-refresh paging. onResume resets to page 1 and calls
 * loadPage, which runs a LoadAnnounceTask. The task sends the page number as "offset" with a limit
 * of 20 and parses the JSON "data" into maps. Page 1 results replace announceList, which backs the
 * adapter, and later pages append to it. When a page returns nothing or fails, pageIndex is
 * stepped back so the next request asks for that page again. At most one task runs at a time.
 */
package com.quarilia.mit_atrade.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ProgressDialogUtils;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.news.adapter.NewsListAdapter;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtyAnnounce extends AtyBase implements View.OnClickListener {
	private TextView titleView;
	private ImageButton backButton;
	private ImageButton settingsButton;
	private PullToRefreshListView listView;
	private NewsListAdapter<Map<String, String>> adapter;

	/**
	 * The adapter was built over this exact list and is only notified of changes, so it must be
	 * mutated in place, never reassigned.
	 */
	ArrayList<Map<String, String>> announceList;

	private LoadAnnounceTask loadTask;

	private static int requestCount = 0;
	/**
	 * Page last requested, starting at 1 on each resume; the task lowers it when a page yields
	 * nothing or fails.
	 */
	int pageIndex = 0;

	PullRefreshView.OnRefreshListener refreshListener = new AnnounceRefreshListener(this);

	final class LoadAnnounceTask extends AsyncTask {

		/**
		 * The page this task was started for; loadPage restores pageIndex from it when another
		 * request arrives while this one runs.
		 */
		int requestedPage;

		private LoadAnnounceTask() {
		}

		private Map<String, Object> requestPage(String... params) {
			Map<String, Object> responser = new HashMap<String, Object>();
			NewsRequester req = new NewsRequester();

			Map<String, String> parameters = new HashMap<String, String>();
			// params[0] is the page number as a string; for example, page 2 sends offset "2" with
			// limit "20".
			parameters.put("offset", params[0]);
			parameters.put("limit", "20"); // 一页加载数目

			try {
				// If request throws, the empty map made above is returned, and onPostExecute
				// treats it as a failure because it has no "success" key.
				responser = new NewsRequester().request("/controller/announcement/listData?", parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return responser;
		}

		@Override
		protected final Object doInBackground(Object[] paramArrayOfParams) {
			return requestPage((String[]) paramArrayOfParams);
		}

		@Override
		protected final void onPostExecute(Object data) {
			Map<String, Object> response = (Map<String, Object>) data;

			// The progress dialog is only shown when the list is empty (see onPreExecute), so it
			// is only dismissed in that case.
			if (announceList.size() == 0) {
				ProgressDialogUtils.dismissProgress();
			}

			try {
				// "success" must render as the string "true"; a missing key or any other value
				// goes to the failure branch.
				if (response.containsKey("success") && "true".equals(response.get("success").toString())) {
					// A successful response with no or empty "data" changes nothing and leaves
					// pageIndex advanced.
					if (response.containsKey("data") && response.get("data").toString().length() > 0) {
						List<Map<String, String>> announceLists = JSON.parseObject(response.get("data").toString(),
								new AnnounceListTypeReference(this));
						if (announceLists != null && announceLists.size() > 0) {
							Log.e("AtyAnnounce", "请求资讯列表数量：" + announceLists.size());
							// Page 1 replaces the contents, so a refresh does not duplicate items;
							// later pages append.
							if (pageIndex == 1) {
								announceList.clear();
							}
							announceList.addAll(announceLists);
							adapter.notifyDataSetChanged();
						} else {
							Log.e("AtyAnnounce", "请求资讯列表为空：" + response.toString());
							if (pageIndex == 1) {
								announceList.clear();
								adapter.notifyDataSetChanged();
								ToastUtil.showToast(AtyAnnounce.this, R.string.no_data);
							} else {
								ToastUtil.showToast(AtyAnnounce.this, R.string.no_more_data);
							}
							// Stepping back means a following loadPage(++pageIndex) asks for the
							// same page again; for example, empty page 3 leaves pageIndex at 2,
							// and the next load requests 3.
							pageIndex--;
						}
					}
				} else {
					Log.e("AtyAnnounce", "请求资讯列表失败：" + response.toString());
					if (pageIndex == 1) {
						announceList.clear();
						adapter.notifyDataSetChanged();
					}
					pageIndex--;
					// The raw response goes to the ResponseHandler created in onCreate.
					session.handle(null, AtyAnnounce.this, response, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// finally stops the pull-to-refresh indicator even when parsing throws.
				listView.onRefreshComplete();
			}
			super.onPostExecute(data);
		}

		@Override
		protected final void onPreExecute() {
			// The blocking progress dialog appears only for a load into an empty list that was not
			// started by a pull gesture.
			if (announceList.size() == 0 && !listView.isRefreshing()) {
				ProgressDialogUtils.showProgress(AtyAnnounce.this);
			}
		}

	}
	
	/**
	 * An AsyncTask can execute only once, so a finished task is replaced by a new one, while a
	 * pending one is started directly.
	 */
	final void loadPage(int pageIndex) {
		if (loadTask == null) {
			loadTask = new LoadAnnounceTask();
		}

		if (loadTask.getStatus() == AsyncTask.Status.PENDING) {
			loadTask.requestedPage = pageIndex;
			loadTask.execute(new String[]{String.valueOf(pageIndex)});
		} else if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			// A call during a running load is dropped, and pageIndex is set back to the running
			// task's page so the caller's increment is undone; for example, if page 2 is running
			// and the caller raised pageIndex to 3, it returns to 2.
			this.pageIndex = loadTask.requestedPage;
			LogUtil.error("AtyAnnounce", "正在查询资讯列表");
		} else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadTask = new LoadAnnounceTask();
			loadTask.requestedPage = pageIndex;
			loadTask.execute(new String[]{String.valueOf(pageIndex)});
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens the home screen through openActivity instead of using the default back
		// behavior.
		openActivity(AtyHome.class, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtnBack:
				onBackPressed();
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化页面
		setContentView(R.layout.activity_announce);
		
		// 添加到管理器
		ATradeApp.getInstance().addActivity(this);
		
		// 初始化标题栏
		setupStatusBar();
		titleView = (TextView) findViewById(R.id.txtTitle);
		titleView.setText("公告列表");
		backButton = (ImageButton) findViewById(R.id.ibtnBack);
		backButton.setOnClickListener(this);
		settingsButton = (ImageButton) findViewById(R.id.ibtnSet);
		settingsButton.setVisibility(View.GONE);

		// Must exist before any task finishes, because the failure branch calls session.handle.
		session = new ResponseHandler();

		// 初始化资讯列表
		listView = (PullToRefreshListView) findViewById(R.id.listview_msg_list);
		announceList = new ArrayList<Map<String, String>>();
		adapter = new NewsListAdapter<Map<String, String>>(this, announceList);
		listView.setAdapter(adapter);
		// BOTH enables both the pull-down and pull-up gestures, which are reported to
		// refreshListener.
		listView.setMode(PullRefreshView.Mode.BOTH);

		listView.setOnRefreshListener(refreshListener);

		// 查看公告详情
		listView.setOnItemClickListener(new AnnounceItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 加载数据
		pageIndex = 0;
		// The pre-increment makes each resume request page 1, which clears and reloads the list.
		loadPage(++pageIndex);
	}
}
