/*
 * ButterKnife binding for AtyHome. The constructor looks up each annotated view in source, stores
 * it on the target, and gives each of the five clickable views its own listener object. unbind
 * reverses this by clearing the target's fields and detaching those listeners. The binding holds
 * target only until unbind, so it must not be reused after that.
 */
package com.quarilia.mit_atrade;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * Binds AtyHome's fields and click handlers to views in the inflated layout. Each clickable view
 * is kept in its own field so that unbind can detach its listener.
 */
public class AtyHome_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind call is detected.
     */
    private AtyHome target;

    private View viewImvPersonalCenter;
    private View viewIbtnSet;
    private View viewHomeLayoutMarket;
    private View viewHomeLayoutTrade;
    private View viewHomeLayoutNews;

    public AtyHome_ViewBinding(final AtyHome target, View source) {

        this.target = target;

        View view;
        // The findRequiredView variants throw when the id is absent from source, and the quoted
        // description names the field and method in that error.
        target.tradeTvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.trade_tv_title, "field 'tradeTvTitle'", TextView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.imv_personal_center, "field 'imvPersonalCenter' and method 'onViewClicked'");
        // castView checks that the found view has the expected class, and reports a wrong layout
        // type with the same kind of description.
        target.imvPersonalCenter = butterknife.internal.Utils.castView(view, R.id.imv_personal_center, "field 'imvPersonalCenter'", ImageView.class);
        // Kept so that unbind can remove this listener; the other clickable views follow the same
        // three steps.
        viewImvPersonalCenter = view;
        view.setOnClickListener(new HomeViewClickListener1(this, target));
        view = butterknife.internal.Utils.findRequiredView(source, R.id.ibtnSet, "field 'ibtnSet' and method 'onViewClicked'");
        target.ibtnSet = butterknife.internal.Utils.castView(view, R.id.ibtnSet, "field 'ibtnSet'", ImageButton.class);
        viewIbtnSet = view;
        view.setOnClickListener(new HomeViewClickListener2(this, target));
        view = butterknife.internal.Utils.findRequiredView(source, R.id.home_layout_market, "field 'homeLayoutMarket' and method 'onViewClicked'");
        target.homeLayoutMarket = butterknife.internal.Utils.castView(view, R.id.home_layout_market, "field 'homeLayoutMarket'", LinearLayout.class);
        viewHomeLayoutMarket = view;
        view.setOnClickListener(new HomeViewClickListener3(this, target));
        view = butterknife.internal.Utils.findRequiredView(source, R.id.home_layout_trade, "field 'homeLayoutTrade' and method 'onViewClicked'");
        target.homeLayoutTrade = butterknife.internal.Utils.castView(view, R.id.home_layout_trade, "field 'homeLayoutTrade'", LinearLayout.class);
        viewHomeLayoutTrade = view;
        view.setOnClickListener(new HomeViewClickListener4(this, target));
        view = butterknife.internal.Utils.findRequiredView(source, R.id.home_layout_news, "field 'homeLayoutNews' and method 'onViewClicked'");
        target.homeLayoutNews = butterknife.internal.Utils.castView(view, R.id.home_layout_news, "field 'homeLayoutNews'", LinearLayout.class);
        viewHomeLayoutNews = view;
        view.setOnClickListener(new HomeViewClickListener5(this, target));
        // These two views get no click listener here, so unbind only needs to clear their fields.
        target.homeLayoutAnnounce = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_layout_announce, "field 'homeLayoutAnnounce'", LinearLayout.class);
        target.homeListviewAnnounce = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_listview_announce, "field 'homeListviewAnnounce'", PullToRefreshListView.class);
    }

    @Override
    public void unbind() {
        AtyHome target = this.target;
        // A second unbind returns at once because the first one cleared target.
        if (target == null) {
            return;
        }
        // Cleared before the fields so that the binding no longer holds the activity.
        this.target = null;

        target.tradeTvTitle = null;
        target.imvPersonalCenter = null;
        target.ibtnSet = null;
        target.homeLayoutMarket = null;
        target.homeLayoutTrade = null;
        target.homeLayoutNews = null;
        target.homeLayoutAnnounce = null;
        target.homeListviewAnnounce = null;

        // Each click listener is detached before its view reference is dropped, so the views no
        // longer hold listener objects built with target.
        viewImvPersonalCenter.setOnClickListener(null);
        viewImvPersonalCenter = null;
        viewIbtnSet.setOnClickListener(null);
        viewIbtnSet = null;
        viewHomeLayoutMarket.setOnClickListener(null);
        viewHomeLayoutMarket = null;
        viewHomeLayoutTrade.setOnClickListener(null);
        viewHomeLayoutTrade = null;
        viewHomeLayoutNews.setOnClickListener(null);
        viewHomeLayoutNews = null;
    }

}
