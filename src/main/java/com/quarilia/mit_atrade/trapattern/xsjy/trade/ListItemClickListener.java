/*
 * Opens a full-screen popup offering two transfer actions when a detail row is clicked, and hands
 * the clicked row's map to the popup's item listener. The option list is rebuilt in the fragment's
 * shared popupItems on each click, and a tap on the popup's container closes it.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final PreOrdersFragment fragment;

    ListItemClickListener(PreOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is offset by one to index detailList, so position 1 maps to the
        // first row; position 0 would make get throw.
        Map<String, String> param = fragment.detailList.get(position - 1);
        fragment.selectedIndex = position - 1;

        // 获取视图加载器
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        View popupWindow = inflater.inflate(R.layout.popup_choose_type, null);
        // TODO 设置弹出框透明度
        popupWindow.getBackground().setAlpha(100);
        // 加载弹出框
        final PopupWindow popup = new PopupWindow(popupWindow,
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT, true);

        // popupItems is cleared and refilled on every click, so it holds exactly two entries.
        // Their order, index 0 then 1, matches the positions PopupItemClickListener branches on.
        if(fragment.popupItems.size() > 0)
        {
            fragment.popupItems.clear();
        }
        Map<String,String> map1 = new HashMap<String, String>();
        map1.put("type", "摘牌转让");
        fragment.popupItems.add(map1);
        Map<String,String> map2 = new HashMap<String, String>();
        map2.put("type", "挂牌转让");
        fragment.popupItems.add(map2);


        // SimpleAdapter binds each entry's "type" value to the tw_problem_id view of the item
        // layout.
        SimpleAdapter sa = new SimpleAdapter(fragment.getActivity(), fragment.popupItems, R.layout.popup_choose_typelist_item
                , new String[] { "type"}, new int[] {
                R.id.tw_problem_id});
        // 问题详细
        ListView problemList = (ListView) popupWindow
                .findViewById(R.id.lview_problem_list);
        LinearLayout ll_list = (LinearLayout) popupWindow
                .findViewById(R.id.ll_list);
        ll_list.setOnClickListener(new PopupDismissListener(fragment, popup));
        problemList.setAdapter(sa);
        problemList.setOnItemClickListener(new PopupItemClickListener(fragment, popup, param));
        // 生成弹出框
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // Shown centered with zero offsets; the parent view passed is a freshly inflated copy of
        // the fragment layout.
        popup.showAtLocation(
                inflater.inflate(
                        R.layout.jq_trade_pre_orders, null),
                Gravity.CENTER, 0, 0);
        // 修改状态
        popup.update();
    }

}
