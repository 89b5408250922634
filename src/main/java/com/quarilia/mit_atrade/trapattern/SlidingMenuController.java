/*
 * Builds the right-hand sliding menu for an activity. The constructor chooses the menu layout from
 * the PatternType and binds the items that pattern offers to one shared click listener. It then
 * attaches the menu to the activity; show and toggle methods switch between content and menu.
 */
package com.quarilia.mit_atrade.trapattern;

import android.app.Activity;
import android.view.View;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.third.slidingmenu.SlidingMenu;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.xsjy.F142.R;

public final class SlidingMenuController {
	private View menuView;
	private SlidingMenu slidingMenu;
	private PatternType patternType;
	/**
	 * The field is initialised before the constructor body, so it already exists when bindMenuItem
	 * runs.
	 */
	View.OnClickListener clickListener = new MenuItemClickListener(this);
	Activity activity;
	
	public SlidingMenuController(Activity activity, PatternType patternType){
		this.patternType = patternType;
		this.activity = activity;
		this.slidingMenu = new SlidingMenu(activity);
		this.slidingMenu.setMode(SlidingMenu.RIGHT);
		//设置当前背景颜色
		this.slidingMenu.setBackgroundColor(activity.getResources().getColor(R.color.black));
		// Starts on item 0, the main content, so the menu starts hidden.
		this.slidingMenu.setCurrentItem(0);
		//设置滑动菜单阴影
		this.slidingMenu.setShadowDrawable(R.drawable.shadow);
		this.slidingMenu.enableFade();
		this.slidingMenu.setShadowWidth(10);
		this.slidingMenu.setFadeDegree(0.6F);
		//屏幕宽度减去52dp
		this.slidingMenu.setBehindWidth((int)(ScreenUtil.getScreenWidth() - ScreenUtil.dipToPx(52F)));
		// Each of the four types inflates its own layout; whichever layout is chosen must contain
		// every id bound for that type below.
		if(patternType == PatternType.JQ){
			menuView = activity.getLayoutInflater().inflate(R.layout.trade_sliding_menu_jq, null);
		}else if(patternType == PatternType.TZP){
			menuView = activity.getLayoutInflater().inflate(R.layout.trade_sliding_menu_tzp, null);
		}else if(patternType == PatternType.NFXG){
			menuView = activity.getLayoutInflater().inflate(R.layout.trade_sliding_menu_xg, null);
		}else if(patternType == PatternType.SALE){
			menuView = activity.getLayoutInflater().inflate(R.layout.trade_sliding_menu_sale, null);
		}
		this.slidingMenu.setMenu(menuView);
		//将slidingMenu附加到Activity
		this.slidingMenu.attachToActivity(activity);
		// Change-password and logout are bound for every pattern.
		bindMenuItem(R.id.sd_menu_item_change_pwd);
		bindMenuItem(R.id.sd_menu_item_logout);
		// JQ and TZP each bind their own query items and share the funds items after the inner
		// checks.
		if (patternType == PatternType.JQ || patternType == PatternType.TZP) {
			if(patternType == PatternType.JQ){
				bindMenuItem(R.id.sd_menu_item_revoke_query);
				bindMenuItem(R.id.sd_menu_item_agent_query);
				bindMenuItem(R.id.sd_menu_item_transfer_query);
			    bindMenuItem(R.id.sd_menu_item_change_funds_pwd);
			}
			if(patternType == PatternType.TZP){
				bindMenuItem(R.id.sd_menu_item_tzp_store_query);
				bindMenuItem(R.id.sd_menu_item_tzp_subscribe_query);
			    bindMenuItem(R.id.sd_menu_item_tzp_distribution);
			    bindMenuItem(R.id.sd_menu_item_tzp_passed_query);
			    bindMenuItem(R.id.sd_menu_item_tzp_his_deal);
			    bindMenuItem(R.id.sd_menu_item_tzp_his_order);
			}
			bindMenuItem(R.id.sd_menu_item_funds_detail_query);
		    bindMenuItem(R.id.sd_menu_item_pay);
		    bindMenuItem(R.id.sd_menu_item_gain);
		    bindMenuItem(R.id.sd_menu_item_today_detail);
		    bindMenuItem(R.id.sd_menu_item_remian);
		} else if(patternType == PatternType.NFXG){
			bindMenuItem(R.id.sd_menu_item_xg_zyzs);
		    bindMenuItem(R.id.sd_menu_item_xg_condition);
		    bindMenuItem(R.id.layout_today_deal);
		    bindMenuItem(R.id.layout_today_entrust);
		    bindMenuItem(R.id.layout_history_deal);
		    bindMenuItem(R.id.layout_history_entrust);
		    bindMenuItem(R.id.layout_nfxg_financial_services);
		    bindMenuItem(R.id.sd_menu_item_xg_combo);
		}
		if (patternType == PatternType.SALE){
			bindMenuItem(R.id.sd_menu_item_sale_ware_subscribe);
			bindMenuItem(R.id.sd_menu_item_sale_subscribe_query);
			bindMenuItem(R.id.sd_menu_item_sale_distribution);
			bindMenuItem(R.id.sd_menu_item_sale_passed_query);
			bindMenuItem(R.id.sd_menu_item_sale_pre_order_query);
			bindMenuItem(R.id.sd_menu_item_sale_order_query);
			bindMenuItem(R.id.sd_menu_item_sale_revoke_query);
			bindMenuItem(R.id.sd_menu_item_sale_today_order);
			bindMenuItem(R.id.sd_menu_item_sale_his_deal);
			bindMenuItem(R.id.sd_menu_item_sale_funds_detail_query);
		}
		
		String marketCode = ATradeApp.getInstance().getResources().getString(R.string.marketCode);
		// For this market code, the change-funds-password item is shown whatever the pattern. The
		// chosen layout must contain that id, and in this code it is bound to a click handler only
		// for JQ.
		if("E84".equals(marketCode)){
			menuView.findViewById(R.id.sd_menu_item_change_funds_pwd).setVisibility(View.VISIBLE);
		}
	}
	
	private void bindMenuItem(int resId){
		// findViewById returns null for an id missing from menuView, and the setOnClickListener
		// call would then fail.
		menuView.findViewById(resId).setOnClickListener(clickListener);
	}
	
	/**
	 * 设置显示主内容
	 */
	public final void showContent(){
		this.slidingMenu.setCurrentItem(0);
	}
	/**
	 * 设置显示菜单视图
	 */
	public final void showMenu(){
		this.slidingMenu.setCurrentItem(1);
	}
	/**
	 * 用Menu切换主内容。
	 */
	public final void toggleMenu(){
		// Switches between the content (item 0) and the menu (item 1) views.
		this.slidingMenu.toggle();
	}
}
