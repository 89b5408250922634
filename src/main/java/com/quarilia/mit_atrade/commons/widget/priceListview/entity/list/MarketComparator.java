/*
 * Orders EntyMarket rows by one data key, which is picked from PriceListView.FIELDS when the
 * comparator is built. A missing data map or a missing key compares as empty text, and a
 * descending sort negates the result.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity.list;

import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;

import java.util.Comparator;
import java.util.Map;

/**
 * 报价排序比较器。The sort type is a column of PriceListView.FIELDS: column 0 (name) compares
 * as text, the others as numbers, with non-numeric values counted as 0.
 */
final class MarketComparator implements Comparator<EntyMarket> {

    private final String field;
    private final boolean ascending;

    MarketComparator(MarketListBase marketList, int sortType, boolean ascending) {
        // An out-of-range sort type, for example -1 or FIELDS.length, falls back to FIELDS[0]
        // instead of throwing.
        this.field = sortType >= 0 && sortType < PriceListView.FIELDS.length
                ? PriceListView.FIELDS[sortType] : PriceListView.FIELDS[0];
        this.ascending = ascending;
    }

    @Override
    public int compare(EntyMarket m1, EntyMarket m2) {
        String v1 = valueOf(m1);
        String v2 = valueOf(m2);
        int result;
        if (field.equals(PriceListView.FIELDS[0])) {
            result = v1.compareTo(v2);
        } else {
            result = Double.compare(toNumber(v1), toNumber(v2));
        }
        return ascending ? result : -result;
    }

    private String valueOf(EntyMarket market) {
        Map<String, String> data = market.getData();
        String value = data == null ? null : data.get(field);
        // Returning empty text keeps compare free of null checks; in a numeric column an empty
        // value fails to parse and counts as 0.
        return value == null ? "" : value;
    }

    private static double toNumber(String value) {
        try {
            // Percent signs are dropped first, so "-1.25%" sorts as -1.25.
            return Double.parseDouble(value.replace("%", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
