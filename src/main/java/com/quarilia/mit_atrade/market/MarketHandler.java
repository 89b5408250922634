/*
 * Acts on three message codes for AtyMarket, whose list adapter receives this handler. Code 10000
 * shows a ware's detail popup, 10001 opens AtyTimesharingKLine for the tapped row, and 10002 opens
 * the trade screen. Codes 10000 and 10002 first need a trader id in ATradeApp.tradeConfig and send
 * the user to AtyLogin otherwise. Each code reads its row from the message bundle, either as a
 * SerializableMap under "MAP" or as a "position" string.
 */
package com.quarilia.mit_atrade.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.OptionMarketList;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 行情本地activity中使用
 */
final class MarketHandler extends Handler {

    final AtyMarket market;

    MarketHandler(AtyMarket market) {
        this.market = market;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
                // 品种详细信息
                Intent intent = new Intent();

                // Without a JQ trader id the user is sent to login instead of seeing details.
                if (ATradeApp.tradeConfig.getPatternInfo(PatternType.JQ).getTraderId() == null) {
                    intent.putExtra("source", "home");
                    intent.setClass(market, AtyLogin.class);
                    market.startActivity(intent);
                } else {
                    if (msg.getData() != null) {
                        // The bundle must hold a SerializableMap under "MAP".
                        SerializableMap tempMap = (SerializableMap) msg.getData().getSerializable("MAP");
                        Map<String, String> map = tempMap.getMap();

                        // Details appear only for wares present in ATradeApp.wareDetailMap, whose fields
                        // are merged over the row before display.
                        if (ATradeApp.wareDetailMap.containsKey(map.get("WAREID"))) {
                            // ATradeApp.mapY里面有的品种才会弹出详情
                            Map<String, String> marketMap = ATradeApp.wareDetailMap.get(map.get("WAREID"));
                            // putAll writes the detail fields into the row's map, overwriting any
                            // row fields with the same names.
                            map.putAll(marketMap);
                            LayoutInflater inflater = (LayoutInflater) market.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // With a null root the true flag has no effect, and the layout's root
                            // view is returned unattached.
                            View view = inflater.inflate(R.layout.show_ware_info, null, true);
                            TextView wareId = (TextView) view.findViewById(R.id.tv_ware_id);
                            wareId.setText(map.get("WAREID"));
                            TextView wareName = (TextView) view.findViewById(R.id.tv_ware_name);
                            wareName.setText(map.get("WARENAME"));
                            TextView publishDate = (TextView) view.findViewById(R.id.tv_publish_date);
                            publishDate.setText(map.get("FXTIME"));
                            TextView department = (TextView) view.findViewById(R.id.tv_department);
                            department.setText(map.get("FXORG"));
                            TextView house = (TextView) view.findViewById(R.id.tv_house);
                            house.setText(map.get("HOUSE"));
                            TextView address = (TextView) view.findViewById(R.id.tv_address);
                            address.setText(map.get("AREA"));
                            TextView time = (TextView) view.findViewById(R.id.tv_time);
                            time.setText(map.get("PICKDATE"));
                            TextView num = (TextView) view.findViewById(R.id.tv_num);
                            num.setText(map.get("HODENUM"));
                            ImageView btSure = (ImageView) view.findViewById(R.id.bt_sure);
                            // The popup fills the screen and is focusable, so it takes key and
                            // touch input until the image button dismisses it.
                            PopupWindow wareWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
                                    LayoutParams.FILL_PARENT, true);
                            // On older Android releases, a background drawable is what lets a
                            // focusable popup close on the back key and on outside touches.
                            wareWindow.setBackgroundDrawable(new BitmapDrawable());
                            // The confirm image closes this popup through PopupDismissListener.
                            btSure.setOnClickListener(new PopupDismissListener(market, wareWindow));
                            wareWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                            wareWindow.update();
                        } else {
                            ToastUtil.showToast(market, "暂无品种详情");
                        }

                    }
                }
                break;
            case 10001: // 分时K线
                // 当前position
                if (msg.getData() != null) {
                    // The position arrives as a string; for example, "3" selects displayList row
                    // 3, and a non-numeric value throws NumberFormatException.
                    int currentPos = Integer.valueOf(msg.getData().getString("position"));
                    List<Map<String, String>> quoteMapList = new ArrayList<Map<String, String>>();
                    if (quoteMapList.size() > 0) {
                        quoteMapList.clear();
                    }
                    Iterator<Map.Entry<String, Map<String, String>>> iter = null;

                    // allQuotes is refilled with every cached quote, not only those filtered by
                    // listZ.
                    iter = ATradeApp.quoteCache.entrySet().iterator();
                    market.allQuotes.clear();
                    while (iter.hasNext()) {
                        Map.Entry<String, Map<String, String>> entry =
                                (Map.Entry<String, Map<String, String>>) iter.next();
                        Map<String, String> val = entry.getValue();
                        market.allQuotes.add(val);
                    }

                    // Collects every cached quote whose WAREID equals the tapped row's; at least
                    // one must match, because the group's first market is read below.
                    for (int i = 0; i < market.allQuotes.size(); i++) {
                        if (market.displayList.get(currentPos).get("WAREID")
                                .equals(market.allQuotes.get(i).get("WAREID"))) {
                            quoteMapList.add(market.allQuotes.get(i));
                        }
                    }

                    // Stored on AtyMarket's static field before the chart activity starts.
                    AtyMarket.quoteGroup = new OptionMarketList(
                            quoteMapList);
                    EntyMarket showWare = (EntyMarket) AtyMarket.quoteGroup.getMarkets().get(0);

                    Intent showIntent = new Intent(market,
                            AtyTimesharingKLine.class);

                    ATradeApp.tradeConfig.setMarketType(1);

                    for (int j = 0; j < AtyMarket.quoteGroup.getWareIds().size(); j++) {
                        if (market.displayList.get(currentPos).get("WAREID")

                                .equals(AtyMarket.quoteGroup.getWareIds().get(j))) {
                            ATradeApp.tradeConfig.setCurrentIndex(j);
                        }
                    }

                    ATradeApp.tradeConfig.setCurrentIndex(0);
                    ATradeApp.tradeConfig.setPeriodIndex(0);
                    // The group's ware ids and names are stored in tradeConfig together with
                    // zeroed current and period indexes.
                    ATradeApp.tradeConfig.setWareIds(AtyMarket.quoteGroup.getWareIds());
                    ATradeApp.tradeConfig.setWareNames(AtyMarket.quoteGroup.getWareNames());

                    // The first EntyMarket of the group goes to the chart screen under
                    // "ListArray".
                    showIntent.putExtra("ListArray", showWare);
                    market.startActivity(showIntent);
                }
                break;
            case 10002:
                if (msg.getData() != null) {
                    Bundle bundle = msg.getData();
                    SerializableMap tempMap = (SerializableMap) bundle.getSerializable("MAP");
                    Map<String, String> map = tempMap.getMap();
                    Intent intent1 = new Intent();
                    // Trading requires a trader id for the current pattern type; otherwise the
                    // user is sent to login.
                    PatternInfo pf = ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType.toString());
                    // "source" is set to "home" for both destinations.
                    intent1.putExtra("source", "home");
                    if (pf.getTraderId() != null) {
                        intent1.setClass(market, XsjyAtyFragmentTransaction.class);
                        // The side chosen on AtyMarket is copied to ATradeApp.buySaleType and sent
                        // as "buyorsale". The ware id and name are stored on the PatternInfo
                        // before the trade screen starts.
                        ATradeApp.buySaleType = market.buySaleType;
                        intent1.putExtra("buyorsale", market.buySaleType);
                        pf.setWareId(map.get("WAREID"));
                        pf.setWareName(map.get("WARENAME"));
                    } else {
                        intent1.setClass(market, AtyLogin.class);
                    }
                    market.startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }
}
