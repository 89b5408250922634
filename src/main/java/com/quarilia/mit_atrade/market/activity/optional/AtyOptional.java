/*
 * Displays quotes for the saved codes in a sortable price list, using state shared with
 * AtyOptionalBase: marketModel, sortState, executor, broadcastManager, filter, serviceIntent and
 * the refresh timer fields. handleMessage switches on the message code. A full quote reply
 * replaces marketModel and redisplays it; other codes remove one ware or handle update-check
 * replies. Sort changes from the list re-sort the current model. A broadcast receiver merges
 * pushed quote data into the model. onStart registers the receiver and binds the service, and
 * onStop undoes both and cancels the refresh timer and task.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView.QuoteParams;
import com.quarilia.mit_atrade.commons.widget.priceListview.WigPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.FuturesMarketList;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.List;
import java.util.Map;

public class AtyOptional extends AtyOptionalBase {

    protected MessageBackReciver receiver;

    @Override
    public final int getLayoutId() {
        return R.layout.mk_optional;
    }

    protected PriceListView listView;

    @Override
    protected final void handleMessage(Message message) {
        switch (message.what) {
            // A successful full reply replaces the model with the "DATAS" rows and resets the
            // sort. A failed or stateless reply clears the model, so the list shows no data.
            case 11001:
                Map<String, Object> priceMap = (Map<String, Object>) message.obj;
                if (ViewFormatUtils.hasState(priceMap) && ViewFormatUtils.isSuccess(priceMap)) {
                    try {
                        List<Map<String, String>> datas = (List<Map<String, String>>) priceMap.get("DATAS");
                        marketModel = new FuturesMarketList(datas);
                        LogUtil.info(logTag2, "1、拉取数据刷新=======>");
                        sortState.reset();
                        listView.setData(marketModel, sortState);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.info(logTag2, "1、解析行情数据出错=======> " + e.getMessage() + ";" + priceMap);
                    }
                } else {
                    LogUtil.info(logTag2, "1、请求行情数据出错=======> " + priceMap);
                    sortState.reset();
                    marketModel = null;
                    listView.setData(marketModel, sortState);
                }
                break;
            // The message carries a code string that is removed from the current model before
            // redisplay; an empty string is only logged, and an exception from the removal is
            // caught and logged.
            case 11002:
                String message2 = (String) (message.obj);
                if (!StringUtils.isEmpty(message2)) {
                    try {
                        marketModel.removeMarket(message2);
                        listView.setData(marketModel, sortState);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.info(logTag2, "3、恢复字体背景颜色异常============>" + message2);
                    }
                } else {
                    LogUtil.info(logTag2, "3、恢复字体背景颜色为空=======> " + message2);
                }
                break;
            // An update reply shows the update dialog only when it succeeded and has an UPDATEFLG
            // value other than "A".
            case 11003:
                if (message.obj != null) {
                    Map<String, Object> updateMap2 = (Map<String, Object>) message.obj;
                    if (ViewFormatUtils.isSuccess(updateMap2)) {
                        if ((MapUtils.hasValue(updateMap2, "UPDATEFLG")) && !("A".equals(updateMap2.get("UPDATEFLG").toString()))) {
                            showUpdateDialog(updateMap2);
                        }
                    }
                }
                break;
            // Same check as above, except that a null payload schedules a new UpdateCheckTask on
            // the shared executor.
            case 11004:
                if (message.obj != null) {
                    Map<String, Object> updateMap = (Map<String, Object>) message.obj;
                    if (ViewFormatUtils.isSuccess(updateMap)) {
                        if ((MapUtils.hasValue(updateMap, "UPDATEFLG")) && (!("A".equals(updateMap.get("UPDATEFLG").toString())))) {
                            showUpdateDialog(updateMap);
                        }
                    }
                } else {
                    executor.execute(new UpdateCheckTask());
                }
                break;
        }
    }

    @Override
    public final void onQuoteChanged(QuoteParams sortState2) {
        // The first sort change creates sortState from the given sort type with ascending true;
        // later changes copy the new state into the existing object.
        if (sortState == null) {
            sortState = new QuoteParams(sortState2.getSortType(), true);
        } else {
            sortState.copyFrom(sortState2);
        }
        // The model is re-sorted in place before redisplay; a null model is still passed to
        // setData.
        if (marketModel != null) {
            marketModel.sortMarkets(sortState.getSortType(), sortState.isAscending());
        }
        listView.setData(marketModel, sortState);
    }

    @Override
    protected final void buildMenuItems() {
        // The receiver is created here so that onStart has an instance to register.
        receiver = new MessageBackReciver();
        listView = (WigPriceListView) findViewById(R.id.optional_pricelistview);
        // The title is the fourth entry of the configured titles list.
        titleView.setText((CharSequence) ATradeApp.tradeConfig.getTitles().get(3));
        listView.setQuoteListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        LogUtil.info(logTag2, "2、注册Receiver和绑定Service=====>onStart");
        broadcastManager.registerReceiver(receiver, filter);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtil.info(logTag2, "2、解除Service绑定和注销Receiver=====>onStop()");
        // Teardown is done here so the receiver and service binding registered in onStart are
        // released each time the screen stops.
        unbindService(serviceConnection);
        broadcastManager.unregisterReceiver(receiver);

        // Both the timer and the task are cancelled and set to null so no scheduled refresh stays
        // active while stopped.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        super.onStop();
    }

    protected class MessageBackReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // 1、判断Action类型
            String action = intent.getAction();
            if (action.equals("SOCKET_PUSH_DATA_ACTION")) {
                // 2、解析消息
                @SuppressWarnings("unchecked")
                List<SerializableMap> massage = (List<SerializableMap>) intent
                        .getSerializableExtra("message");
                // Pushed quotes are merged only after a full load has set marketModel; pushes
                // before that, or with an empty list, are ignored.
                if (marketModel != null && !CollectionUtils.isEmpty(massage)) {
                    // 3、更新数据
                    marketModel.updateMarkets(massage);
                    listView.setData(marketModel, sortState);
                }
            } else {
                LogUtil.info(logTag2, "2、接受非正式数据=====>" + intent);
            }
        }

    }
}
