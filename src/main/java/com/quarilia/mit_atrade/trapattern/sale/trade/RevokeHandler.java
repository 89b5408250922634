/*
 * Applies results to the revoke screen of SaleRevokeFragment. Its messages carry order page
 * replies, load failures, row selection changes and batch revoke replies, and each case updates
 * the fragment's list, selection set, button and progress views. The handler is passed to the
 * fragment's presenter and adapter, and RevokeItemClickListener sends it the selection messages.
 * It is built with no looper argument in the fragment's onCreate, so every case runs on that
 * thread and may touch views directly.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RevokeHandler extends Handler
{
    final SaleRevokeFragment fragment;

    RevokeHandler(SaleRevokeFragment saleRevokeFragment)
    {
        super();
        fragment = saleRevokeFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void handleMessage(Message msg)
    {
        // msg.what picks the case, and any other code reaches default and is ignored.
        switch (msg.what)
        {
            case 10006:// 加载订单返回
                RequestTask.resetViews(fragment.sortArrows);
                fragment.progressBar.setVisibility(View.GONE);
                // A null reply skips the list update but still ends the refresh below, so the pull
                // spinner stops.
                if (msg.obj != null)
                {
                    try
                    {
                        Map<String, Object> data1 = (Map<String, Object>) msg.obj;
                        // Replies that ViewFormatUtils.isSuccess rejects go to the fragment's
                        // session handler instead of the list.
                        if(ViewFormatUtils.isSuccess(data1)){
                            List<Map<String, String>> items = null;
                            items = (ArrayList<Map<String, String>>) data1.get("DATAS");
                            if (items != null && items.size() > 0)
                            {
                                // Page 1 replaces the list and later pages append, because callers
                                // advance pageIndex before they request a page.
                                if (fragment.pageIndex == 1)
                                    fragment.dataList.clear();

                                fragment.dataList.addAll(items);
                                fragment.adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                if (fragment.pageIndex == 1)
                                {
                                    fragment.dataList.clear();
                                    fragment.adapter.notifyDataSetChanged();
                                    fragment.showToast(R.string.no_data);
                                }
                                else
                                    fragment.showToast(R.string.no_more_data);
                                // No rows means the requested page does not exist, so pageIndex
                                // steps back. For example, loading more from page 3 sets it to 4,
                                // an empty reply returns it to 3, and the next load asks for 4
                                // again.
                                fragment.pageIndex--;
                            }
                        }
                        else{
                            fragment.session.handle(null, fragment.context, data1, true);
                        }
                    }
                    catch (Exception e)
                    {
                        // Bad casts or unexpected shapes in the reply are printed and dropped, and
                        // the refresh still completes below.
                        e.printStackTrace();
                    }
                }
                fragment.listView.onRefreshComplete();
                break;
            // On failure the list keeps its rows; only the sort arrows, progress bar and refresh
            // spinner are reset.
            case 20001:// 加载订单失败
                RequestTask.resetViews(fragment.sortArrows);
                fragment.progressBar.setVisibility(View.GONE);
                fragment.listView.onRefreshComplete();
                break;
            case 10007: // 撤单状态发生改变，处理撤单按钮的状态
                // arg1 says whether the key in msg.obj joins or leaves the set. Because it is a
                // set, adding a key twice or removing an absent key changes nothing.
                switch (msg.arg1)
                {
                    case 20002: // 选中一条
                        fragment.selectedSerials.add(msg.obj.toString());
                        break;
                    case 20003: // 取消选中一条
                        fragment.selectedSerials.remove(msg.obj.toString());
                        break;
                }

                // Button text and background follow the set size. For example, three selected rows
                // put the count 3 in the text with the revoke background, and zero restores the
                // gray one.
                int selectedSize = fragment.selectedSerials.size();
                if (selectedSize > 0)
                {
                    fragment.revokeButton.setText(new StringBuilder("已选择")
                        .append(selectedSize).append("条，确认撤单").toString());
                    fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_trans_revoke);
                }
                else
                {
                    fragment.revokeButton.setText("确认撤单");
                    fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
                }
                break;
            case 10008:// 批量撤单返回
                // The loading dialog and button are released first, so they recover even when the
                // reply is null or malformed.
                fragment.loadingDialog.dismiss();
                fragment.revokeButton.setEnabled(true);
                if (msg.obj != null)
                {
                    try
                    {
                        Map<String, Object> data1 = (Map<String, Object>) msg.obj;
                        if(ViewFormatUtils.isSuccess(data1)){
                            // 取成功撤单
                            if (fragment.dataList != null)
                            {
                                fragment.revokedList.clear();
                                // Matching rows are gathered first and then dropped with one
                                // removeAll, because removing from dataList inside this for-each
                                // would break the iteration.
                                for (Map<String, String> item : fragment.dataList)
                                {
                                    // The selection key is the row checkbox tag,
                                    // "SERIALNO,WAREID,DATE".
                                    if (fragment.selectedSerials
                                        .contains((String) item.get("SERIALNO") + ","
                                            + (String) item.get("WAREID") + "," + (String) item.get("DATE")))
                                        fragment.revokedList.add(item);
                                }
                                fragment.dataList.removeAll(fragment.revokedList);
                            }
                            fragment.showConfirmDialog(fragment.context, "撤单成功");

                            // 重置 起来 查询订单
                            fragment.adapter.clearViews();
                            // The selection is cleared only after the loop above, which still
                            // needs the keys.
                            fragment.selectedSerials.clear();
                            fragment.revokeButton.setText("确认撤单");
                            fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
                            // Reloads page 1 and resets pageIndex so the reply replaces the list.
                            fragment.pageIndex = 1;
                            fragment.presenter.queryOrderPage(1);
                        }
                        else{
                            fragment.session.handle(null, fragment.context, data1, true);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
