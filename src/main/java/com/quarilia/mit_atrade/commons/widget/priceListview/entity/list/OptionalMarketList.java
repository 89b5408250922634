/*
 * Builds a MarketListBase whose key and name field lists come from the futures settings of
 * ATradeApp.tradeConfig. It overrides the pushed-data update and the removal step. Both look rows
 * up through the inherited wareIdPositions index and record or drop entries in updateTimes.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity.list;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.util.List;
import java.util.Map;

/**
 * 自选报价表，字段配置同期货报价表。
 */
public final class OptionalMarketList extends MarketListBase {

    public OptionalMarketList(List<Map<String, String>> values) {
        super(values);
    }

    @Override
    protected List<String> getKeyFields()
    {
        return ATradeApp.tradeConfig.getFuturesKeyFields();
    }

    @Override
    protected List<String> getNameFields()
    {
        return ATradeApp.tradeConfig.getFuturesNameFields();
    }

    /**
     * 用推送数据替换已有品种的数据（名称保持不变）
     */
    @Override
    public final void updateMarkets(List<SerializableMap> serializableMaps) {
        if (serializableMaps == null || markets == null) {
            return;
        }
        for (SerializableMap serializableMap : serializableMaps) {
            Map<String, String> packetMap = serializableMap.getMap();
            // Pushed rows whose WAREID is not in the index are skipped, so this update never adds
            // rows to the list.
            Integer position = wareIdPositions.get(packetMap.get("WAREID"));
            if (position != null) {
                EntyMarket market = markets.get(position);
                packetMap.put("WARENAME", market.getWareName());
                market.setData(packetMap);
                updateTimes.put(market.getWareId(), System.currentTimeMillis());
            }
        }
    }

    /**
     * 清除品种的变化背景色和刷新时间
     */
    @Override
    public final boolean removeMarket(String wareId) {
        if (markets == null || !wareIdPositions.containsKey(wareId)) {
            return false;
        }
        // The row stays in markets and in the index; only its change map and its update time are
        // cleared, and true means the ware id was known.
        markets.get(wareIdPositions.get(wareId)).getChangeMap().clear();
        updateTimes.remove(wareId);
        return true;
    }
}
