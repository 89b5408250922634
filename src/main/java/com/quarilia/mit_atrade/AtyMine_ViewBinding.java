/*
 * Connects AtyMine to its inflated layout. The constructor looks up each required view by id,
 * casts it to its field type and assigns it into the activity. It then attaches a click listener
 * to each of the six clickable views, each listener built from this binding and the activity.
 * References to those six views are kept here so that unbind can detach their listeners. unbind
 * clears the activity's fields and its own references, and a second call returns at once because
 * target is nulled first.
 */
package com.quarilia.mit_atrade;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quarilia.mit_atrade.xsjy.F142.R;

public class AtyMine_ViewBinding implements Unbinder {
    /**
     * The activity receiving the views; unbind sets it to null, which also marks this binding as
     * released.
     */
    private AtyMine target;

    /**
     * Kept only so unbind can remove the click listeners; tradeTvTitle and tvLoginTip take no
     * clicks and have no entry here.
     */
    private View viewLayoutLoginIn;
    private View viewTradeIbtnBack;
    private View viewSdMenuItemCustomer;
    private View viewSdMenuItemChangePwd;
    private View viewSdMenuItemSet;
    private View viewSdMenuItemLogout;

   public AtyMine_ViewBinding(final AtyMine target, View source) {

        this.target = target;

        View view;
        // findRequiredView fails when the id is absent from the layout, and the description string
        // names the field and method in the error it reports.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.trade_ibtn_back, "field 'tradeIbtnBack' and method 'onViewClicked'");
        target.tradeIbtnBack = butterknife.internal.Utils.castView(view, R.id.trade_ibtn_back, "field 'tradeIbtnBack'", ImageButton.class);
        viewTradeIbtnBack = view;
        view.setOnClickListener(new MineBackClickListener(this, target));
        // Views without clicks use findRequiredViewAsType, which finds and casts in one call,
        // because no View reference needs to be kept for them.
        target.tradeTvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.trade_tv_title, "field 'tradeTvTitle'", TextView.class);
        target.tvLoginTip = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_login_tip, "field 'tvLoginTip'", TextView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.layout_login_in, "field 'layoutLoginIn' and method 'onViewClicked'");
        target.layoutLoginIn = butterknife.internal.Utils.castView(view, R.id.layout_login_in, "field 'layoutLoginIn'", LinearLayout.class);
        viewLayoutLoginIn = view;
        view.setOnClickListener(new MineLoginInClickListener(this, target));
        view = butterknife.internal.Utils.findRequiredView(source, R.id.sd_menu_item_logout, "field 'sdMenuItemLogout' and method 'onViewClicked'");
        target.sdMenuItemLogout = butterknife.internal.Utils.castView(view, R.id.sd_menu_item_logout, "field 'sdMenuItemLogout'", LinearLayout.class);
        viewSdMenuItemLogout = view;
        view.setOnClickListener(new MineLogoutClickListener(this, target));
        view = butterknife.internal.Utils.findRequiredView(source, R.id.sd_menu_item_change_pwd, "field 'sdMenuItemChangePwd' and method 'onViewClicked'");
        target.sdMenuItemChangePwd = butterknife.internal.Utils.castView(view, R.id.sd_menu_item_change_pwd, "field 'sdMenuItemChangePwd'", LinearLayout.class);
        viewSdMenuItemChangePwd = view;
        view.setOnClickListener(new MineChangePwdClickListener(this, target));
        view = butterknife.internal.Utils.findRequiredView(source, R.id.sd_menu_item_customer, "field 'sdMenuItemCustomer' and method 'onViewClicked'");
        target.sdMenuItemCustomer = butterknife.internal.Utils.castView(view, R.id.sd_menu_item_customer, "field 'sdMenuItemCustomer'", LinearLayout.class);
        viewSdMenuItemCustomer = view;
        view.setOnClickListener(new MineCustomerClickListener(this, target));
        view = butterknife.internal.Utils.findRequiredView(source, R.id.sd_menu_item_set, "field 'sdMenuItemSet' and method 'onViewClicked'");
        target.sdMenuItemSet = butterknife.internal.Utils.castView(view, R.id.sd_menu_item_set, "field 'sdMenuItemSet'", LinearLayout.class);
        viewSdMenuItemSet = view;
        view.setOnClickListener(new MineSetClickListener(this, target));
    }

    @Override
    public void unbind() {
        AtyMine target = this.target;
        // Guards against a repeat call: after the first unbind, target is null, so the view
        // references below, which are already nulled, are never dereferenced again.
        if (target == null) {
            return;
        }
        this.target = null;

        target.tradeIbtnBack = null;
        target.tradeTvTitle = null;
        target.tvLoginTip = null;
        target.layoutLoginIn = null;
        target.sdMenuItemLogout = null;
        target.sdMenuItemChangePwd = null;
        target.sdMenuItemCustomer = null;
        target.sdMenuItemSet = null;

        // Each listener is removed before its reference is dropped, because the view can no longer
        // be reached from here afterwards.
        viewTradeIbtnBack.setOnClickListener(null);
        viewTradeIbtnBack = null;
        viewLayoutLoginIn.setOnClickListener(null);
        viewLayoutLoginIn = null;
        viewSdMenuItemLogout.setOnClickListener(null);
        viewSdMenuItemLogout = null;
        viewSdMenuItemChangePwd.setOnClickListener(null);
        viewSdMenuItemChangePwd = null;
        viewSdMenuItemCustomer.setOnClickListener(null);
        viewSdMenuItemCustomer = null;
        viewSdMenuItemSet.setOnClickListener(null);
        viewSdMenuItemSet = null;
    }

}
