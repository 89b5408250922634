/*
 * Home screen: a pull-to-refresh announcement list plus entry tiles that open other screens.
 * initViews binds the views and wires newsItems to the adapter; initData starts one news-column
 * load and one version check; refreshData restarts announcements at page 1. The pageIndex field is
 * the page number shared by callers and AnnouncementLoadTask. Callers raise it before calling
 * loadAnnouncements, and the task lowers it again when a page brings nothing or fails, so the same
 * page is asked for next time. Screens that need a login open AtyLogin instead while the current
 * pattern has no trader id.
 */
package com.quarilia.mit_atrade;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ProgressDialogUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog.ConfirmDialogBuilder;
import com.quarilia.mit_atrade.market.AtyMarket;
import com.quarilia.mit_atrade.news.AtyNews;
import com.quarilia.mit_atrade.news.NewsRequester;
import com.quarilia.mit_atrade.news.adapter.NewsListAdapter;
import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.ExitDialog;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.xsjy.XsjyAtyMine;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：公告列表、资讯栏目加载与版本检查（JQ 模式的起始页，底部菜单第一项）
 */
public class AtyHome extends AtyBaseMenu {

    /**
     * Log tag built from the class's simple name, used for the failure messages below.
     */
    private final static String TAG = LogUtil.simpleNameOf(AtyHome.class);

    /**
     * The view fields below are filled by AtyHome_ViewBinding when ButterKnife.bind runs in
     * initViews, and set back to null on unbind, so they must not be read before initViews.
     */
    @BindView(R.id.trade_tv_title)
    TextView tradeTvTitle;
    @BindView(R.id.imv_personal_center)
    ImageView imvPersonalCenter;
    @BindView(R.id.ibtnSet)
    ImageButton ibtnSet;
    @BindView(R.id.home_layout_market)
    LinearLayout homeLayoutMarket;
    @BindView(R.id.home_layout_trade)
    LinearLayout homeLayoutTrade;
    @BindView(R.id.home_layout_news)
    LinearLayout homeLayoutNews;
    @BindView(R.id.home_layout_announce)
    LinearLayout homeLayoutAnnounce;
    @BindView(R.id.home_listview_announce)
    PullToRefreshListView homeListviewAnnounce;

    /** 公告列表数据 */
    ArrayList<Map<String, String>> newsItems;

    /**
     * Built around the same newsItems list, so every change to newsItems must be followed by
     * notifyDataSetChanged for the list view to show it.
     */
    private NewsListAdapter<Map<String, String>> adapter;

    /** 公告列表已请求到的页，从1开始 */
    int pageIndex = 0;

    /**
     * The only announcement request being tracked; an AsyncTask can be executed once, so
     * loadAnnouncements replaces it with a new instance for each request after the first.
     */
    private AnnouncementLoadTask announcementTask;

    /**
     * 公告列表（管理后台 /controller/announcement/listData?，每页20条）
     */
    final class AnnouncementLoadTask extends AsyncTask {

        /**
         * Runs off the UI thread. params[0] is the page number string from loadAnnouncements, sent
         * under the offset key with a page size of 20; on any exception the empty map is returned,
         * which onPostExecute treats as a failed response.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            Map<String, Object> response = new HashMap<String, Object>();
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("offset", ((String[]) params)[0]);
            parameters.put("limit", "20"); // 一页加载数目
            try {
                response = NewsRequester.request("/controller/announcement/listData?", parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object data) {
            // Runs on the UI thread after doInBackground, and does not run for a task that
            // loadAnnouncements has cancelled.
            Map<String, Object> response = (Map<String, Object>) data;

            // Mirrors onPreExecute, which shows the progress dialog only while the list is empty,
            // so only then is it dismissed.
            if (newsItems.size() == 0) {
                ProgressDialogUtils.dismissProgress();
            }

            try {
                // The flag is compared by its string form, so both a Boolean true and the text
                // true pass; a missing success key goes to the failure branch.
                if (response.containsKey("success") && "true".equals(response.get("success").toString())) {
                    // The data value is parsed as a JSON array of string maps; a parse error lands
                    // in the catch below with pageIndex left unchanged.
                    List<Map<String, String>> announcements = JSON.parseObject(response.get("data").toString(),
                            new HomeSecondListTypeReference(this));
                    if (announcements != null && announcements.size() > 0) {
                        // 第一页替换已显示的公告，之后的页追加在后面
                        if (pageIndex == 1) {
                            newsItems.clear();
                        }
                        newsItems.addAll(announcements);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (pageIndex == 1) {
                            newsItems.clear();
                            adapter.notifyDataSetChanged();
                            ToastUtil.showToast(AtyHome.this, R.string.no_data);
                        } else {
                            ToastUtil.showToast(AtyHome.this, R.string.no_more_data);
                        }
                        // 空页不计入，下次上拉仍请求这一页
                        pageIndex--;
                    }
                } else {
                    // Failure path: page 1 empties the list so stale announcements are not kept,
                    // the page number is given back, and the response is passed to session.handle.
                    LogUtil.error(TAG, "请求公告列表失败：" + response.toString());
                    if (pageIndex == 1) {
                        newsItems.clear();
                        adapter.notifyDataSetChanged();
                    }
                    pageIndex--;
                    session.handle(null, AtyHome.this, response, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including exceptions, so the pull-to-refresh indicator is
                // stopped whatever the outcome.
                homeListviewAnnounce.onRefreshComplete();
            }
            super.onPostExecute(data);
        }

        @Override
        protected final void onPreExecute() {
            // No dialog while the list already shows items or while a pull gesture is already
            // showing its own refresh indicator.
            if (newsItems.size() == 0 && !homeListviewAnnounce.isRefreshing()) {
                ProgressDialogUtils.showProgress(AtyHome.this);
            }
        }
    }

    /**
     * 资讯栏目（管理后台 /controller/newsColumn/listData?），每项含 cname、cno，存入 ATradeApp.listAi 供资讯页使用
     */
    final class ColumnLoadTask extends AsyncTask {

