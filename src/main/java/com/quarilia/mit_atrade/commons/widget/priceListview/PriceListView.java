/*
 * A quote table built in code: a header row of column titles above a ListView whose RowAdapter
 * draws one row per EntyMarket. setData swaps in the market list and sort parameters, refreshes
 * the rows and header arrows, and reports the row count. Header taps compute new QuoteParams and
 * hand them to the QuoteListener without changing anything here, so the header and rows change
 * only when the caller calls setData again. A FIELDS index serves as the column position, the sort
 * type and the key into each row's maps.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.MarketListBase;

import java.util.List;
import java.util.Map;

/**
 * 行情报价列表：表头加报价行（名称、最新价、涨跌、涨跌幅）。
 * <p>
 * A tap on a header column asks the quote listener to sort by that column; a tap on a row goes
 * to the item click listener with the row's position.
 */
public class PriceListView extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * 行点击监听器. openMarketDetail is called with the row position when a row is tapped, and
     * onDataChanged with the row count when data is set; implementers override the ones they use.
     */
    public interface OnItemClickListener {
        default void openMarketDetail(int position) {
        }

        default void onDataChanged(int count) {
        }
    }

    /**
     * 排序变化监听器. onQuoteChanged is called with the new sort parameters when a header column
     * is tapped.
     */
    public interface QuoteListener {
        void onQuoteChanged(QuoteParams quoteParams);
    }

    /**
     * 排序参数：排序列（{@link #FIELDS}中的序号）和方向。
     */
    public static class QuoteParams {

        /**
         * Index into FIELDS.
         */
        private int sortType;
        private boolean ascending;

        public QuoteParams(int sortType, boolean ascending) {
            this.sortType = sortType;
            this.ascending = ascending;
        }

        public final int getSortType() {
            return sortType;
        }

        public final boolean isAscending() {
            return ascending;
        }

        /**
         * 恢复默认：第0列，升序
         */
        public final void reset() {
            sortType = 0;
            ascending = true;
        }

        /**
         * other must not be null.
         */
        public final void copyFrom(QuoteParams other) {
            sortType = other.sortType;
            ascending = other.ascending;
        }
    }

    /** 显示的数据字段，序号即排序列 */
    public static final String[] FIELDS = {"WARENAME", "NEWPRICE", "RAISELOSE", "ZDF"};
    /**
     * Same order and length as FIELDS; the header is built with FIELDS.length and filled from
     * TITLES.
     */
    private static final String[] TITLES = {"名称", "最新价", "涨跌", "涨跌幅"};

    private final LinearLayout header;
    private final ListView listView;
    private final RowAdapter adapter = new RowAdapter();

    /**
     * Null means no rows.
     */
    private List<EntyMarket> markets;
    /**
     * Null until setData; while null, no arrow shows and the next header tap sorts ascending.
     */
    private QuoteParams quoteParams;
    private OnItemClickListener itemClickListener;
    private QuoteListener quoteListener;

    public PriceListView(Context context) {
        this(context, null);
    }

    public PriceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Keeps a background given in XML and uses black only when none was set.
        if (getBackground() == null) {
            setBackgroundColor(Color.BLACK);
        }
        header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setBackgroundColor(Color.DKGRAY);
        for (int i = 0; i < FIELDS.length; i++) {
            TextView title = newCell(context);
            title.setTextColor(Color.WHITE);
            // The column index that onClick reads back.
            title.setTag(i);
            title.setOnClickListener(this);
            header.addView(title);
        }
        // The header has a fixed 36dp height; the list below takes the rest of the height through
        // weight 1 with zero height.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, dp(36)));
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // Shows plain titles before any data arrives.
        updateHeader();
    }

    public void setData(MarketListBase marketList, QuoteParams params) {
        // The adapter reads this list directly on every getCount and getView.
        this.markets = marketList == null ? null : marketList.getMarkets();
        this.quoteParams = params;
        adapter.notifyDataSetChanged();
        updateHeader();
        if (itemClickListener != null) {
            // Reports 0 when marketList or its list is null.
            itemClickListener.onDataChanged(adapter.getCount());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setQuoteListener(QuoteListener listener) {
        this.quoteListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            itemClickListener.openMarketDetail(position);
        }
    }

    /**
     * 表头点击：同一列再次点击时反转方向，换列时升序
     */
    @Override
    public void onClick(View v) {
        int column = (Integer) v.getTag();
        // With params (2, ascending), a tap on column 2 gives descending and a second tap gives
        // ascending again; a tap on column 3, or any tap with no params, gives ascending.
        boolean ascending = quoteParams == null || quoteParams.getSortType() != column || !quoteParams.isAscending();
        QuoteParams params = new QuoteParams(column, ascending);
        if (quoteListener != null) {
            // Nothing local changes; the header arrow moves only when the caller passes params
            // back through setData.
            quoteListener.onQuoteChanged(params);
        }
    }

    private void updateHeader() {
        for (int i = 0; i < TITLES.length; i++) {
            String text = TITLES[i];
            // Column 0 never shows an arrow, so the state after reset (column 0, ascending) leaves
            // the header plain.
            if (quoteParams != null && quoteParams.getSortType() == i && i > 0) {
                text += quoteParams.isAscending() ? "↑" : "↓";
            }
            ((TextView) header.getChildAt(i)).setText(text);
        }
    }

    private TextView newCell(Context context) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine(true);
        // 15sp, which scales with the user's font size setting.
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Zero width with weight 1 gives every column the same width in both the header and the
        // rows.
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        return cell;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 报价行适配器：文字颜色取自行的状态色，背景取自变化色
     */
    private final class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null markets give an empty list rather than an error.
            return markets == null ? 0 : markets.size();
        }

        @Override
        public Object getItem(int position) {
            return markets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows come from this adapter, so they already have FIELDS.length cells.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(HORIZONTAL);
                row.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, dp(44)));
                for (int i = 0; i < FIELDS.length; i++) {
                    row.addView(newCell(parent.getContext()));
                }
            }
            EntyMarket market = markets.get(position);
            Map<String, String> data = market.getData();
            Map<String, Integer> status = market.getStatusMap();
            Map<String, Integer> change = market.getChangeMap();
            for (int i = 0; i < FIELDS.length; i++) {
                TextView cell = (TextView) row.getChildAt(i);
                // A missing map or key gives null, which is shown as "--".
                String value = data == null ? null : data.get(FIELDS[i]);
                // Column 0, the name, is never reformatted, and only the last column gets "%".
                if (i > 0 && NumberUtils.isNumeric(value)) {
                    // 价格、涨跌保留两位小数，涨跌幅加百分号
                    value = NumberUtils.formatDecimalScale(value, 2) + (i == FIELDS.length - 1 ? "%" : "");
                }
                // The literal text "null" is also shown as "--".
                cell.setText(value == null || value.equals("null") ? "--" : value);
                Integer color = status == null ? null : status.get(FIELDS[i]);
                // Text colour and background are set on every call, so a recycled row never keeps
                // another row's colours; a missing entry gives white text and a transparent
                // background.
                cell.setTextColor(color == null ? Color.WHITE : color);
                Integer background = change == null ? null : change.get(FIELDS[i]);
                cell.setBackgroundColor(background == null ? Color.TRANSPARENT : background);
            }
            return row;
        }
    }
}
