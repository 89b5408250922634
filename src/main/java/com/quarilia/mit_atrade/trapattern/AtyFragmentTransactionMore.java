/*
 * Single screen that shows one trade or funds fragment, chosen by a view id in the
 * "intent_key_which" extra and titled from "intent_key_title". initData reads the extras when the
 * screen is created, and onNewIntent reads them when the screen is reused. Both then call
 * buildMenuItems, which maps the id to a fragment and replaces the container contents. Fund pages
 * are swapped for a login fragment while no trader id is set. setupViews attaches the right-hand
 * sliding menu, whose item clicks launch this same screen with a new id.
 */
package com.quarilia.mit_atrade.trapattern;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.funds.ChangeFundsPwdFragment;
import com.quarilia.mit_atrade.funds.ChangePwdFragment;
import com.quarilia.mit_atrade.funds.GainFragment;
import com.quarilia.mit_atrade.funds.LoginFragment;
import com.quarilia.mit_atrade.funds.PayFragment;
import com.quarilia.mit_atrade.funds.RemainFragment;
import com.quarilia.mit_atrade.funds.TodayDetailFragment;
import com.quarilia.mit_atrade.trapattern.futures.trade.FuturesQueryFragment;
import com.quarilia.mit_atrade.trapattern.stoplimit.trade.ComboFragment;
import com.quarilia.mit_atrade.trapattern.stoplimit.trade.ConditionOrderFragment;
import com.quarilia.mit_atrade.trapattern.stoplimit.trade.StopProfitLossFragment;
import com.quarilia.mit_atrade.trapattern.stoplimit.trade.TradeRecordFragment;
import com.quarilia.mit_atrade.trapattern.nfxg.trade.financial.FinancialServicesFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.HisDealQueryFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.OrderQueryFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.PassedQueryFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleDistributionFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleRevokeQueryFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleSubscribeFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleTradeFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleTradeFragment2;
import com.quarilia.mit_atrade.trapattern.sale.trade.TodayDealFragment;
import com.quarilia.mit_atrade.trapattern.tzp.trade.SubscribeFragment;
import com.quarilia.mit_atrade.trapattern.tzp.trade.TradePanel;
import com.quarilia.mit_atrade.trapattern.tzp.trade.TzpDistributionFragment;
import com.quarilia.mit_atrade.trapattern.tzp.trade.TzpHisDealFragment;
import com.quarilia.mit_atrade.trapattern.tzp.trade.TzpHisOrderFragment;
import com.quarilia.mit_atrade.trapattern.tzp.trade.TzpPassedQueryFragment;
import com.quarilia.mit_atrade.xsjy.F142.R;

public class AtyFragmentTransactionMore extends AtyFragmentBaseMenu {
	
	private static final String TAG = LogUtil.simpleNameOf(AtyFragmentTransactionMore.class);
	
	/**
	 * Holds a clicked menu view id, not a position; 0 means none was given.
	 */
	private int menuIndex = 0;
	private TextView titleView;
	private ImageButton backButton;
	private ImageButton moreButton;
	SlidingMenuController menuController;
	private String title;
	
	/**
	 * 设置标题
	 */
	private void setTitle(String title) {
		// This private String overload sets the custom title bar text, not the window title.
		this.titleView.setText(title);
	}
	
