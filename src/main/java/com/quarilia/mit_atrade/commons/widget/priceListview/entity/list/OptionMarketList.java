/*
 * Keeps the option quote table up to date. updateMarkets merges each pushed map into the row found
 * through wareIdPositions. It recolors only the font, comparing new values with the row's previous
 * ones, and leaves the background map untouched. removeMarket resets a row's font and background
 * colors and drops its refresh time, while the row stays in place. The field settings come in
 * groups of three per key field: the data key is at j*3 and the flag at j*3+2.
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

public final class OptionMarketList extends MarketListBase {

    public OptionMarketList(List<Map<String, String>> values) {
        super(values);
    }

    @Override
    protected List<String> getKeyFields()
    {
        // Runs during the base constructor, before this class's constructor body.
        return ATradeApp.tradeConfig.getOptionKeyFields();
    }

    @Override
    protected List<String> getNameFields()
    {
        return ATradeApp.tradeConfig.getOptionNameFields();
    }

    /**
     * 更新报价表数据(本地业务处理)
     *
     * @param serializableMaps
     *            接受的推送数据
     */
    public final void updateMarkets(List<SerializableMap> serializableMaps) {

        // An empty or null push is only logged.
        if (!CollectionUtils.isEmpty(serializableMaps)) {

            Map<String, Long> tempTimeMap = new HashMap<String, Long>();

            for (int i = 0; i < serializableMaps.size(); i++) {

                Map<String, String> packetMap = serializableMaps.get(i).getMap();

                final String packetID = packetMap.get("WAREID");

                // Every pushed WAREID is stamped, found or not. The batch is copied into
                // updateTimes after the loop.
                tempTimeMap.put(packetID, System.currentTimeMillis());

                // A push is logged and skipped when there are no rows or its ware has no index
                // entry.
                if (!CollectionUtils.isEmpty(markets) && wareIdPositions.containsKey(packetID)) {

                    int positionLocal = wareIdPositions.get(packetID);

                    // The row is taken out and reinserted at the same index, so wareIdPositions
                    // stays correct.
                    EntyMarket entyMarketLocal = markets.get(positionLocal);

                    // 刪除本地原數據
                    markets.remove(positionLocal);

                    // -----------------------------------------------------------------------------------------------------------------------
                    List<String> keyFields = ATradeApp.tradeConfig.getOptionKeyFields();

                    // 行情数据配置字段列表
                    List<String> fieldList = ATradeApp.tradeConfig.getOptionNameFields();

                    // 本地数据
                    Map<String, String> localDataMap = entyMarketLocal.getData();

                    // -----------------------------------------------------------------------------------------------------------------------
                    packetMap.put("WARENAME", localDataMap.get("WARENAME"));
                    // localDataMap was read before this call, so it keeps the old values for the
                    // comparisons below. WARENAME is copied from it because the pushed map
                    // replaces the row's data.
                    entyMarketLocal.setData(packetMap);

                    // -----------------------------------------------------------------------------------------------------------------------
                    Map<String, Integer> localStatusMap = entyMarketLocal.getStatusMap();

                    // 逐个字段更新字体色
                    for (int j = 0; j < keyFields.size(); j++) {

                        // 标志：1.前值比较变色 2.颜色不变化(黄色) 3.新值比较变色
                        final String colorFlag = fieldList.get(j * 3 + 2);

                        final String packetNewPrice = packetMap.get(fieldList.get(j * 3));
                        final String localNewPrice = localDataMap.get(fieldList.get(j * 3));

                        // Flag 1 sets the font to the new value compared with the old one. It is
                        // recomputed on every push, even when nothing changed.
                        if ("1".equals(colorFlag)) {

                            // 与前值比较设置字体色
                            final int status = ViewFormatUtils.compareColor(packetNewPrice, localNewPrice);
                            localStatusMap.put(fieldList.get(j * 3), status);

                        } else if ("2".equals(colorFlag)) {

                            // 字体色保持黄色
                            localStatusMap.put(fieldList.get(j * 3), ViewFormatUtils.COLOR_YELLOW);

                        } else if ("3".equals(colorFlag)) {

                            // Flag 3 uses NEWPRICE for every such field, via comparePrice(new,
                            // old). For example, old 3.2 and new 3.5 give COLOR_RED, and a new
                            // price of "0" or a non-numeric one gives COLOR_SELECT. Other flags
                            // leave the font alone.
                            final String packetNewPriceCur = packetMap.get("NEWPRICE");
                            final String localNewPriceCur = localDataMap.get("NEWPRICE");

                            final int status = comparePrice(packetNewPriceCur, localNewPriceCur);
                            localStatusMap.put(fieldList.get(j * 3), status);

                        }
                    }

                    // 設置字體顏色
                    entyMarketLocal.setStatusMap(localStatusMap);

                    // -----------------------------------------------------------------------------------------------------------------------
                    markets.add(positionLocal, entyMarketLocal);
                } else {
                    LogUtil.info("EntyMarketList", "mWareIDPosition:" + wareIdPositions + ";wareID:" + packetID);
                    LogUtil.info("EntyMarketList", "本地数据为空====>" + markets + "==或没有找到索引中存在改品种==>" + packetID);
                }
            }
            // 记录刷新时间
            if (updateTimes == null) {
                // Created here when missing, because initData makes it only for non-empty input.
                updateTimes = new HashMap<String, Long>();
            }
            updateTimes.putAll(tempTimeMap);
        } else {
            LogUtil.error("EntyMarketList", "推送接受数据异常为空=======>" + serializableMaps);
        }
    }

    /**
     * 移除订阅的品种行情，重置字体色和背景色
     *
     * @param wareId
     * @return 是否找到并重置了该品种
     */
    @Override
    public final boolean removeMarket(String wareId)
    {
        boolean isOk = false;

        if (!CollectionUtils.isEmpty(markets) && wareIdPositions.containsKey(wareId)) {

            int positionLocal = wareIdPositions.get(wareId);
            EntyMarket entyMarketLocal = markets.get(positionLocal);

            // 重置字体色和背景色
            final Map<String, String> packetMap = entyMarketLocal.getData();
            final String packetSetPrice = packetMap.get("SETPRICE");
            final String packetNewPrice = packetMap.get("NEWPRICE");
            // The shared font color for flag-3 fields: the current NEWPRICE against SETPRICE.
            final int status = ViewFormatUtils.compareColor(packetNewPrice, packetSetPrice);

            List<String> keyFields = ATradeApp.tradeConfig.getOptionKeyFields();

            // 行情数据配置字段列表
            List<String> fieldList = ATradeApp.tradeConfig.getOptionNameFields();

            // 逐个字段重置字体色和背景色
            for (int j = 0; j < keyFields.size(); j++) {

                // 标志：1.前值比较变色 2.颜色不变化(黄色) 3.新值比较变色
                final String colorFlag = fieldList.get(j * 3 + 2);

                if ("1".equals(colorFlag)) {

                    // Flag 1 fonts go back to white. Flag 2 and other flags keep their font.
                    markets.get(positionLocal).getStatusMap().put(fieldList.get(j * 3), ViewFormatUtils.COLOR_WHITE);

                } else if ("3".equals(colorFlag)) {

                    markets.get(positionLocal).getStatusMap().put(fieldList.get(j * 3), status);
                }
                // Every key field's background is reset to the page default.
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
