/*
 * Main-thread receiver for ZhaipaiFragment's background replies, dispatching on msg.what. 10001
 * carries the variety list and refills the fragment's wareList and spinner. 10007 and 10010 carry
 * submit replies: each dismisses the loading dialog and shows the outcome in a confirm dialog.
 * Replies that are not a success go to the fragment's session handler with a ShowMessageCallback
 * whose onResult shows the message it is given. Any other code, including 10002 and 10003 from
 * XsjyTradeHelper, is ignored.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ZhaipaiHandler extends Handler {
    final ZhaipaiFragment fragment;

    ZhaipaiHandler(ZhaipaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                // A null obj is skipped, and a payload of the wrong type throws a
                // ClassCastException that is caught and logged below.
                if (msg.obj != null) {
                    try {
                        Map<String, Object> map = (Map<String, Object>) msg.obj;
                        if (ViewFormatUtils.isSuccess(map)) {
                            // DATAS must be an ArrayList of maps; a missing or empty list leaves
                            // the previous wareList in place and only logs.
                            ArrayList list = (ArrayList) map.get("DATAS");
                            if (list != null && list.size() > 0) {
                                // Entries are copied into a typed list first, so an element that
                                // is not a map throws before wareList is cleared.
                                List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
                                for (int i = 0; i < list.size(); i++) {
                                    orderList.add((Map<String, String>) list.get(i));
                                }
                                //获取到品种列表
                                fragment.wareList.clear();
                                // The adapter wraps wareList, so the list is refilled in place
                                // rather than replaced.
                                fragment.wareList.addAll(orderList);
                                // The account's tradable wares are what the quote board (AtyMarket) shows.
                                ATradeApp.listZ = orderList;
                                synchronized (fragment.wareAdapter) {
                                    fragment.wareAdapter.notifyDataSetChanged();
                                }
                            } else {
                                LogUtil.error(ZhaipaiFragment.TAG, "解析品种列表发生失败" + map);
                            }
                        } else {
                            fragment.session.handle(null, fragment.context, map, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.error(ZhaipaiFragment.TAG, "解析品种列表发生异常");
                    }
                }
                break;
            case 10007:
                // The dialog is dismissed before the null check, so a null reply still closes it
                // but shows nothing.
                fragment.progressDialog.dismiss();
                if (msg.obj != null) {
                    try {
                        Map<String, Object> map = (Map<String, Object>) msg.obj;
                        // A false hasState goes to the session handler with callback D, and a
                        // state without success uses callback C; a success shows MSG when present,
                        // else the default success text.
                        if (ViewFormatUtils.hasState(map)) {
                            if (ViewFormatUtils.isSuccess(map)) {
                                // 成功
                                if (map.containsKey("MSG") && map.get("MSG") != null) {
                                    fragment.showConfirmDialog(fragment.getActivity(), map.get("MSG").toString());
                                } else {
                                    fragment.showConfirmDialog(fragment.getActivity(), "操作成功");
                                }
                            } else {
                                fragment.session.handle(new ShowMessageCallbackC(fragment), fragment.getActivity(), map, true);
                            }
                        } else {
                            fragment.session.handle(new ShowMessageCallbackD(fragment), fragment.getActivity(), map, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10010:
                fragment.progressDialog.dismiss();
                // 摘牌交易提交处理
                if (msg.obj != null) {
                    try {
                        Map<String, Object> map = (Map<String, Object>) msg.obj;
                        // A false hasState uses callback A and a failure uses callback B; in both
                        // cases the form keeps its values for another try.
                        if (ViewFormatUtils.hasState(map)) {
                            if (ViewFormatUtils.isSuccess(map)) {
                                // MSG is shown only when longer than one character, else the
                                // default text. The form is then cleared, so the next submit needs
                                // a new order.
                                if (map.containsKey("MSG") && map.get("MSG") != null && map.get("MSG").toString().length() > 1) {
                                    fragment.showConfirmDialog(fragment.getActivity(), map.get("MSG").toString());
                                }else{
                                    fragment.showConfirmDialog(fragment.getActivity(), "操作成功");
                                }
                                fragment.resetForm();
                            } else {
                                fragment.session.handle(new ShowMessageCallbackB(fragment), fragment.getActivity(), map, true);
                            }
                        } else {
                            // 发生未知异常
                            fragment.session.handle(new ShowMessageCallbackA(fragment), fragment.getActivity(), map, true);
                        }
                    } catch (Exception e) {
                        // Exceptions such as a non-map obj are only printed; the dialog was
                        // already dismissed above.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
