/*
 * Holds one quote table. It has a list of EntyMarket rows, parallel indexes by ware ID (position,
 * ID list, name list), and per-ware refresh times. The constructor builds the rows and their first
 * font colors from raw quote maps, using field settings that subclasses supply. Subclasses then
 * apply pushes and resets through updateMarkets and removeMarket. sortMarkets reorders the rows in
 * place and rebuilds the indexes so positions stay right. The getters hand out the live
 * collections.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity.list;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [报价表]
 */
public abstract class MarketListBase {

    /** [所有报价] */
    protected List<EntyMarket> markets;

    /** [报价对象ID的map,key是ID，value是在markets中的位置] */
    protected Map<String, Integer> wareIdPositions;

    /** [刷新时间] */
    protected Map<String, Long> updateTimes;

    /** [品种ID数据] */
    protected List<String> wareIds;

    /** [品种名称数据] */
    protected List<String> wareNames;

    /**
     * [报价表]
     * 
     */
    public MarketListBase(List<Map<String, String>> values) {
        // initData calls the abstract getKeyFields and getNameFields. Subclass overrides therefore
        // run before the subclass constructor body, and they must not rely on the subclass's own
        // fields.
        initData(values);
    }

    /**
     * Key字段列表
     *
     * @return key字段列表
     */
    protected abstract List<String> getKeyFields();

    /**
     * 名称、指标、顺序字段列表
     *
     * @return 名称、指标、顺序字段列表
     */
    protected abstract List<String> getNameFields();

    /**
     * 数据清洗并存储MAP映射关系
     *
     * @param values
     *            行情所有数据
     */
    private void initData(List<Map<String, String>> values) {

        // On null or empty input nothing is assigned, so markets, the three indexes and
        // updateTimes all remain null.
        if (!CollectionUtils.isEmpty(values)) {

            if (updateTimes == null) {
                updateTimes = new HashMap<String, Long>();
            }

            // Rows and indexes are built in local collections. They are assigned to the fields
            // only after the loop has finished.
            List<EntyMarket> tempMarketList = new ArrayList<EntyMarket>();
            Map<String, Integer> tempWareIDPosition = new HashMap<String, Integer>();

            List<String> tempWareIDs = new ArrayList<String>();
            List<String> tempWareNames = new ArrayList<String>();

            LogUtil.info("EntyMarketList", "TAGmap的数量=========>" + values.size());

            for (int i = 0; i < values.size(); i++) {

                EntyMarket entyMarket = new EntyMarket();

                // 该品种结算价格
                final String packetSetPrice = values.get(i).get("SETPRICE");

                // 该品种新价格状态
                final int status = ViewFormatUtils.compareColor(values.get(i).get("NEWPRICE"),
                        packetSetPrice);

                // The row keeps the input map itself as its data. Later pushes swap in the pushed
                // map.
                entyMarket.setData(values.get(i));
                entyMarket.setWareId(values.get(i).get("WAREID"));
                entyMarket.setWareName(values.get(i).get("WARENAME"));

                tempWareIDs.add(values.get(i).get("WAREID"));
                tempWareNames.add(values.get(i).get("WARENAME"));

                // Positions follow input order. A repeated WAREID maps to its last index, while
                // wareIds and wareNames keep every copy.
                tempWareIDPosition.put(values.get(i).get("WAREID"), i);

                final Map<String, Integer> tempStatusMap = new HashMap<String, Integer>();
                // The background map starts empty. Subclass methods fill it later.
                Map<String, Integer> tempChangeMap = new HashMap<String, Integer>();

                // Key字段列表
                final List<String> keyFields = getKeyFields();

                // 行情数据配置字段列表
                final List<String> fieldList = getNameFields();

                // 行情字段处理逻辑配置
                if (!CollectionUtils.isEmpty(keyFields)) {

                    // Key field j reads its data key at fieldList index j*3 and its flag at j*3+2,
                    // so fieldList needs three entries per key field. With two key fields, indices
                    // 0, 2, 3 and 5 are read.
                    for (int j = 0; j < keyFields.size(); j++) {

                        // 标志：1.前值比较变色 2.颜色不变化(黄色) 3.新值比较变色
                        final String colorFlag = fieldList.get(j * 3 + 2);

                        // The first font colors are: flag 0 white; flag 1 the field's value
                        // against SETPRICE; flag 2 yellow; flag 3 NEWPRICE against SETPRICE;
                        // anything else the page default.
                        if ("0".equals(colorFlag)) {

                            // 0:无色(白色)
                            tempStatusMap.put(fieldList.get(j * 3), ViewFormatUtils.COLOR_WHITE);

                        } else if ("1".equals(colorFlag)) {

                            // 1.前值比较变色
                            final int statusNext = ViewFormatUtils.compareColor(values.get(i).get(fieldList.get(j * 3)),
                                    packetSetPrice);
                            tempStatusMap.put(fieldList.get(j * 3), statusNext);

                        } else if ("2".equals(colorFlag)) {

                            // 2.颜色不变化(黄色)
                            tempStatusMap.put(fieldList.get(j * 3), ViewFormatUtils.COLOR_YELLOW);

                        } else if ("3".equals(colorFlag)) {

                            // 3.新值比较变色
                            tempStatusMap.put(fieldList.get(j * 3), status);

                        } else {
                            // 其他
                            tempStatusMap.put(fieldList.get(j * 3), ViewFormatUtils.COLOR_PAGE_DEFAULT);
                        }
                    }
                }

                entyMarket.setStatusMap(tempStatusMap);
                entyMarket.setChangeMap(tempChangeMap);

                tempMarketList.add(entyMarket);
            }

            // 品种ID数据
            wareIds = tempWareIDs;
            // 品种名称数据
            wareNames = tempWareNames;
            // 品种ID映射集合
            wareIdPositions = tempWareIDPosition;

            // 行情数据
            markets = tempMarketList;

        }

    }

