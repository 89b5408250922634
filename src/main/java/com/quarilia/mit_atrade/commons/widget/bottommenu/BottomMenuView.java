/*
 * Bottom tab bar for the trading screens. setMenuItems must be called before buildMenu, which
 * inflates the bar, adds one equal-width tab per MenuItem and sizes the root view to the screen.
 * Each tab's listener calls openMenuItem with its index, and that index picks an activity class
 * from BottomMenuConfig.getTabClasses. In single-pattern mode a tap always starts an activity, and
 * some tabs go to AtyLogin when no trader ID is set; otherwise a tap on the tab of the current
 * activity shows a small popup instead. The context field, first set by the constructor and
 * replaced with getContext in buildMenu, drives every launch.
 */
package com.quarilia.mit_atrade.commons.widget.bottommenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.commons.widget.bottommenu.config.BottomMenuConfig;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.List;

/**
 * 系统底部菜单工具
 */
public class BottomMenuView extends LinearLayout {

	private static final String TAG = LogUtil.simpleNameOf(BottomMenuView.class);
	/**
	 * Used to start activities and, outside single-pattern mode, cast to Activity, so in that mode
	 * it must be an Activity or the cast throws ClassCastException.
	 */
	private Context context;
	private LayoutInflater inflater;
	private View bottomView;

	/**
	 * When null or empty, the bar gets no tabs; buildMenu reads it only at the moment it runs, so
	 * it must be set first.
	 */
	private List<MenuItem> menuItems;

	public BottomMenuView(Context context) {
		super(context);
		this.context = context;
	}

	public final void setMenuItems(List<MenuItem> menuItems) {
		this.menuItems = menuItems;
	}
	