	/**
	 * 根据当前菜单项显示对应的Fragment
	 */
	private void buildMenuItems() {
		// The title is set first so that checkFundsLogin can overwrite it with the login title.
		setTitle(title);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		Fragment fragment = null;
		
		// An id not listed here leaves fragment null.
		switch(menuIndex) {
		case R.id.sd_menu_item_change_pwd: {
			fragment = new ChangePwdFragment();
			break;
		}
		case R.id.sd_menu_item_sale_ware_subscribe: {
			fragment = new SaleTradeFragment();
			break;
		}
		case R.id.sd_menu_item_sale_subscribe_query: {
			fragment = new SaleSubscribeFragment();
			break;
		}
		case R.id.sd_menu_item_sale_distribution: {
			fragment = new SaleDistributionFragment();
			break;
		}
		case R.id.sd_menu_item_sale_passed_query: {
			fragment = new PassedQueryFragment();
			break;
		}
		case R.id.sd_menu_item_sale_pre_order_query: {
			fragment = new SaleTradeFragment2();
			break;
		}
		case R.id.sd_menu_item_sale_order_query: {
			fragment = new OrderQueryFragment();
			break;
		}
		case R.id.sd_menu_item_sale_revoke_query: {
			fragment = new SaleRevokeQueryFragment();
			break;
		}
		case R.id.sd_menu_item_sale_his_deal: {
			fragment = new HisDealQueryFragment();
			break;
		}
		case R.id.sd_menu_item_sale_funds_detail_query: {
			fragment = new com.quarilia.mit_atrade.trapattern.sale.trade.FundsDetailFragment();
			break;
		}
		case R.id.sd_menu_item_revoke_query: {
			// The FuturesQueryFragment argument selects the query: 0 for revoke, 1 for agent, 2
			// for transfer.
			fragment = new FuturesQueryFragment(0);
			break;
		}
		case R.id.sd_menu_item_agent_query: {
			fragment = new FuturesQueryFragment(1);
			break;
		}
		case R.id.sd_menu_item_transfer_query: {
			fragment = new FuturesQueryFragment(2);
			break;
		}
		case R.id.sd_menu_item_funds_detail_query: {
			// Two different FundsDetailFragment classes exist, so both are referenced by full
			// name: the sale one above and the funds one here.
			fragment = new com.quarilia.mit_atrade.funds.FundsDetailFragment();
			break;
		}
		case R.id.sd_menu_item_remian:
			// Fund pages in the cases below pass through checkFundsLogin and may be replaced by
			// the login page.
			fragment = checkFundsLogin(new RemainFragment());
			break;
		case R.id.sd_menu_item_pay:
			fragment = checkFundsLogin(new PayFragment());
			break;
		case R.id.sd_menu_item_gain:
			fragment = checkFundsLogin(new GainFragment());
			break;
		case R.id.sd_menu_item_today_detail:
			fragment = checkFundsLogin(new TodayDetailFragment());
			break;
		case R.id.sd_menu_item_change_funds_pwd:
			fragment = checkFundsLogin(new ChangeFundsPwdFragment());
			break;
		case R.id.sd_menu_item_sale_today_order: {
			fragment = new TodayDealFragment();
			break;
		}
		case R.id.sd_menu_item_tzp_store_query: {	
			fragment = new TradePanel();
			break;
		}
		case R.id.sd_menu_item_tzp_subscribe_query: {	
			fragment = new SubscribeFragment();
			break;
		}
		case R.id.sd_menu_item_tzp_distribution: {	
			fragment = new TzpDistributionFragment();
			break;
		}
		case R.id.sd_menu_item_tzp_passed_query: {	
			fragment = new TzpPassedQueryFragment();
			break;
		}
		case R.id.sd_menu_item_tzp_his_deal: {	
			fragment = new TzpHisDealFragment();
			break;
		}
		case R.id.sd_menu_item_tzp_his_order: {	
			fragment = new TzpHisOrderFragment();
			break;
		}
		case R.id.sd_menu_item_xg_zyzs: {
			fragment = new StopProfitLossFragment();
			break;
		}
		case R.id.sd_menu_item_xg_condition: {
			fragment = new ConditionOrderFragment();
			break;
		}
		case R.id.layout_today_deal: {
			// The TradeRecordFragment argument maps as follows: 0 is today's entrusts, 1 is
			// history entrusts, 2 is today's deals, 3 is history deals.
			fragment = new TradeRecordFragment(2);
			break;
		}
		case R.id.layout_today_entrust: {
			fragment = new TradeRecordFragment(0);
			break;
		}
		case R.id.layout_history_deal: {
			fragment = new TradeRecordFragment(3);
			break;
		}
		case R.id.layout_history_entrust: {
			fragment = new TradeRecordFragment(1);
			break;
		}
		case R.id.layout_nfxg_financial_services: {
			fragment = new FinancialServicesFragment();
			break;
		}
		case R.id.sd_menu_item_xg_combo: {
			fragment = new ComboFragment();
			break;
		}
		}
		
		// replace drops whatever fragment the container held, so only one page is shown at a time.
		ft.replace(R.id.trade_more_fragment_container, fragment).commit();
	}
	
	
	private Fragment checkFundsLogin(Fragment fragment){
		// A null trader id means no funds login yet. The requested page is discarded, and the
		// login fragment and title are shown instead.
		if(ATradeApp.tradeConfig.getCurrentPatternInfo().getTraderId() == null) {
			setTitle("资金登录");
			fragment = new LoginFragment();
		}
		return fragment;
	}
	
	/**
	 * @return 当前Activity的布局的ResourceId
	 */
	@Override
	public final int getLayoutResId() {
		return R.layout.trade_more_fragment_activity;
	}
	
	@Override
	protected final void initData() {
		Intent intent = getIntent();
		// Runs after onCreate has inflated the layout, so the findViewById calls below can find
		// the title bar views.
		menuIndex = intent.getIntExtra(
				"intent_key_which", 0);
		title = getIntent()
				.getStringExtra("intent_key_title");
		//获取控件
		titleView = (TextView)findViewById(R.id.trade_more_tv_title);
		backButton = (ImageButton)findViewById(R.id.trade_more_ibtn_back);
		moreButton = (ImageButton)findViewById(R.id.trade_more_ibtn_more);
		//设置按钮点击事件
		backButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		//显示对应的Fragment
		buildMenuItems();
	}
	
	@Override
	protected final void setupViews() {
		// Runs before the bottom menu and initData, so menuController exists before the more
		// button can be clicked.
		menuController = new SlidingMenuController(this, ATradeApp.patternType);
	}
	
	@Override
	protected final void refreshData() {
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.debug(TAG, "onNewIntent");
		// setIntent makes getIntent below return the new extras.
		setIntent(intent);
		int nextMenuIndex = getIntent().getIntExtra(
				"intent_key_which", 0);
		// The rebuild is skipped only when refresh is false and the new nonzero id equals the
		// current one. For example, current id X, new id X and no refresh returns early; the same
		// intent with refresh true rebuilds. A current id of 0 always rebuilds.
		if(!getIntent().getBooleanExtra("intent_key_refresh", false) &&
				(menuIndex != 0 && menuIndex == nextMenuIndex)) {	//未要求刷新且重复跳转同一fragment时直接返回
			return;
		}
		menuIndex = nextMenuIndex;
		title = getIntent()
				.getStringExtra("intent_key_title");
		//显示对应的Fragment
		buildMenuItems();
	}
	
	@Override
	public void onBackPressed() {
		// Replaces the base exit dialog, so back simply closes this screen.
		finish();
	}
	
	/**
	 * 
	 * @return The menu item index this FragmentActivity is associated with.
	 */
	@Override
	public final int getMenuIndex() {
		// The base class highlights bottom-menu entry 5 only if there are more than five labels.
		return 5;
	}
	
	
	
	/**
	 * Created with the activity, before onCreate; it reads menuController, which exists only after
	 * setupViews.
	 */
	View.OnClickListener clickListener = new MoreClickListener(this);
}
