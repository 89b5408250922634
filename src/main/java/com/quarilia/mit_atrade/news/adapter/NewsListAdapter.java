/*
 * Binds news rows, each a Map<String,String>, to list item views inflated from
 * tw_news_latest_list_item. Each position gets one view, kept in viewCache with a ViewHolder as
 * its tag. getView rebinds the type name, title, summary and time from the map on every call. The
 * constructor's context must be an Activity, since its layout inflater builds the views. The class
 * is not final, so a subclass may override getView.
 */
package com.quarilia.mit_atrade.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 *
 *  列表Adapter
 */
public class NewsListAdapter<T> extends BaseArrayAdapter<T> {
    private static final String LOG_TAG = LogUtil.simpleNameOf(NewsListAdapter.class);
    // 缓存视图对象
    private SparseArray<View> viewCache = new SparseArray<View>();
    // 设置时间显示格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.CHINA);

    public NewsListAdapter(Context context, ArrayList<T> list) {
        super(context, list);
    }

    /**
     * Items are cast to Map without a type check on the values; an item that is not a Map throws
     * ClassCastException at that cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        // The lookup key is the position, not convertView. A position's view is created once and
        // reused on each later call for that position.
        View view = null;
        ViewHolder viewHolder = null;
        // 缓存视图中不存在时新建视图对象
        if (viewCache.get(position) == null) {
            viewHolder = new ViewHolder();
            // 加载视图
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.tw_news_latest_list_item,
                    null);
            // 设置holder对象
            viewHolder.typeNameView = (TextView) view.findViewById(R.id.tv_type_name);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);

            // 设置与position索引关联的视图对象
            view.setTag(viewHolder);
            // The view is cached after setTag, so the else branch can always read a ViewHolder
            // back from the tag.
            viewCache.put(position, view);
        } else {
            view = viewCache.get(position);
            viewHolder = (ViewHolder) view.getTag();
        }

        // When the item is null, no text is set and the cached view is returned as is.
        Map<String, String> newsMap = (Map<String, String>) this.getItem(position);

        if (newsMap != null) {
            // Fields are written only for keys that MapUtils.hasKeyValue accepts, so a missing key
            // leaves the previous text in place.
            if (MapUtils.hasKeyValue(newsMap, "pcname")) {
                // "|" is stripped before bracketing; for example, "X|Y|Z" becomes "[XYZ]".
                viewHolder.typeNameView.setText("["+newsMap.get("pcname").replace("|","")+"]");
            }
            if (MapUtils.hasKeyValue(newsMap, "title")) {
                viewHolder.titleView.setText(newsMap.get("title").trim());
            }
            // The placeholder is used when CONTENT is missing, blank after trimming, or exactly
            // "..."; otherwise StringUtils.formatContent shapes the text.
            if (!MapUtils.hasKeyValue(newsMap, "CONTENT") || "".equals(newsMap.get("CONTENT").toString().trim()) || "...".equals(newsMap.get("CONTENT").toString().trim())) {
                viewHolder.contentView.setText("点击查看详情");
            } else {
                viewHolder.contentView.setText(StringUtils.formatContent(newsMap.get("CONTENT")));
            }
            if (MapUtils.hasKeyValue(newsMap, "update_time")){
                viewHolder.timeView.setText(newsMap.get("update_time"));
            }
        }
        return view;
    }

    /**
     * ViewHolder，界面控件的声明
     *
     */
    private static final class ViewHolder {

        // 类型
        TextView typeNameView;

        // 标题
        TextView titleView;

        // 摘要信息
        TextView contentView;

        // 时间
        TextView timeView;
    }
}