        /**
         * Same request shape as the announcement task but with no parameters; exceptions yield an
         * empty map.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            Map<String, Object> response = new HashMap<String, Object>();
            try {
                response = NewsRequester.request("/controller/newsColumn/listData?", new HashMap<String, String>());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object data) {
            Map<String, Object> response = (Map<String, Object>) data;
            try {
                if (response.containsKey("success") && "true".equals(response.get("success").toString())) {
                    List<Map<String, String>> columns = JSON.parseObject(response.get("data").toString(),
                            new HomeFirstListTypeReference(this));
                    // ATradeApp.listAi is replaced in place and only on a non-null parse, so a
                    // failed request leaves the previously loaded columns.
                    if (columns != null) {
                        ATradeApp.listAi.clear();
                        ATradeApp.listAi.addAll(columns);
                    }
                } else {
                    LogUtil.error(TAG, "请求资讯栏目失败：" + response.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(data);
        }
    }

    /**
     * 版本检查（管理后台 /controller/version/checkUpdate?，上送当前版本号）。有新版本时 data 为一个对象，
     * 其中 file 为新版本文件的地址；没有新版本时 data 为空。
     */
    final class UpdateCheckTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object[] params) {
            Map<String, Object> response = new HashMap<String, Object>();
            Map<String, String> parameters = new HashMap<String, String>();
            // The version name string resource is sent as the current version.
            parameters.put("version", getResources().getString(R.string.versionName));
            try {
                response = NewsRequester.request("/controller/version/checkUpdate?", parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object data) {
            Map<String, Object> response = (Map<String, Object>) data;
            try {
                // 空的 data 被 NewsRequester 换成了空列表，只有字符串才是新版本信息
                if (response.containsKey("success") && "true".equals(response.get("success").toString())
                        && response.get("data") instanceof String) {
                    Map<String, String> updateMap = JSON.parseObject((String) response.get("data"),
                            new HomeMapTypeReference(this));
                    // The dialog appears only when the parsed object has a file entry; otherwise
                    // nothing is shown.
                    if (updateMap != null && updateMap.containsKey("file")) {
                        showUpdateDialog(updateMap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(data);
        }
    }

    /**
     * 显示版本更新提示对话框
     */
    private void showUpdateDialog(Map<String, String> updateMap) {
        // The positive button's listener receives the whole update map, including its file entry;
        // the negative button's listener gets only the activity.
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
        builder.setTitle("更新提示");
        builder.setMessage("发现新版本，是否立刻升级？");
        builder.setPositiveButton("立刻升级", new OpenFileDialogListener(this, updateMap));
        builder.setNegativeButton("稍后升级", new DismissDialogListener(this));
        builder.create().show();
    }

    /**
     * 加载第 pageIndex 页公告；上一次请求未结束时不再发起，加载第一页时则取消上一次请求后重新发起
     */
    final void loadAnnouncements(int pageIndex) {
        // A new task starts in the PENDING state, so the first call falls into the execute branch
        // below.
        if (announcementTask == null) {
            announcementTask = new AnnouncementLoadTask();
        }

        if (announcementTask.getStatus() == AsyncTask.Status.PENDING) {
            announcementTask.execute(new String[]{String.valueOf(pageIndex)});
        } else if (announcementTask.getStatus() == AsyncTask.Status.RUNNING) {
            // Page 1 takes precedence over an in-flight request: the running task is cancelled so
            // its onPostExecute does not run, and a fresh task asks for page 1.
            if (pageIndex == 1) {
                announcementTask.cancel(true);
                announcementTask = new AnnouncementLoadTask();
                announcementTask.execute(new String[]{String.valueOf(pageIndex)});
            } else {
                // A later page requested while a request runs is dropped, and the caller's
                // increment is undone on the field. For example, pageIndex 2 raised to 3 by the
                // caller goes back to 2, so the next pull asks for page 3 again.
                this.pageIndex--;
                LogUtil.error(TAG, "正在查询公告列表");
            }
        } else if (announcementTask.getStatus() == AsyncTask.Status.FINISHED) {
            // A finished AsyncTask cannot be executed again, so every following page needs a new
            // instance.
            announcementTask = new AnnouncementLoadTask();
            announcementTask.execute(new String[]{String.valueOf(pageIndex)});
        }
    }

    /**
     * 回到第一页之前；第一页返回后替换列表
     */
    final void resetAnnouncements() {
        // Only the counter is reset. The list keeps showing until the page 1 response clears it,
        // which needs pageIndex to equal 1 by then.
        pageIndex = 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected final void initViews() {
        // Must run first, because every bound field used below is null until this call.
        ButterKnife.bind(this);

        tradeTvTitle.setText("首页");
        homeLayoutAnnounce.setOnClickListener(new AnnounceClickListener(this));

        // newsItems must exist before the adapter is built around it and before any
        // AnnouncementLoadTask reads its size.
        newsItems = new ArrayList<Map<String, String>>();
        adapter = new NewsListAdapter<Map<String, String>>(this, newsItems);
        homeListviewAnnounce.setAdapter(adapter);
        // BOTH enables the pull-down and pull-up gestures; which page each one loads is left to
        // PullRefreshListener.
        homeListviewAnnounce.setMode(PullRefreshView.Mode.BOTH);
        homeListviewAnnounce.setOnRefreshListener(new PullRefreshListener(this));
        homeListviewAnnounce.setOnItemClickListener(new NewsItemClickListener(this));
    }

    @Override
    protected final void initData() {
        // Both tasks run independently and may finish in either order; neither touches the
        // announcement list.
        new ColumnLoadTask().execute();
        new UpdateCheckTask().execute();
    }

    @Override
    protected final void refreshData() {
        resetAnnouncements();
        // The pre-increment turns the reset 0 into 1, so page 1 is requested and its result
        // replaces the list.
        loadAnnouncements(++pageIndex);
    }

    @Override
    public final int getSelectedIndex() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back shows ExitDialog instead of the default finish, and super.onBackPressed is not
        // called.
        ExitDialog.show(AtyHome.this);
    }

    @OnClick({R.id.imv_personal_center, R.id.ibtnSet, R.id.home_layout_market, R.id.home_layout_trade, R.id.home_layout_news})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        // Fetched on each click for the current ATradeApp.patternType, so the login check uses
        // whatever pattern is active at that moment.
        PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType.toString());
        switch (view.getId()) {
            case R.id.imv_personal_center:
                // A non-null trader id counts as logged in; otherwise the login screen opens
                // instead of the personal page.
                if (patternInfo.getTraderId() != null) {
                    intent.setClass(AtyHome.this, XsjyAtyMine.class);
                } else {
                    intent.setClass(AtyHome.this, AtyLogin.class);
                }
                startActivity(intent);
                break;
            case R.id.ibtnSet:
                intent.setClass(AtyHome.this, AtySet.class);
                startActivity(intent);
                break;
            case R.id.home_layout_market:
                intent.setClass(AtyHome.this, AtyMarket.class);
                startActivity(intent);
                break;
            case R.id.home_layout_trade:
                // 交易需要先登录
                if (patternInfo.getTraderId() != null) {
                    intent.setClass(AtyHome.this, XsjyAtyFragmentTransaction.class);
                } else {
                    // Only this login path carries the source extra with the value home; the
                    // personal-center path opens AtyLogin without it.
                    intent.putExtra("source", "home");
                    intent.setClass(AtyHome.this, AtyLogin.class);
                }
                startActivity(intent);
                break;
            case R.id.home_layout_news:
                intent.setClass(AtyHome.this, AtyNews.class);
                startActivity(intent);
                break;
        }
    }

}
