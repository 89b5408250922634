/*
 * Keeps the spot quote table up to date. The base class builds rows with the spot field settings.
 * updateMarkets merges pushed quote maps into existing rows and recolors both font and background
 * per key field, measuring prices against the settlement price. removeMarket clears those effects
 * and drops the ware's refresh time. Rows are located through wareIdPositions, and every change is
 * made in place on the shared markets list and the row's maps. The field settings come in groups
 * of three per key field: the data key is at j*3 and the color flag at j*3+2.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity.list;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SpotMarketList extends MarketListBase {

    public SpotMarketList(List<Map<String, String>> values) {
        super(values);
    }

    @Override
    protected List<String> getKeyFields()
    {
        // Called from the base constructor before this class's constructor body runs.
        return ATradeApp.tradeConfig.getSpotKeyFields();
    }

    @Override
    protected List<String> getNameFields()
    {
        return ATradeApp.tradeConfig.getSpotNameFields();
    }

    /**
     * 更新报价表数据(本地业务处理)
     *
     * @param serializableMaps
     *            接受的推送数据
     */
    public final void updateMarkets(List<SerializableMap> serializableMaps) {

        // A null or empty batch is logged as an error and changes nothing.
        if (!CollectionUtils.isEmpty(serializableMaps)) {

            Map<String, Long> tempTimeMap = new HashMap<String, Long>();

            for (int i = 0; i < serializableMaps.size(); i++) {

                Map<String, String> packetMap = serializableMaps.get(i).getMap();

                final String packetSetPrice = packetMap.get("SETPRICE");
                final String packetID = packetMap.get("WAREID");

                // A timestamp is recorded for each pushed ID, including IDs that have no row. They
                // are merged into updateTimes only once the batch is done.
                tempTimeMap.put(packetID, System.currentTimeMillis());

                // With no rows, or an ID missing from the index, the push is logged and ignored.
                if (!CollectionUtils.isEmpty(markets) && wareIdPositions.containsKey(packetID)) {

                    int positionLocal = wareIdPositions.get(packetID);

                    // The row is pulled out here and added back at positionLocal below, which
                    // keeps the list order and the position index unchanged.
                    EntyMarket entyMarketLocal = markets.get(positionLocal);

                    // 刪除本地原數據
                    markets.remove(positionLocal);

                    // -----------------------------------------------------------------------------------------------------------------------
                    List<String> keyFields = ATradeApp.tradeConfig.getSpotKeyFields();

                    // 行情数据配置字段列表
                    List<String> fieldList = ATradeApp.tradeConfig.getSpotNameFields();

                    // 本地数据
                    Map<String, String> localDataMap = entyMarketLocal.getData();

                    // ------------------------------------------------------------------------------------------------------------------------
                    packetMap.put("WARENAME", localDataMap.get("WARENAME"));
                    // The pushed map (the ware's whole cache entry) becomes the row's data, and
                    // WARENAME is copied over first.
                    entyMarketLocal.setData(packetMap);

                    // ------------------------------------------------------------------------------------------------------------------------
                    Map<String, Integer> localChangeMap = entyMarketLocal.getChangeMap();

                    Map<String, Integer> localStatusMap = entyMarketLocal.getStatusMap();

                    // 逐个字段更新字体色和背景色
                    for (int j = 0; j < keyFields.size(); j++) {

                        // 标志：1.前值比较变色 2.颜色不变化(黄色) 3.新值比较变色
                        final String colorFlag = fieldList.get(j * 3 + 2);

                        // localDataMap still refers to the data from before setData, so these
                        // pairs are old versus new values of the same field.
                        final String packetNewPrice = packetMap.get(fieldList.get(j * 3));
                        final String localNewPrice = localDataMap.get(fieldList.get(j * 3));

                        // Flag 1 acts only when the value changed. The background becomes the new
                        // value against SETPRICE, and the font becomes white. For example, old
                        // 8.0, new 7.6 and SETPRICE 8.0 give COLOR_GREEN. An unchanged value keeps
                        // its colors from earlier pushes.
                        if ("1".equals(colorFlag)) {

                            if (!isPriceEqual(packetNewPrice, localNewPrice)) {

                                // 与结算价比较设置背景色
                                final int status = comparePrice(packetMap.get(fieldList.get(j * 3)), packetSetPrice);
                                localChangeMap.put(fieldList.get(j * 3), status);

                                // 判断前值是否变化设置字体色
                                localStatusMap.put(fieldList.get(j * 3), ViewFormatUtils.COLOR_WHITE);
                            }

                        } else if ("2".equals(colorFlag)) {

                            // 比较前值无色，黄色不变化
                            if (!isPriceEqual(packetNewPrice, localNewPrice)) {
                                // Flag 2 only marks a changed value with the COLOR_SELECT
                                // background.
                                localChangeMap.put(fieldList.get(j * 3), ViewFormatUtils.COLOR_SELECT);
                            }

                            // The flag 2 font is set to yellow on each push, whether or not the
                            // value changed.
                            localStatusMap.put(fieldList.get(j * 3), ViewFormatUtils.COLOR_YELLOW);

                        } else if ("3".equals(colorFlag)) {

                            // Flag 3 follows NEWPRICE for every such field. When the new price
                            // moves, they all get the same background from the new price against
                            // SETPRICE, plus a white font. Any other flag resets the background to
                            // the page default on each push.
                            final String packetNewPriceCur = packetMap.get("NEWPRICE");
                            final String localNewPriceCur = localDataMap.get("NEWPRICE");

                            if (!isPriceEqual(packetNewPriceCur, localNewPriceCur)) {

                                // 新价与结算价比较设置背景色
                                final int status = comparePrice(packetNewPriceCur, packetSetPrice);
                                localChangeMap.put(fieldList.get(j * 3), status);

                                // 判断前值是否变化设置字体色
                                localStatusMap.put(fieldList.get(j * 3), ViewFormatUtils.COLOR_WHITE);
                            }

                        } else {
                            // 默认色
                            localChangeMap.put(fieldList.get(j * 3), ViewFormatUtils.COLOR_PAGE_DEFAULT);
                        }

                    }

                    // 設置字體顏色
                    entyMarketLocal.setStatusMap(localStatusMap);
                    // 設置背景色
                    entyMarketLocal.setChangeMap(localChangeMap);

                    // ------------------------------------------------------------------------------------------------------------------------
                    markets.add(positionLocal, entyMarketLocal);
                } else {
                    LogUtil.info("EntyMarketList", "mWareIDPosition:" + wareIdPositions + ";wareID:" + packetID);
                    LogUtil.info("EntyMarketList", "本地数据为空====>" + markets + "==或没有找到索引中存在改品种==>" + packetID);
                }
            }

            // 记录刷新时间
            if (updateTimes == null) {
                // Created on demand, since initData leaves it null when given no data.
                updateTimes = new HashMap<String, Long>();
            }

            updateTimes.putAll(tempTimeMap);
        } else {
            LogUtil.error("EntyMarketList", "推送接受数据异常为空=======>" + serializableMaps);
        }
    }

    @Override
    public final boolean removeMarket(String wareId)
    {
        // Resets the row rather than removing it. The entry stays in markets and the indexes, and
        // the method returns true only when the ware was found.
        boolean isOk = false;

        if (!CollectionUtils.isEmpty(markets)&& wareIdPositions.containsKey(wareId)) {

            int positionLocal = wareIdPositions.get(wareId);
            EntyMarket entyMarketLocal = markets.get(positionLocal);

            // 重置字体色和背景色
            final Map<String, String> packetMap = entyMarketLocal.getData();
            final String packetSetPrice = packetMap.get("SETPRICE");
            final String packetNewPrice = packetMap.get("NEWPRICE");
            // Shared by all flag-3 fields: the current NEWPRICE compared with SETPRICE.
            final int status = ViewFormatUtils.compareColor(packetNewPrice, packetSetPrice);

            List<String> keyFields = ATradeApp.tradeConfig.getSpotKeyFields();
            // 行情数据配置字段列表
            List<String> fieldList = ATradeApp.tradeConfig.getSpotNameFields();

            // 逐个字段重置字体色和背景色
            for (int j = 0; j < keyFields.size(); j++) {

                // 标志：1.前值比较变色 2.颜色不变化(黄色) 3.新值比较变色
                final String colorFlag = fieldList.get(j * 3 + 2);

                if("1".equals(colorFlag)) {

                    // For flag 1, the font goes back to the field's current value against the
                    // settlement price.
                    final int localStatus = ViewFormatUtils.compareColor(markets.get(positionLocal).getData().get(fieldList.get(j * 3)), packetSetPrice);
                    markets.get(positionLocal).getStatusMap().put(fieldList.get(j * 3), localStatus);

                } else if("3".equals(colorFlag)) {

                    markets.get(positionLocal).getStatusMap().put(fieldList.get(j * 3), status);
                }

                // Backgrounds return to the page default for every key field. Fonts for flag 2 and
                // other flags stay as they are.
                markets.get(positionLocal).getChangeMap().put(fieldList.get(j * 3), ViewFormatUtils.COLOR_PAGE_DEFAULT);
            }

            // 移除刷新时间
            updateTimes.remove(wareId);
            isOk = true;
        } else {
            LogUtil.info("EntyMarketList", "本地数据为空====>" + markets + "==或没有找到索引中存在改品种==>" + wareId);
        }
        return isOk;
    }
}
