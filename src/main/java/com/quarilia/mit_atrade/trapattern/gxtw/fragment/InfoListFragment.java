/*
 * Shows the news list page by inflating tw_info_list. onCreate creates an InfoListHandler bound to
 * this fragment, and onCreateView marks the fragment loaded and visible. loadData does nothing.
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

/**
 * 资讯的新闻列表
 *
 */
public class InfoListFragment extends BaseFragment {
    private static final String TAG = LogUtil.simpleNameOf(InfoListFragment.class);
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new InfoListHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tw_info_list, container, false);

        // These are the BaseFragment flags that HotListFragment's loadData checks; here they are
        // set without any loading step.
        dataLoaded = true;
        visible = true;
        return view;
    }

    @Override
    protected void loadData() {

    }
}
