/*
 * Processes the revoke screen's messages. 20001 ends a load-more that brought no new data. 10006
 * merges a loaded order page into dataList. 10007 tracks checked rows and relabels the revoke
 * button. 10008 applies a cancel result. Results arrive as maps that ViewFormatUtils judges for
 * success and message. Failed results go to the session handler. Both branches that change
 * dataList end by notifying the adapter built over it.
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
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RevokeHandler extends Handler {

    final RevokeOrderFragment fragment;

    RevokeHandler(RevokeOrderFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {

            // 列表刷新
            case 20001:
                // Hides the sort icons and the spinner, then stops the pull animation; the data is
                // left unchanged.
                RequestTask.resetViews(fragment.toggleViews);
                fragment.progressBar.setVisibility(View.GONE);
                fragment.listView.onRefreshComplete();
                break;

            // 撤单列表
            case 10006:
                RequestTask.resetViews(fragment.toggleViews);
                fragment.progressBar.setVisibility(View.GONE);
                // A null result skips processing, but the refresh is still completed below, so the
                // list does not stay in its loading state.
                if (msg.obj != null) {
                    try {
                        Map<String, Object> result = (Map<String, Object>) msg.obj;
                        // 判断请求是否成功
                        if (ViewFormatUtils.isSuccess(result)) {
                            List<Map<String, String>> data = (ArrayList<Map<String, String>>) result.get("DATAS");
                            // An empty page undoes the increment made before the request. For
                            // example, an empty reply for page 4 leaves pageIndex at 3, and the
                            // next pull asks for page 4 again.
                            if (data.size() > 0) {
                                if (MapUtils.hasKeyValue((Map<String, Object>) msg.obj, "MSG")) {
                                    // MSG is parsed as an integer and turned into totalPages by
                                    // pageCount. ListRefreshListener compares totalPages with
                                    // pageIndex before it asks for more.
                                    fragment.totalPages = NumberUtils.pageCount(NumberUtils.parseInteger(result.get("MSG").toString()));
                                }
                                // Page 1 replaces the list and later pages append to it, so
                                // loadData's restart at page 1 drops stale rows.
                                if (fragment.pageIndex == 1) {
                                    fragment.dataList.clear();
                                }
                                fragment.dataList.addAll(data);
                            } else {
                                fragment.pageIndex--;
                            }
                            // Locking on the adapter keeps this relayout and notify from
                            // interleaving with other code that synchronizes on the same adapter.
                            synchronized (fragment.adapter) {
                                ((ListView) fragment.listView.getRefreshableView()).requestLayout();
                                fragment.adapter.notifyDataSetChanged();
                            }
                        } else {
                            fragment.session.handle(null, fragment.context, result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                fragment.listView.onRefreshComplete();
                break;

            // 选中项操作
            case 10007:
                // arg1 20002 adds the tapped row's key and 20003 removes it. Since selectedKeys is
                // a set, adding the same key twice counts it once.
                switch (msg.arg1) {
                    case 20002: {
                        fragment.selectedKeys.add(msg.obj.toString());
                    }
                    break;
                    case 20003: {
                        fragment.selectedKeys.remove(msg.obj.toString());
                    }
                    break;
                }

                // The label shows the count; two keys give "已选择2条，确认撤单". With no keys the button
                // returns to the gray default.
                if (fragment.selectedKeys.size() > 0) {
                    fragment.revokeButton.setText("已选择" + fragment.selectedKeys.size() + "条，确认撤单");
                    fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_trans_revoke);
                } else {
                    fragment.revokeButton.setText("确认撤单");
                    fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
                }
                break;

            // 撤单
            case 10008:
                // Both calls run whatever the result, so a failed cancel still leaves the button
                // usable.
                fragment.loadingDialog.dismiss();
                fragment.revokeButton.setEnabled(true);
                if (msg.obj != null) {
                    try {
                        Map<String, Object> result = (Map<String, Object>) msg.obj;
                        // 判断请求是否成功
                        if (ViewFormatUtils.isSuccess(result)) {
                            // 从数据列表中移除选中的项
                            if (fragment.dataList != null) {

                                // selectedRows is reused across cancels, so it is emptied first.
                                fragment.selectedRows.clear();

                                for (Map<String, String> map : fragment.dataList) {
                                    // Rows match only by ORDERNO + "," + WAREID, so only keys in
                                    // that form, added through message 10007, cause rows to be
                                    // removed.
                                    if (fragment.selectedKeys.contains(map.get("ORDERNO") + "," + map.get("WAREID"))) {
                                        fragment.selectedRows.add(map);
                                    }
                                }

                                // Matches are collected first and removed afterwards, because
                                // removing from dataList while iterating it throws
                                // ConcurrentModificationException.
                                fragment.dataList.removeAll(fragment.selectedRows);
                            }
                            // 显示提示
                            if (ViewFormatUtils.hasMessage(result)) {
                                fragment.showConfirmDialog(fragment.context, result.get("MSG").toString());
                            } else {
                                fragment.showConfirmDialog(fragment.context, "撤单成功");
                            }

                            // The adapter cache and selectedKeys are reset and the button gets its
                            // default look, so no removed row stays counted before the redraw.
                            fragment.adapter.clearCache();
                            // 重置选中项
                            fragment.selectedKeys.clear();
                            fragment.revokeButton.setText("确认撤单");
                            fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
                            //刷新数据
                            fragment.adapter.notifyDataSetChanged();
                        } else {
                            fragment.session.handle(null, fragment.context, result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
