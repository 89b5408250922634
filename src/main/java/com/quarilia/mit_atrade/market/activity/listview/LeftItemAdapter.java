/*
 * Adapter that shows one row per EntyMarket in a list, with two text fields per row. The first
 * field holds the ware id and the second holds the ware name. Row views are reused through a
 * holder stored in each view's tag, so layout lookups run only when a row is first inflated. A
 * null list is treated as empty.
 */
package com.quarilia.mit_atrade.market.activity.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.List;

/**
 * @function 物品列表ListView的Adapter
 *
 */
public final class LeftItemAdapter extends BaseAdapter{
	
    private Context context;
    private List<EntyMarket> items;
 
    public LeftItemAdapter(Context context,  List<EntyMarket> items) {
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView does not call getView and the unchecked
        // items.get calls there are not reached.
        return items != null? items.size() : 0;
    }
    @Override
    public Object getItem(int position) {
        return items != null? items.get(position) : null;
    }
    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids follow the current order and are not stable
        // across list changes.
        return position;
    }
    
    static final class LeftViewHolder {
    	TextView nameText;
        TextView valueText;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
     
    	LeftViewHolder viewHolder = null;
        // A recycled view already carries its holder in its tag; only a fresh inflation looks the
        // two TextViews up.
        if(convertView==null){
            viewHolder = new LeftViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_left_item, null);
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.left_container_textview0); 
            viewHolder.valueText = (TextView)convertView.findViewById(R.id.left_container_textview1);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (LeftViewHolder) convertView.getTag();
        }
        // The first column gets the ware id and the second gets the name; both are rewritten on
        // every call so a recycled row never shows an older item.
        viewHolder.nameText.setText(items.get(position).getWareId()); 
        viewHolder.valueText.setText(items.get(position).getWareName());
        
        return convertView;
    }
}
