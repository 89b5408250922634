/*
 * Reacts to tab changes on the trade pager by asking the owning activity's SlidingMenuController
 * to show its menu, except on position 4, where showContent is called right after.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.support.v4.view.ViewPager;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;

/**
 * 页面变化监听
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final AtyFragmentTransaction owner;

    /**
     * Constructor.
     */
    PageChangeListener(AtyFragmentTransaction owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        LogUtil.debug(AtyFragmentTransaction.TAG, "OnPageChangeListener position = " + position);
        // showMenu runs for every selection. For position 4 the following showContent call comes
        // second, so it is the last call made on that page.
        this.owner.pageHelper.showMenu();
        switch (position) {
            case 4:
                this.owner.pageHelper.showContent();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(final int arg0) {

    }
}
