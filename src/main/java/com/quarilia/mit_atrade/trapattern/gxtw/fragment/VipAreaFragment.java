/*
 * Shows the VIP area page by inflating tw_info_vip_area. onCreate creates a VipAreaHandler bound
 * to this fragment, and onCreateView marks the fragment loaded and visible. loadData does nothing.
 */
package com.quarilia.mit_atrade.trapattern.gxtw.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.xsjy.F142.R;

public class VipAreaFragment extends BaseFragment {
    private static final String TAG = LogUtil.simpleNameOf(VipAreaFragment.class);
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new VipAreaHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tw_info_vip_area, container, false);

        // Sets the BaseFragment flags in the same way as the other information pages, with no
        // loading step.
        dataLoaded = true;
        visible = true;
        return view;
    }

    @Override
    protected void loadData() {

    }
}
