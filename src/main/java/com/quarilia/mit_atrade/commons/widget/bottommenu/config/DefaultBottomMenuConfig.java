/*
 * Five-tab default configuration whose arrays are rebuilt from the application's resources on
 * every call, with indexes 0 to 4 lining up with the five-entry JQ class list in BottomMenuConfig.
 * Label and title colors are resolved color values, while the background getters return color
 * resource IDs that still need resolving.
 */
package com.quarilia.mit_atrade.commons.widget.bottommenu.config;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 底部菜单Config默认实现
 */
public class DefaultBottomMenuConfig extends BottomMenuConfig {
    private static final String TAG2 = LogUtil.simpleNameOf(DefaultBottomMenuConfig.class);


    @Override
    public final int getSelectedIconAt(int position) {
        // Builds the whole selected-icon array and indexes it, so only positions 0 to 4 are valid;
        // any other value throws ArrayIndexOutOfBoundsException.
        return provideSelectedIcons()[position];
    }

    /**
     * 配置显示tab文字
     */
    @Override
    protected final String[] provideLabels() {
        // Strings are looked up on each call, so they follow the application's current resource
        // configuration.
        return new String[]{
                ATradeApp.getInstance().getResources().getString(R.string.home),
                ATradeApp.getInstance().getResources().getString(R.string.quotation),
                ATradeApp.getInstance().getResources().getString(R.string.optional),
                ATradeApp.getInstance().getResources().getString(R.string.transaction),
                ATradeApp.getInstance().getResources().getString(R.string.news)
        };
    }

    /**
     * 配置底部tab未选中图标
     */
    @Override
    protected final int[] provideIcons() {
        return new int[]{
                R.drawable.bottom_menu_bot01,
                R.drawable.bottom_menu_bot02,
                R.drawable.bottom_menu_bot03,
                R.drawable.bottom_menu_bot04,
                R.drawable.bottom_menu_bot05,};
    }

    /**
     * 配置底部tab选中图标
     */
    @Override
    protected final int[] provideSelectedIcons() {
        // Five entries in the same order as provideIcons.
        return new int[]{
                R.drawable.bottom_menu_bot011,
                R.drawable.bottom_menu_bot021,
                R.drawable.bottom_menu_bot031,
                R.drawable.bottom_menu_bot041,
                R.drawable.bottom_menu_bot051,};
    }

    /**
     * 配置tab背景颜色
     */
    @Override
    protected final int[] provideBgColors() {
        // All five tabs share one color resource ID, not a resolved color.
        return new int[]{
                R.color.bottom_bg,
                R.color.bottom_bg,
                R.color.bottom_bg,
                R.color.bottom_bg,
                R.color.bottom_bg};
    }

    /**
     * 配置底部背景色
     */
    @Override
    public final int getBottomBgColor() {
        return R.color.bottom_bg;
    }

    /**
     * 配置按钮背景色
     */
    @Override
    public final int getButtonBgColor() {
        return R.color.bottom_bg;
    }

    /**
     * 配置标题色
     */
    @Override
    public final int getTitleBarColor() {
        // Resolves the color through the application's resources, unlike getBottomBgColor and
        // getButtonBgColor, which return the resource ID.
        return ATradeApp.getInstance().getResources().getColor(R.color.bg_title_bar);
    }

    /**
     * 配置底部字体颜色
     */
    @Override
    protected final int[] provideLabelColors() {
        // Resolved color values, one per tab, all taken from the same white resource.
        return new int[]{
                ATradeApp.getInstance().getResources().getColor(R.color.white),
                ATradeApp.getInstance().getResources().getColor(R.color.white),
                ATradeApp.getInstance().getResources().getColor(R.color.white),
                ATradeApp.getInstance().getResources().getColor(R.color.white),
                ATradeApp.getInstance().getResources().getColor(R.color.white),
        };
    }

}
