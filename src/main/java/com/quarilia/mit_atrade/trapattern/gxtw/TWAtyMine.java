/*
 * Customer information screen that only supplies its layout, tw_mine, and menu index 3; setup,
 * data loading and refresh do nothing.
 */
package com.quarilia.mit_atrade.trapattern.gxtw;

import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 客户信息
 *
 */
public class TWAtyMine extends AtyFragmentBaseMenu {
    /**
     * 初始化控件
     */
    @Override
    protected void setupViews() {

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void refreshData() {

    }

    /**
     * 界面资源ID
     */
    @Override
    public int getLayoutResId() {
        return R.layout.tw_mine;
    }

    @Override
    public int getMenuIndex() {
        return 3;
    }
}
