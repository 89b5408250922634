/*
 * Receives the fragment's reply messages on the thread that created it, the main thread in
 * onCreate, and switches on msg.what. Code 10011 refreshes the summary list, and 10010 merges one
 * page of detail rows into a window of about 60 rows. Code 20001 only ends a pull-to-refresh with
 * a toast, and other codes are ignored. Failed replies go to the fragment's session handler, and
 * exceptions while reading a reply are printed and swallowed.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

import java.util.ArrayList;
import java.util.Map;

final class PreOrdersHandler extends Handler {
    final PreOrdersFragment fragment;

    PreOrdersHandler(PreOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        Map<String, Object> map;
        switch (msg.what) {
            case 10011: {// TODO 取持仓限定信息返回
                // The progress bar is hidden first, so it disappears even when the reply is null
                // or fails.
                fragment.summaryProgressBar.setVisibility(View.GONE);

                if (null != msg.obj) {
                    try {
                        map = (Map<String, Object>) msg.obj;
                        LogUtil.error("FragmentPreOrders", map.toString() + "****");

                        // On failure the whole map goes to fragment.session.handle, and the list
                        // stays as it was.
                        if (!ViewFormatUtils.isSuccess(map)) {
                            // 处理会话异常或错误
                            fragment.session.handle(null, fragment.context, map, true);
                        } else {
                            // A missing DATAS entry makes size() throw; the catch below absorbs
                            // it, leaving the list unchanged.
                            ArrayList<Map<String, String>> mdata = (ArrayList<Map<String, String>>)map.get("DATAS");
                            // An empty DATAS keeps the previous summary rows rather than clearing
                            // them.
                            if (mdata.size() > 0) {
                                fragment.summaryList.clear();
                                fragment.summaryList.addAll(mdata);

                                // Layout is requested and the adapter notified while holding the
                                // adapter's monitor.
                                synchronized (fragment.summaryAdapter) {
                                    ((ListView)fragment.summaryListView.getRefreshableView()).requestLayout();
                                    fragment.summaryAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
            case 10010: {// TODO 挂单当前持仓返回
                // loading is cleared before anything else, so a new pull-to-refresh can start even
                // if this reply fails.
                fragment.loading = false;
                RequestTask.resetViews(fragment.detailViews);
                fragment.detailProgressBar.setVisibility(View.GONE);

                if (null != msg.obj) {
                    try {
                        map = (Map<String, Object>) msg.obj;
                        if (!ViewFormatUtils.isSuccess(map)) {
                            // 处理会话异常或错误
                            fragment.session.handle(null, fragment.context, map, true);
                        } else {
                            ArrayList<Map<String, String>> mdata = (ArrayList<Map<String, String>>)map.get("DATAS");
                            // An empty page means the counter ran past the data, so the else
                            // branch steps currentPage back to undo the increment made before the
                            // request.
                            if (mdata.size() > 0) {
                                // maxPage is updated only when the reply carries MSG; it becomes
                                // NumberUtils.pageCount of that value parsed as an integer.
                                if (MapUtils.hasKeyValue((Map<String, String>)msg.obj, "MSG")) {
                                    fragment.maxPage = NumberUtils.pageCount(NumberUtils.parseInteger(map.get("MSG").toString()));
                                }
                                // On the last page, totalCount records this page's row count,
                                // which is used below to trim the same number of head rows.
                                if (fragment.currentPage == fragment.maxPage) {
                                    fragment.totalCount = mdata.size();
                                }
                                // Page 1 starts a new window, so earlier rows are dropped before
                                // the merge.
                                if (fragment.currentPage == 1) {
                                    fragment.detailList.clear();
                                }
                                // Forward loads (loadDirection 1, its initial value, also set by
                                // onLoadMore) append at the end. For example, with 60 rows held
                                // and page 4 of 5 arriving, 20 head rows are dropped before
                                // appending. If instead last page 5 arrives with 7 rows, 7 head
                                // rows are dropped, leaving 60 after the append.
                                if (fragment.loadDirection > 0) {
                                    if (fragment.detailList.size() > 59) {
                                        if (fragment.currentPage == fragment.maxPage) {
                                            for (int i = 0; i < fragment.totalCount; i++) {
                                                fragment.detailList.remove(0);
                                            }
                                        } else {
                                            for (int i = 0; i < 20; i++) {
                                                fragment.detailList.remove(0);
                                            }
                                        }
                                    }
                                    fragment.detailList.addAll(mdata);
                                } else {
                                    // Backward loads from onRefresh drop 20 rows from the tail
                                    // once more than 59 are held, then insert the page at index 0.
                                    if (fragment.detailList.size() > 59) {
                                        for (int i = 0; i < 20; i++) {
                                            fragment.detailList.remove(fragment.detailList.size() - 1);
                                        }
                                    }
                                    fragment.detailList.addAll(0, mdata);
                                }

                                synchronized (fragment.detailAdapter) {
                                    ((ListView)fragment.detailListView.getRefreshableView()).requestLayout();
                                    fragment.detailAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // TODO 页码修正
                                fragment.currentPage--;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // onRefreshComplete runs after every 10010 reply, whatever its outcome, so the
                // list's pull state always ends.
                fragment.detailListView.onRefreshComplete();

                break;
            }
            case 20001: {// TODO 已经是最后一页
                // Posted by PreOrdersRefreshListener when it makes no page request; loading is
                // left unchanged here.
                RequestTask.resetViews(fragment.detailViews);
                fragment.detailProgressBar.setVisibility(View.GONE);
                fragment.showToast("加载完毕");

                fragment.detailListView.onRefreshComplete();

                break;
            }
            default:
                break;
        }
    }
}