    /**
     * 比较两个价格是否相等
     *
     * @param packetPrice
     * @param localData
     * @return true:相等，false:不等
     */
    protected static boolean isPriceEqual(String packetPrice, String localData) {

        // A value that NumberUtils.isNumeric rejects counts as "0", so two rejected values compare
        // equal. Numeric values compare by their double value.
        if (!NumberUtils.isNumeric(packetPrice)) {
            packetPrice = "0";
        }

        if (!NumberUtils.isNumeric(localData)) {
            localData = "0";
        }

        Double packetPriceDouble = NumberUtils.parseDouble(packetPrice);
        Double localDataDouble = NumberUtils.parseDouble(localData);

        if (packetPriceDouble.doubleValue() == localDataDouble.doubleValue()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 比较两个string型数值大小
     *
     * @param str1
     * @param str2
     * @return str1>str2返回红色，str1=str2或str1为0返回选中色，str1<str2返回绿色
     */
    protected static int comparePrice(String str1, String str2)
    {
        // Either side falls back to "0" when it is not numeric.
        if (!NumberUtils.isNumeric(str1)) {
            str1 = "0";
        }

        if (!NumberUtils.isNumeric(str2)) {
            str2 = "0";
        }

        Double res1 = Double.valueOf(str1);
        Double res2 = Double.valueOf(str2);

        // An exact string "0", given or substituted, always yields COLOR_SELECT. For example,
        // ("12.5","12.0") gives COLOR_RED, ("11","12") gives COLOR_GREEN, and ("abc","12") gives
        // COLOR_SELECT.
        if ("0".equals(str1)) {
            return ViewFormatUtils.COLOR_SELECT;
        } else {
            if (res1.doubleValue() == res2.doubleValue()) {
                return ViewFormatUtils.COLOR_SELECT;
            } else if (res1.doubleValue() > res2.doubleValue()) {
                return ViewFormatUtils.COLOR_RED;
            } else {
                return ViewFormatUtils.COLOR_GREEN;
            }
        }
    }

    /**
     * [排序]
     * 
     * <pre>
     * 对行情进行排序
     * </pre>
     * 
     * @param sortType
     *            [排序类型]
     * @param sortFlag
     *            [排序方向]
     * @return 按条件排序好的报价表
     */
    public final List<EntyMarket> sortMarkets(int sortType, boolean sortFlag) {
        // 排序改变了集合内元素的顺序
        if (!CollectionUtils.isEmpty(markets) && !MapUtils.isEmpty(wareIdPositions)) {

            // 将报价数据集合用指定指标排序
            Collections.sort(markets, new MarketComparator(this, sortType, sortFlag));

            // 重新排序后：更新品种ID和在集合中位置（HashMap<String, Integer>）、兩個名稱排列
            wareIds.clear();
            wareNames.clear();
            // After the in-place sort, wareIds and wareNames are refilled in the new order and
            // each ID's position is overwritten. This lets updateMarkets and removeMarket find the
            // rows that moved.
            for (int i = 0; i < markets.size(); i++) {
                wareIdPositions.put(markets.get(i).getWareId(), i);
                wareIds.add(markets.get(i).getWareId());
                wareNames.add(markets.get(i).getWareName());
            }

        } else {
            LogUtil.info("EntyMarketList", "数据源为空========>" + markets);
        }

        // Returns the same list object, either sorted in place or untouched when there was nothing
        // to sort.
        return markets;
    }

    public abstract void updateMarkets(List<SerializableMap> serializableMaps);

    public abstract boolean removeMarket(String wareId);


    public final List<EntyMarket> getMarkets() {
        return markets;
    }

    /**
     * Maps each ware ID to a System.currentTimeMillis stamp. updateMarkets sets entries and
     * removeMarket clears them. The map is null until initData or an update creates it.
     */
    public final Map<String, Long> getUpdateTimes()
    {
        return updateTimes;
    }

    public final List<String> getWareIds()
    {
        return wareIds;
    }

    public final List<String> getWareNames()
    {
        return wareNames;
    }
}
