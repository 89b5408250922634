/*
 * Market quotation screen that only supplies its layout, tw_market, and menu index 2; its setup,
 * data and refresh hooks are empty.
 */
package com.quarilia.mit_atrade.trapattern.gxtw;

import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 交易界面------行情Activity
 *
 */
public class TWAtyQuotation extends AtyFragmentBaseMenu {
    @Override
    protected void setupViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.tw_market;
    }

    @Override
    public int getMenuIndex() {
        return 2;
    }
}
