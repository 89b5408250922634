/*
 * Abstract base activity that wraps each screen's layout in a vertical bottom-menu container.
 * onCreate builds the container, inflates the subclass layout into it, calls initViews, builds the
 * menu from the shared bottom-menu configuration, and then runs the base onCreate followed by
 * initData. Subclasses supply the layout id, the selected tab index and the init and refresh
 * hooks, and refreshData runs on each resume.
 */
package com.quarilia.mit_atrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.widget.bottommenu.BottomMenuView;
import com.quarilia.mit_atrade.commons.widget.bottommenu.MenuItem;
import com.quarilia.mit_atrade.commons.widget.bottommenu.config.BottomMenuConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 带底部菜单的父Activity
 *
 */
public abstract class AtyBaseMenu extends AtyBase {

    /**
     * 日志对象标签
     */
    private static final String logTag = LogUtil.simpleNameOf(AtyBaseMenu.class);

    /**
     * LayoutInflater
     */
    private LayoutInflater inflater;

    /**
     * 用于构建整个页面的底部菜单控件
     */
    protected BottomMenuView menuLayout;
    /**
     * 具体页面布局view
     */
    protected View contentView;

    /**
     * 指明当前Activity是菜单项中哪一项
     */
    public abstract int getSelectedIndex();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        menuLayout = new BottomMenuView(this);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setLayoutParams(mainParams);
        // The container is made the content before super.onCreate, so AtyBase's onCreate runs with
        // the views already in place.
        setContentView(menuLayout);

        inflater = LayoutInflater.from(this);
        // Inflated with a null parent, so the inflater does not apply the XML root's layout
        // params; initViews runs only after this layout is attached.
        contentView = inflater.inflate(getLayoutId(), null);
        menuLayout.addView(contentView);

        initViews();

        menuLayout.setMenuItems(buildMenuItems());
        menuLayout.buildMenu();

        super.onCreate(savedInstanceState);

        initData();
    }

    /**
     * 获取当前Activity需要加载的页面布局文件id R.layout.xxx
     */
    public abstract int getLayoutId();

    /**
     * Overridden to do nothing, so a call with a layout id cannot replace the menu container; the
     * setContentView(View) overload used in onCreate is unaffected.
     */
    @Override
    public void setContentView(int layoutResID) {
        // 忽略按布局 id 设置内容视图
    }

    /**
     * 组装底部菜单项
     */
    private List<MenuItem> buildMenuItems() {
        List<MenuItem> retItems = new ArrayList<MenuItem>();
        int menuIndex = getSelectedIndex();

        // Requires ATradeApp.onCreate to have set tradeConfig.
        final BottomMenuConfig cfg = ATradeApp.tradeConfig.getBottomMenuConfig();
        String[] visibleLabels = cfg.getTabLabels();
        int[] iconResIds = cfg.getIcons();
        int[] bgColors = cfg.getBgColors();
        int[] labelColors = cfg.getLabelColors();

        // Only the selected tab takes the configured background, title-bar colour and selected
        // icon. An index at or beyond the label count leaves every tab unselected, and a negative
        // index throws ArrayIndexOutOfBoundsException.
        if (menuIndex < visibleLabels.length) {
            bgColors[menuIndex] = cfg.getBottomBgColor();
            labelColors[menuIndex] = cfg.getTitleBarColor();
            iconResIds[menuIndex] = cfg.getSelectedIconAt(menuIndex);
        }

        // Icons and colours are read at each label position, so every array must be at least as
        // long as the label array.
        for (int index = 0; index < visibleLabels.length; index++) {
            final MenuItem menuItem = new MenuItem();
            menuItem.setLabel(visibleLabels[index]);
            menuItem.setLabelColor(labelColors[index]);
            menuItem.setIcon(iconResIds[index]);
            menuItem.setBgColor(bgColors[index]);
            retItems.add(menuItem);
        }

        return retItems;
    }

    /**
     * 初始化界面元素（子类需要重写该方法）
     */
    protected abstract void initViews();

    /**
     * 初始化数据（子类需要重写该方法）
     */
    protected abstract void initData();

    /**
     * 刷新数据（子类需要重写该方法）
     */
    protected abstract void refreshData();

    /**
     * 释放内存时调用的方法
     */
    @Override
    protected void onDestroy() {
        if (inflater != null) {
            inflater = null;
        }
        if (menuLayout != null) {
            menuLayout = null;
        }
        if (contentView != null) {
            contentView = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // refreshData runs on every resume, including the first one right after onCreate and
        // initData.
        super.onResume();
        LogUtil.info(logTag, "===>onResume");
        refreshData();
    }

}
