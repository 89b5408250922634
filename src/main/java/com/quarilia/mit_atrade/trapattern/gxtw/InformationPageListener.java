/*
 * Keeps TWAtyInformation's pageIndex in step with the selected pager page, except page 4, and logs
 * every selection; scroll callbacks do nothing.
 */
package com.quarilia.mit_atrade.trapattern.gxtw;

import android.support.v4.view.ViewPager;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;

final class InformationPageListener implements ViewPager.OnPageChangeListener {
    /**
     * Package-private so onPageSelected can write the activity's pageIndex directly.
     */
    final TWAtyInformation information;

    InformationPageListener(TWAtyInformation twAtyInformation) {
        information = twAtyInformation;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        /* 位置4不记录为当前页 */
        if (position != 4) information.pageIndex = position;
        // Logs every position, including 4.
        LogUtil.debug("TWAtyInformation", "OnPageChangeListener position = " +
                position);
    }
}
