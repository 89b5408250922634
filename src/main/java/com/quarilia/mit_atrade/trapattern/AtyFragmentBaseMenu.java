/*
 * Base activity for the trade screens. It wraps each subclass layout in a BottomMenuView and
 * builds the bottom menu with the entry from getMenuIndex highlighted. The final onCreate fixes
 * the call order: inflate getLayoutResId, setupViews, build the menu, then initData, so initData
 * can find the inflated views. A single static ConnectivityReceiver is shared by all these
 * screens; each onResume points it at the resumed activity and calls refreshData, and onDestroy
 * unregisters it.
 */
package com.quarilia.mit_atrade.trapattern;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.network.ConnectivityReceiver;
import com.quarilia.mit_atrade.commons.widget.bottommenu.BottomMenuView;
import com.quarilia.mit_atrade.commons.widget.bottommenu.MenuItem;
import com.quarilia.mit_atrade.commons.widget.bottommenu.config.BottomMenuConfig;
import com.quarilia.mit_atrade.trapattern.common.ExitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有交易模式的Activity基类
 */
public abstract class AtyFragmentBaseMenu extends FragmentActivity {
	
	/**
	 * Static, so one receiver instance is shared by every screen built on this class.
	 */
	public static ConnectivityReceiver	networkReceiver	= null;
	
	/**	菜单内容布局*/
	protected BottomMenuView			contentLayout;
	/**	菜单内容控件*/
	protected View						contentView;
	private LayoutInflater				inflater;
	
	protected ResponseHandler			menuState;
	
	/** 构建底部菜单 */
	private List<MenuItem> buildMenuItems() {
		// Builds one MenuItem per label. The icon, background colour and label colour arrays must
		// each be at least as long as the labels array.
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		int index = getMenuIndex();
		BottomMenuConfig config = ATradeApp.tradeConfig.getBottomMenuConfig();
		/** 每个菜单项的标签 */
		String[] labels = config.getTabLabels();
		/** 每个菜单项的图标 */
		int[] icons = config.getIcons();
		config.getSelectedIcons();
		/** 每个菜单项的背景颜色 */
		int[] bgColors = config.getBgColors();
		/** 每个菜单项的标签颜色 */
		int[] labelColors = config.getLabelColors();
		//底部点击后背景颜色、文字、图标变换
		if(index < labels.length){
			int buttonBgColor = config.getButtonBgColor();
			int titleBarColor = config.getTitleBarColor();
			bgColors[index] = buttonBgColor;
			labelColors[index] = titleBarColor;
			icons[index] = config.getSelectedIconAt(index);
		}
		
		for (int i = 0; i < labels.length; i++) {
			MenuItem item = new MenuItem();
			item.setLabel(labels[i]);
			item.setLabelColor(labelColors[i]);
			item.setIcon(icons[i]);
			item.setBgColor(bgColors[i]);
			menuItems.add(item);
		}
		return menuItems;
	}
	
	/**
	 * 初始化 FragmentActivity的控件
	 */
	protected abstract void setupViews();
	
	/**
	 * 刷新 FragmentActivity的控件
	 */
	protected abstract void refreshData();
	
	/**
	 * @return 当前Activity的布局的ResourceId
	 */
	public abstract int getLayoutResId();
	
	/**
	 * 返回Activity 要显示在底部菜单中的 数据的索引
	 */
	public abstract int getMenuIndex();
	
	/**
	 * 初始化FragmentActivity的数据
	 */
	protected abstract void initData();
	
	public final BottomMenuView getContentLayout() {
		return contentLayout;
	}
	
	@Override
	public void setContentView(int layoutResId) {
	}
	
	@Override
	public void onBackPressed() {
		// Back does not finish the screen directly; it shows the exit dialog instead.
		ExitDialog.show(this);
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ATradeApp.getInstance().addActivity(this);

		/** 底部菜单布局内容 */
		contentLayout = new BottomMenuView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(params);
		// This resolves to the View overload, not the no-op int overload above.
		setContentView(contentLayout);

		/** 当前Fragment的根view */
		inflater = LayoutInflater.from(this);
		// The layout is inflated with no parent and appended below the existing contents of
		// contentLayout.
		contentView = inflater.inflate(getLayoutResId(), null);
		contentLayout.addView(contentView);

		//设置UI
		setupViews();

		/** 底部菜单 */
		contentLayout.setMenuItems(buildMenuItems());
		/** 生成底部菜单 */
		contentLayout.buildMenu();
		
		// 初始化数据
		initData();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the shared receiver registration for this activity, then drops view references
		// before the superclass teardown.
		if(null != networkReceiver) {
			networkReceiver.unregister(this);
		}
		if (null != inflater) {
			inflater = null;
		}

		if (null != contentLayout) {
			contentLayout = null;
		}

		if (null != contentView) {
			contentView = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// network receiver: each resumed screen gives it its own listener, so a restored network
		// reloads this screen and not a finished one.
		if(networkReceiver == null) {
			networkReceiver = new ConnectivityReceiver(this);
		}
		networkReceiver.setCallback(new MenuNetworkListener(this));
		// Registration happens on every resume, including the direct onResume calls made by
		// MenuNetworkListener after the network returns.
		networkReceiver.register(this);
		
		refreshData();
	}
}
