/*
 * Supplies rows for an autocomplete dropdown. The filter narrows originalValues to entries that
 * start with the typed text, ignoring case, and publishes them into filteredItems, which getCount,
 * getItem and getView read. Each row shows one string plus a clear button whose listener receives
 * the row position.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动补齐列表的适配器
 */
public final class AutoCompleteAdapter extends BaseAdapter implements Filterable {
	
	/**
	 * Full candidate list passed to the constructor. The filter reads it but never changes it.
	 */
	ArrayList<String> originalValues;
    /**
     * Set only by publishResults, so it stays null until the first filtering pass has published.
     */
    List<String> filteredItems;
    String prompt;
    Context context;    
    private AutoCompleteFilter filter;
    
    /**
     * A positive value caps the matches per filter pass, and zero or below leaves them uncapped.
     * The constructor sets it to 10 again.
     */
    private int maxResults = 10;     // 最多返回的结果数
    private final Object lock = new Object();
    
    private final class AutoCompleteFilter extends Filter {

    	/**
    	 * 过滤出满足条件的数据集合，并返回过滤过后满足条件的数据
    	 */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Non-empty text filters by prefix. Null or empty text falls to the else branch, which
            // returns a copy of every original value with no cap.
            if (constraint != null && constraint.length() != 0) {
               constraint = constraint.toString().toLowerCase();
               int count= originalValues.size();
               ArrayList<String> newValues = new ArrayList<String>(count);
               String valueText;
               for (int i = 0; i < count; i++) {
                 valueText = originalValues.get(i);
                 // Both sides are compared in lower case, so typing "ab" matches "ABC" and "abd"
                 // but not "cab".
                 if (valueText.toLowerCase().startsWith(constraint.toString())) {
                     newValues.add(valueText);
                 }
                 // Stops once maxResults matches are collected. With 10, the loop breaks right
                 // after the tenth match is added, because size 10 exceeds 9.
                 if (AutoCompleteAdapter.this.maxResults > 0 && newValues.size() > AutoCompleteAdapter.this.maxResults - 1) {
                     break;
                 }
               }
               filterResults.values = newValues;
               filterResults.count = newValues.size();
             } else {                 
                 synchronized (lock) {
                	 Log.i("tag", "mOriginalValues.size=" + originalValues.size());
                     // Copies the list so the published results are a separate list object from
                     // originalValues.
                     ArrayList<String> list = new ArrayList<String>(originalValues);
                     filterResults.values = list;
                     filterResults.count = list.size();
                 }
            }
            return filterResults;
        }

        /**
         * 将满足条件的对象返回后，刷新 adapter，从而更新界面
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        	filteredItems = (List<String>) results.values;
            // A non-empty result refreshes the dropdown, while an empty one marks the data
            // invalid.
            if (results.count > 0) {
            	notifyDataSetChanged();
            } else {
            	notifyDataSetInvalidated();
            }
        }
    }

    final class ItemHolder {
        TextView text;
        ImageView clearButton;
    }

    public int getCount() {
        return filteredItems.size();
    }

    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Created lazily and then reused, so every call returns the same filter.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new AutoCompleteFilter();
        }
        return filter;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.autocomplete, null);
            holder.text = (TextView) convertView.findViewById(R.id.simple_item_0);
            holder.clearButton = (ImageView) convertView.findViewById(R.id.simple_item_1);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.text.setText(this.filteredItems.get(position));
        // A new listener is attached on each bind, so the button of a recycled row always carries
        // that row's current position.
        holder.clearButton.setOnClickListener(new ClearButtonListener(this, position));
        return convertView;
    }

    public AutoCompleteAdapter(Context context, ArrayList<String> items, String prompt) {
        this.context = context;
        this.originalValues = items;
        this.prompt = prompt;
        this.maxResults = 10;
    }
}
