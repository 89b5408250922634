/*
 * Takes TradeHelper results on the main thread and merges them into the lists that
 * XsjyDealFragment shows. Detail pages are added to a sliding window of about 60 rows, at the
 * bottom when paging forward or at the top when paging backward. A summary result replaces the
 * summary rows outright. Paging depends on the fragment's page, pageIndex, totalPages and
 * totalCount, and any reply that is not a success goes to the session handler.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Applies TradeHelper results: 10009 is a detail page, 10004 is the summary, and 20001 means no
 * more detail pages.
 */
final class DealFragmentHandler extends Handler {
    final XsjyDealFragment owner;

    DealFragmentHandler(XsjyDealFragment fragment) {
        owner = fragment;
    }

    @SuppressWarnings("unchecked")

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {

            case 10009:  // 成交明细
                // Loading a page clears the detail sort arrows and the loading flag, whatever the
                // reply holds.
                RequestTask.resetViews(owner.priceViews);
                owner.loading = false;
                owner.detailProgress.setVisibility(View.GONE);

                if (msg.obj != null) {

                    try {
                        Map<String, Object> data = (Map<String, Object>) msg.obj;

                        if (ViewFormatUtils.isSuccess(data)) {
                            List<Map<String, String>> detailData = (ArrayList<Map<String, String>>) data.get("DATAS");

                            // An empty page leaves the rows unchanged and only rolls pageIndex
                            // back.
                            if (detailData.size() > 0) {

                                // MSG holds the total record count, which NumberUtils.pageCount
                                // turns into a page total. When MSG is absent, the previous
                                // totalPages stays.
                                if (MapUtils.hasKeyValue((Map<String, Object>) msg.obj, "MSG")) { // 总记录数
                                    owner.totalPages = NumberUtils.pageCount(NumberUtils.parseInteger(data.get("MSG").toString()));
                                }

                                // totalCount is set only on the last page and holds that page's
                                // row count, so the forward trim below removes exactly as many
                                // rows as the last page adds.
                                if (owner.pageIndex == owner.totalPages) { // 最后一页 求出最后一页的记录总数
                                    owner.totalCount = detailData.size();
                                }

                                // Page 1 starts the list fresh, so earlier rows never mix with a
                                // reload.
                                if (owner.pageIndex == 1) { // 加载第一页 情况旧数据
                                    owner.detailData.clear();
                                }

                                // page above 0 means paging forward from the first page, so new
                                // rows are appended and old ones leave from the top. Otherwise
                                // rows are prepended and leave from the bottom.
                                if (owner.page > 0) { // 从第一页去翻
                                    // Trimming starts once 60 or more rows are held. For example,
                                    // with 60 rows, page 4 of 6 with 20 rows drops the first 20
                                    // and appends 20, giving 60 again, and a last page of 7 rows
                                    // drops 7 and adds 7.
                                    if (owner.detailData.size() > (60 - 1)) { // 加载60条数据后 进行自动清除
                                        if (owner.pageIndex == owner.totalPages) { // 加载的是最后一页
                                            for (int i = 0; i < owner.totalCount; i++) {
                                                owner.detailData.remove(0); // 从集合的最顶端一条一条移除
                                            }
                                        } else { // 加载其他页数据
                                            for (int i = 0; i < 20; i++) { // 加载的是其他页 就移除20条 ,因为每次加载20条
                                                owner.detailData.remove(0); // 从集合的最顶端一条一条移除
                                            }
                                        }
                                    }
                                    owner.detailData.addAll(detailData); // 一页一页加载数据
                                } else { // 从最后一页去翻
                                    // Paging backward with 60 or more rows drops the last 20 rows
                                    // and then inserts the new page at index 0.
                                    if (owner.detailData.size() > (60 - 1)) {// 加载60条数据后 进行自动清除, 清除的规则与从第一页翻恰恰相反
                                        for (int i = 0; i < 20; i++) {
                                            owner.detailData.remove(owner.detailData.size() - 1);
                                        }
                                    }
                                    owner.detailData.addAll(0, detailData);
                                }
                                
                                // The layout request and the change notice run while holding the
                                // adapter's lock.
                                synchronized (owner.detailAdapter) {
                                    ((ListView) owner.detailList.getRefreshableView()).requestLayout();
                                    owner.detailAdapter.notifyDataSetChanged();
                                }
                            } else {
                                owner.pageIndex--; // 页码减一
                            }
                        } else {
                            // A failed reply is passed to the session handler, and the list is
                            // left as it was.
                            owner.session.handle(null, owner.context, data, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The pull-to-refresh indicator is closed on every reply, even a null one.
                owner.detailList.onRefreshComplete();
                break;

            case 10004:  // 成交汇总
                owner.summaryProgress.setVisibility(View.GONE);

                if (msg.obj != null) {

                    try {
                        Map<String, Object> data = (Map<String, Object>) msg.obj;

                        if (ViewFormatUtils.isSuccess(data)) {
                            List<Map<String, String>> summaryData = (ArrayList<Map<String, String>>) data.get("DATAS");

                            // An empty summary keeps the rows already shown instead of clearing
                            // them.
                            if (summaryData.size() > 0) {
                                owner.summaryData.clear();
                                owner.summaryData.addAll(summaryData);

                                synchronized (owner.summaryAdapter) {
                                    ((ListView) owner.summaryList.getRefreshableView()).requestLayout();
                                    owner.summaryAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            owner.session.handle(null, owner.context, data, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // No more detail pages. The indicators are reset and the pull gesture ends without any
            // change to the rows.
            case 20001:
                RequestTask.resetViews(owner.priceViews);
                owner.detailProgress.setVisibility(View.GONE);
                owner.showToast("加载完毕");
                owner.detailList.onRefreshComplete();
                break;

            default:
                break;
        }
    }
}