	void openMenuItem(int position) {
		// 发送跳转逻辑
		if (PatternConfig.isSinglePattern()) {
			Intent intent = new Intent();
			String[] tabNames = ATradeApp.tradeConfig.getBottomMenuConfig().getTabLabels();
			// Positions 1, 2 and labels length minus 2 check the trader ID; with five labels that
			// is 1, 2 and 3. Without a trader ID the login screen receives the tab position as the
			// extra "position".
			if(position==1||position==2||position==tabNames.length-2) {
				if(ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType.toString()).getTraderId() == null) {
					intent.putExtra("position", position);
					intent.setClass(context,
							AtyLogin.class);
				}else {//已登陆
					intent.setClass(context,
							BottomMenuConfig.getTabClasses()[position]);
				}
			}else {
				intent.setClass(context,
						BottomMenuConfig.getTabClasses()[position]);
			}
			context.startActivity(intent);
		} else {
			// In this mode the context must be an Activity; its class name is compared with the
			// tab's class to detect a tap on the screen already shown.
			Activity target = (Activity) context;

			// Only the last tab checks the trader ID, and only when the tap leaves the current
			// screen.
			if (position == ATradeApp.tradeConfig.getBottomMenuConfig().getTabLabels().length - 1) {
				if (target.getClass().getName().equals(
						BottomMenuConfig.getTabClasses()[position].getName())) {
					// 同一个界面，就显示弹窗
					showPopupMenu(position);
				} else {
					if (ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType
							.toString()).getTraderId() == null) {
						launchActivity(context, AtyLogin.class);
					} else {
						launchActivity(context,
								BottomMenuConfig.getTabClasses()[position]);
					}
				}
			} else {
				if (target.getClass().getName().equals(
						BottomMenuConfig.getTabClasses()[position].getName())) {
					// 同一个界面，就显示弹窗
					showPopupMenu(position);
				} else {
					launchActivity(context,
							BottomMenuConfig.getTabClasses()[position]);
				}
			}
		}
	}

	/**
	 * Starts cls with a plain explicit intent carrying no extras or flags.
	 */
	private static void launchActivity(Context context, Class cls) {
		Intent intent1 = new Intent();
		intent1.setClass(context, cls);
		context.startActivity(intent1);
	}

	/**
	 * Holds the most recently shown popup; each showPopupMenu call replaces it with a new one.
	 */
	PopupWindow popupWindow;
	private LinearLayout dialogLayout1, dialogLayout2;

	/**
	 * Builds a fresh two-entry popup on each call. The entries show the first two items of
	 * tradeConfig.getTitles, so that list needs at least two items. The first entry gets
	 * BottomMenuQueryClickListener and the second the no-op listener.
	 */
	private void showPopupMenu(int position) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view2 = inflater.inflate(R.layout.querymenu_dialog, null, true);
		dialogLayout1 = (LinearLayout) view2.findViewById(R.id.llytDialog01);
		dialogLayout2 = (LinearLayout) view2.findViewById(R.id.llytDialog02);
		TextView menuTxtView01 = (TextView) view2
				.findViewById(R.id.menuTxtView01);
		TextView menuTxtView02 = (TextView) view2
				.findViewById(R.id.menuTxtView02);
		menuTxtView01.setText((CharSequence) ATradeApp.tradeConfig.getTitles()
				.get(0));
		menuTxtView02.setText((CharSequence) ATradeApp.tradeConfig.getTitles()
				.get(1));
		dialogLayout1.requestFocus();
		dialogLayout1.setOnClickListener(new BottomMenuQueryClickListener(this));
		dialogLayout2.setOnClickListener(new BottomMenuEmptyClickListener(
				this));
		// Focusable popup one third of the screen width wide, e.g. 360 px when getScreenWidth
		// returns 1080.
		popupWindow = new PopupWindow(view2, (int) ScreenUtil.getScreenWidth() / 3,
				LayoutParams.WRAP_CONTENT, true);
		// A background is set so that, with outside touch enabled, a tap outside the popup
		// dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// 设置在底部显示
		switch (position) {
		case 0:// 首页
			popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.LEFT, 0,
					(int) ScreenUtil.dipToPxInt(50));
			break;
		case 1:// 行情
			popupWindow.showAtLocation(this, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, (int) ScreenUtil.dipToPxInt(50));
			break;
		// Any position other than 0 and 1 anchors at bottom right; all three cases lift the popup
		// by dipToPxInt(50) from the bottom edge.
		default:
			popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.RIGHT, 0,
					(int) ScreenUtil.dipToPxInt(50));
			break;
		}
		popupWindow.update();
	}

	/**
	 * 初始化菜单栏目和选项
	 */
	public final void buildMenu() {

		// Reads the view's own context and stores it in the field, so launches after building use
		// this context.
		Context context = getContext();
		this.inflater = LayoutInflater.from(context);
		bottomView = inflater.inflate(R.layout.widget_bottom, null);
		addView(bottomView);

		this.context = context;

		LinearLayout bottomMenu = (LinearLayout) findViewById(R.id.bottom_menu_button_group_id);
		bottomMenu.setBackgroundResource(R.drawable.bottom_bg);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		if (menuItems != null && menuItems.size() > 0) {
			// Each tab gets an equal share of the screen width, e.g. 1080 / 5 = 216 px, and
			// integer division drops any remainder. One params object is shared by all buttons.
			params.width = (int) ScreenUtil.getScreenWidth() / menuItems.size();
			for (int i = 0; i < menuItems.size(); ++i) {
				MenuItem item = menuItems.get(i);
				View tabItem = inflater.inflate(R.layout.widget_bottom_menu,
						null);

				TextView textView = (TextView) tabItem
						.findViewById(R.id.bottom_menu_template_text_id);
				textView.setTextColor(item.getTextColor()
				);
				textView.setText(item.getLabel());

				ImageView iv = (ImageView) tabItem
						.findViewById(R.id.bottom_menu_template_img_id);
				iv.setImageResource(item.getIconRes());

				LinearLayout button = (LinearLayout) tabItem
						.findViewById(R.id.bottom_menu_template_button_id);
				button.setBackgroundResource(item.getBackgroundRes());
				final String tabLabel = item.getLabel();
				final int index = i;

				bottomMenu.addView(tabItem);

				// The listener goes on the whole inflated tab, while the background and width go
				// on its inner button.
				tabItem.setOnClickListener(new BottomMenuItemClickListener(this,
						tabLabel, index));
				// 设置按钮的宽度
				button.setLayoutParams(params);
			}
		}
		// 横屏竖屏适配
		View root = getChildAt(0);
		ViewGroup.LayoutParams param = root
				.getLayoutParams();
		// Landscape sizes the root to the full screen. Portrait subtracts dipToPx(76) without a
		// navigation bar or dipToPx(124) with one, e.g. 1920 - 228 = 1692 when dipToPx(76) returns
		// 228. Any other orientation keeps the inflated size.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			param.height = (int) ScreenUtil.getScreenHeight();
			param.width = (int) ScreenUtil.getScreenWidth();
			root.setLayoutParams(param);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			int height = (int) ScreenUtil.getScreenHeight();
			// 没有导航栏就是76dip
			param.height = (int) (!com.device.screen.navigation.NavigationBarUtil.hasNavigationBar() ? height
					- ScreenUtil
							.dipToPx(76.0F)
					: height
							- ScreenUtil
									.dipToPx(124.0F));
			param.width = (int) ScreenUtil.getScreenWidth();
			root.setLayoutParams(param);
		}
	}

	/**
	 * Opens the tab at index 1 through the same login and popup checks as a tap.
	 */
	public final void openDefaultMenu() {
		openMenuItem(1);
	}

}
