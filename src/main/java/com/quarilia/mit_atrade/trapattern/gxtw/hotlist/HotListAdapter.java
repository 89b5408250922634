/*
 * Supplies hot-list rows by inflating one tw_info_hot_list_item view per position the first time
 * that position is asked for. Later calls return the same cached view, and convertView is never
 * used.
 */
package com.quarilia.mit_atrade.trapattern.gxtw.hotlist;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 资讯-热点
 *
 */
public final class HotListAdapter<T> extends BaseArrayAdapter<T> {

    /**
     * Keyed by row position; entries are added for each new position and never removed, so every
     * row view stays alive as long as the adapter.
     */
    private SparseArray<View> viewCache;

    /**
     * 构造方法
     *
     * @param context       Context
     * @param dataOrderList ArrayList
     */
    public HotListAdapter(Context context, ArrayList<T> dataOrderList) {
        super(context, dataOrderList);
        viewCache = new SparseArray<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A position with no cached view gets a new inflated view and holder; later calls return
        // that same view and its holder.
        if (viewCache.get(position) == null) {
            viewHolder = new ViewHolder();
            // The context must be an Activity for this cast to work, and inflating with a null
            // parent means the layout's root layout parameters are not applied.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.tw_info_hot_list_item, null);
            view.setTag(viewHolder);
            viewCache.put(position, view);
        } else {
            view = viewCache.get(position);
            viewHolder = (ViewHolder) view.getTag();
        }
        Map<String, String> record = (Map<String, String>) getItem(position);

        return view;
    }

    private static final class ViewHolder {
    }
}
