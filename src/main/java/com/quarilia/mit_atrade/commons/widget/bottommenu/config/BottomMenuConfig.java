/*
 * Abstract source of bottom-bar settings. Subclasses supply labels, icons, selected icons,
 * background colors and label colors through protected provide methods, and the final get methods
 * return their results unchanged. Tabs are matched by position: for a tab index, BottomMenuView
 * reads the label count from getTabLabels and the activity class at that index from the static
 * getTabClasses. getTabClasses chooses its class list from ATradeApp.patternType on every call, so
 * its result follows the current pattern.
 */
package com.quarilia.mit_atrade.commons.widget.bottommenu.config;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.market.AtyMarket;
import com.quarilia.mit_atrade.market.activity.optional.AtyOptional;
import com.quarilia.mit_atrade.market.activity.optional.NewAtyOptionalss;
import com.quarilia.mit_atrade.market.activity.optional.TZPActiyOptional;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.TZPActiyQuotation;
import com.quarilia.mit_atrade.news.AtyNews;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.futures.trade.AtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.sale.AtyMine;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.stoplimit.trade.XGAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.tzp.trade.TzpAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;

/**
 * 底部菜单 Config
 */
public abstract class BottomMenuConfig {

    private static final String TAG = LogUtil.simpleNameOf(BottomMenuConfig.class);

    /**
     * 提供tabs
     */
    protected abstract String[] provideLabels();

    /**
     * 提供需要显示的图标
     */
    protected abstract int[] provideIcons();

    /**
     * 提供需要显示的选中图标
     */
    protected abstract int[] provideSelectedIcons();

    /**
     * 获取tab默认背景色
     */
    protected abstract int[] provideBgColors();

    /**
     * 获取底部的字体颜色
     */
    protected abstract int[] provideLabelColors();

    /**
     * 获取选中图标
     */
    public abstract int getSelectedIconAt(int position);

    /**
     * 获取标题色
     */
    public abstract int getTitleBarColor();

    /**
     * 获取底部背景颜色
     */
    public abstract int getBottomBgColor();

    /**
     * 获取按钮背景颜色
     */
    public abstract int getButtonBgColor();

    /**
     * 获取各Tab的Class
     */
    public static Class<?>[] getTabClasses() {

        // Each call returns a new array. The constant is the receiver of equals, so a null
        // patternType falls through to the last branch.
        if (PatternConfig.PatternType.JQ.equals(ATradeApp.patternType)) {
            // JQ has five entries, indexes 0 to 4.
            return new Class<?>[]{
                    AtyHome.class,
                    AtyMarket.class,
                    NewAtyOptionalss.class, XsjyAtyFragmentTransaction.class,
                    AtyNews.class
            };
        } else if (PatternConfig.PatternType.TZP.equals(ATradeApp.patternType)) {
            // TZP, NFXG, SALE and the fallback branch each have three entries.
            return new Class<?>[]{
                    TZPActiyQuotation.class,
                    TZPActiyOptional.class,
                    TzpAtyFragmentTransaction.class
            };
        } else if (PatternConfig.PatternType.NFXG.equals(ATradeApp.patternType)) {
            return new Class<?>[]{
                    AtyQuotation.class,
                    AtyOptional.class,
                    XGAtyFragmentTransaction.class
            };
        } else if (PatternConfig.PatternType.SALE.equals(ATradeApp.patternType)) {
            return new Class<?>[]{
                    AtyMarket.class,
                    SaleAtyFragmentTransaction.class,
                    AtyMine.class
            };
        } else {
            return new Class<?>[]{
                    AtyQuotation.class,
                    AtyOptional.class,
                    AtyFragmentTransaction.class
            };
        }
    }

    /**
     * BottomMenuView uses the length of this array to find the last tab and the tab at length
     * minus 2, e.g. 4 and 3 for five labels.
     */
    public final String[] getTabLabels() {
        return provideLabels();
    }

    public final int[] getIcons() {
        return provideIcons();
    }

    public final int[] getSelectedIcons() {
        return provideSelectedIcons();
    }

    public final int[] getBgColors() {
        return provideBgColors();
    }

    public final int[] getLabelColors() {
        return provideLabelColors();
    }

}
