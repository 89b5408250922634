/*
 * Sorts the revoke list by "YKBAIL". Each click drops the selection and restores the revoke
 * button's default look, then resets both sort icons. It flips sortDirection and has the trade
 * service set up the request with ykBailToggle, which runs on a new RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 盈亏保证金排序按钮点击监听
 */
final class YkBailClickListener implements View.OnClickListener {

    final RevokeOrderFragment fragment;

    YkBailClickListener(RevokeOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        fragment.adapter.clearCache();
        // 重置选中项
        fragment.selectedKeys.clear();
        fragment.revokeButton.setText("确认撤单");
        fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);

        RequestTask.resetViews(fragment.toggleViews);

        SortRequest sortRequest = new SortRequest();

        // sortDirection is shared with TrustNumClickListener. Starting from 1, a YKBAIL click
        // sends 0 and a following TRUSTNUM click sends 1.
        if (fragment.sortDirection == 0) {
            fragment.sortDirection = 1;
        } else {
            fragment.sortDirection = 0;
        }

        // 盈亏保证金排序
        fragment.tradeService.setupSortButton(sortRequest, fragment.ykBailToggle, fragment.sortDirection, fragment.progressBar, "YKBAIL", fragment.adapter);
        // 发送请求
        new RequestTask().execute(new SortRequest[]{sortRequest});

    }
}
