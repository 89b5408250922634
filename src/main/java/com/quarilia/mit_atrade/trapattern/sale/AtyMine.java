/*
 * Shows the trader's account number and fund figures, and opens other screens from its menu rows
 * and buttons. initViews binds the fund fields and reads the session from the app config. initData
 * wires the menu rows. refreshData starts a background funds query whose first result row is kept
 * in accountInfo. A stored preference string decides whether the amounts are shown or masked. Both
 * the eye click and the task result read that preference, so a refresh keeps the choice the user
 * made.
 */
package com.quarilia.mit_atrade.trapattern.sale;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.common.LogoutDialog;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtyMine extends AtyBaseMenu implements View.OnClickListener {
	private static final String TAG = LogUtil.simpleNameOf(AtyMine.class);
	/**
	 * Kept between refreshes so refreshData can tell whether the last query is pending, running or
	 * finished.
	 */
	public AccountLoadTask accountLoadTask;
	/**
	 * Set in initViews; the task reads its trader id and trade password, so it has to be set
	 * before a refresh runs.
	 */
	private PatternInfo userSession;
	// 【控件】
	private TextView tradeAccountText;// 购销账号
	private ImageView eyeStatusIcon;// 眼睛状态图标
	private Button payMoneyButton;// 入金按钮
	private Button outMoneyButton;// 出金按钮
	private Button moneyDetailButton;// 明细按钮
	// 资金信息
	private TextView allMoneyText;// 总资产
	private TextView accountBalanceText;// 账户余额
	private TextView availableBalanceText;// 可用余额
	private TextView canOutBalanceText;// 可出余额
	private TextView ownMarketValueText;// 持仓市值
	private TextView profitLossText;// 持仓盈亏
	private ImageButton settingButton;// 设置按钮
	/**
	 * First row of the last successful funds reply, and null until one arrives; showing the
	 * amounts then leaves the fields as they are.
	 */
	Map<String, String> accountInfo;// 资金信息（明细）
	// 菜单项
	private LinearLayout wareSubscribeItem;// 商品认购
	private LinearLayout subscribeQueryItem;// 认购查询
	private LinearLayout distributionItem;// 提货
	private LinearLayout passedQueryItem;// 已通过查询
	private LinearLayout preOrderQueryItem;// 预约查询
	private LinearLayout orderQueryItem;// 订单查询
	private LinearLayout revokeQueryItem;// 撤单查询
	private LinearLayout historyDealItem;// 历史成交
	private LinearLayout fundsDetailItem;// 资金明细查询
	private LinearLayout changePwdItem;// 修改密码
	private LinearLayout logoutItem;// 注销登录

	@Override
	public final int getLayoutId() {
		return R.layout.aty_mine;
	}

	@Override
	protected final void initViews() {
		// The app-wide pattern type picks which session this screen reads.
		userSession = ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType);
		settingButton = (ImageButton) findViewById(R.id.ibtnSet);
		settingButton.setOnClickListener(this);
		tradeAccountText = (TextView) findViewById(R.id.tv_trade_account);
		tradeAccountText.setText("购销账号 " + userSession.getTraderId());
		eyeStatusIcon = (ImageView) findViewById(R.id.iv_eye_status);
		eyeStatusIcon.setOnClickListener(this);
		payMoneyButton = (Button) findViewById(R.id.btn_pay_money);
		outMoneyButton = (Button) findViewById(R.id.btn_out_money);
		moneyDetailButton = (Button) findViewById(R.id.btn_money_detail);
		moneyDetailButton.setOnClickListener(this);
		outMoneyButton.setOnClickListener(this);
		payMoneyButton.setOnClickListener(this);
		// 资金信息
		allMoneyText = (TextView) findViewById(R.id.tv_all_money);
		accountBalanceText = (TextView) findViewById(R.id.tv_account_blance);
		availableBalanceText = (TextView) findViewById(R.id.tv_available_blance);
		canOutBalanceText = (TextView) findViewById(R.id.tv_can_out_blance);
		ownMarketValueText = (TextView) findViewById(R.id.tv_own_market_value);
		profitLossText = (TextView) findViewById(R.id.tv_profitandlose);
	}

	@Override
	protected final void initData() {
		// 菜单项
		wareSubscribeItem = (LinearLayout) findViewById(R.id.sd_menu_item_sale_ware_subscribe);
		subscribeQueryItem = (LinearLayout) findViewById(R.id.sd_menu_item_sale_subscribe_query);
		distributionItem = (LinearLayout) findViewById(R.id.sd_menu_item_sale_distribution);
		passedQueryItem = (LinearLayout) findViewById(R.id.sd_menu_item_sale_passed_query);
		preOrderQueryItem = (LinearLayout) findViewById(R.id.sd_menu_item_sale_pre_order_query);
		orderQueryItem = (LinearLayout) findViewById(R.id.sd_menu_item_sale_order_query);
		revokeQueryItem = (LinearLayout) findViewById(R.id.sd_menu_item_sale_revoke_query);
		historyDealItem = (LinearLayout) findViewById(R.id.sd_menu_item_sale_his_deal);
		fundsDetailItem = (LinearLayout) findViewById(R.id.sd_menu_item_sale_funds_detail_query);
		changePwdItem = (LinearLayout) findViewById(R.id.sd_menu_item_change_pwd);
		logoutItem = (LinearLayout) findViewById(R.id.sd_menu_item_logout);
		// 监听器注册
		logoutItem.setOnClickListener(this);
		changePwdItem.setOnClickListener(this);
		fundsDetailItem.setOnClickListener(this);
		historyDealItem.setOnClickListener(this);
		revokeQueryItem.setOnClickListener(this);
		orderQueryItem.setOnClickListener(this);
		preOrderQueryItem.setOnClickListener(this);
		passedQueryItem.setOnClickListener(this);
		distributionItem.setOnClickListener(this);
		subscribeQueryItem.setOnClickListener(this);
		wareSubscribeItem.setOnClickListener(this);
	}

	@Override
	protected final void refreshData() {
		// Created lazily on the first refresh; the status check below then decides whether to
		// start, skip or replace it.
		if (accountLoadTask == null) {
			accountLoadTask = new AccountLoadTask();
		}
		// Only a pending task may execute. A running one is left alone and the skip is logged, so
		// two queries don't overlap. A finished one is swapped for a new instance, because an
		// AsyncTask runs only once.
		if (accountLoadTask.getStatus() == AsyncTask.Status.PENDING) {
			accountLoadTask.execute();
		} else if (accountLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			LogUtil.error(TAG, "正在查询资金明细");
		} else if (accountLoadTask.getStatus() == AsyncTask.Status.FINISHED) {
			accountLoadTask = new AccountLoadTask();
			accountLoadTask.execute();
		}
	}

	@Override
	public final int getSelectedIndex() {
		return 2;
	}

	@Override
	public void onClick(View v) {
		// One Intent serves all branches; the eye toggle, logout and default branches leave it
		// unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		// These ten rows share one host screen, which receives the row's view id to choose its
		// content and the row's tag as the title; the tag must be a String or the cast throws.
		case R.id.sd_menu_item_sale_ware_subscribe:// 商品认购
		case R.id.sd_menu_item_sale_subscribe_query:// 认购查询
		case R.id.sd_menu_item_sale_distribution:// 我的提货
		case R.id.sd_menu_item_sale_passed_query:// 已通过查询
		case R.id.sd_menu_item_sale_pre_order_query:// 预约查询
		case R.id.sd_menu_item_sale_order_query:// 订单查询
		case R.id.sd_menu_item_sale_revoke_query:// 撤单查询
		case R.id.sd_menu_item_sale_his_deal:// 历史成交
		case R.id.sd_menu_item_sale_funds_detail_query:// 资金明细查询
		case R.id.sd_menu_item_change_pwd:// 修改密码
			intent.setClass(this, AtyFragmentTransactionMore.class);
			intent.putExtra("intent_key_which", v.getId());
			intent.putExtra("intent_key_title", (String) v.getTag());
			startActivity(intent);
			break;
		case R.id.sd_menu_item_logout:
			LogoutDialog.show3(this);// 退出登录弹出框
			break;
		case R.id.ibtnSet:
			intent.setClass(this, AtySet.class);
			startActivity(intent);
			break;
		case R.id.iv_eye_status:
			// Only the stored value "false" counts as hidden, so any other value takes the hide
			// branch and the first tap masks the amounts.
			if ("false".equals(PrefUtil.getString(this, "eyecloseoropen"))) {
				eyeStatusIcon.setBackgroundResource(R.drawable.icon_eye_open);
				PrefUtil.putString(this, "eyecloseoropen", "true");
				// 刷新账户信息
				if (accountInfo != null) {
					if (accountInfo.containsKey("ASSETSSUM")) {// 总资产
						allMoneyText.setText(accountInfo.get("ASSETSSUM").toString());
					}
					if (accountInfo.containsKey("MONEYREMAIN")) {// 账户余额
						accountBalanceText.setText(accountInfo.get("MONEYREMAIN").toString());
					}
					if (accountInfo.containsKey("ENABLEMONEY")) {// 可用余额
						availableBalanceText.setText(accountInfo.get("ENABLEMONEY").toString());
					}
					if (accountInfo.containsKey("ENABLEOUTMONEY")) {// 可出余额
						canOutBalanceText.setText(accountInfo.get("ENABLEOUTMONEY").toString());
					}
					if (accountInfo.containsKey("NEWMARKETVAL")) {// 持仓市值
						ownMarketValueText.setText(accountInfo.get("NEWMARKETVAL").toString());
					}
					if (accountInfo.containsKey("HOLDLOSS")) {// 持仓盈亏
						profitLossText.setText(accountInfo.get("HOLDLOSS").toString());
					}
				}
			} else {
				// Hiding overwrites all six amounts with a mask but keeps accountInfo, so the next
				// tap restores them without a new query.
				eyeStatusIcon.setBackgroundResource(R.drawable.icon_eye_close);
				PrefUtil.putString(this, "eyecloseoropen", "false");
				allMoneyText.setText("* * * *");
				accountBalanceText.setText("* * * *");
				availableBalanceText.setText("* * * *");
				canOutBalanceText.setText("* * * *");
				ownMarketValueText.setText("* * * *");
				profitLossText.setText("* * * *");
			}
			break;
		case R.id.btn_pay_money:// 入金
			// The three fund buttons reuse the host screen with fixed menu ids and literal titles
			// instead of a view tag.
			intent.setClass(this, AtyFragmentTransactionMore.class);
			intent.putExtra("intent_key_which", R.id.sd_menu_item_pay);
			intent.putExtra("intent_key_title", "入金");
			startActivity(intent);
			break;
		case R.id.btn_out_money:// 出金
			intent.setClass(this, AtyFragmentTransactionMore.class);
			intent.putExtra("intent_key_which", R.id.sd_menu_item_gain);
			intent.putExtra("intent_key_title", "出金");
			startActivity(intent);
			break;
		case R.id.btn_money_detail:
			intent.setClass(this, AtyFragmentTransactionMore.class);
			intent.putExtra("intent_key_which", R.id.sd_menu_item_today_detail);
			intent.putExtra("intent_key_title", "资金明细");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 异步查询用户明细资金任务
	 * 
	 * @ClassName: AccountLoadTask
	 */
	private final class AccountLoadTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object[] params) {
			// Starts as an empty map, so a thrown request still returns a non-null result; a null
			// reply is replaced below for the same reason.
			Map<String, Object> result = new HashMap<String, Object>();
			Map<String, String> request = new HashMap<String, String>();
			// The query is authenticated with the trader id and trade password taken from the
			// session.
			request.put("TRADERID", userSession.getTraderId());
			request.put("TRADEPWD", userSession.getTradePassword());
			try {
				XhfsApi api = new XhfsApi();
				result = api.request1017(request);
				if (result == null) {
					result = new HashMap<String, Object>();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected final void onPostExecute(Object result) {
			Map<String, Object> resultMap = (Map<String, Object>) result;
			super.onPostExecute(resultMap);
			try {
				// A failed reply is passed to the session's handler with this activity as the
				// context.
				if (ViewFormatUtils.isSuccess(resultMap)) {
					List<Map<String, String>> accountList = (List<Map<String, String>>) resultMap.get("DATAS");
					if (accountList != null && accountList.size() > 0) {
						DecimalFormat form = new DecimalFormat("#,##0.00");
						List<String> floatData = new ArrayList<String>();
						// Only the first row of DATAS is kept; an empty or missing list leaves
						// accountInfo and the fields unchanged.
						accountInfo = accountList.get(0);
						// The same preference as the eye click decides masking here, and the icon
						// is reset to match after each refresh.
						if ("false".equals(PrefUtil.getString(AtyMine.this, "eyecloseoropen"))) {
							eyeStatusIcon.setBackgroundResource(R.drawable.icon_eye_close);
							allMoneyText.setText("* * * *");
							accountBalanceText.setText("* * * *");
							availableBalanceText.setText("* * * *");
							canOutBalanceText.setText("* * * *");
							ownMarketValueText.setText("* * * *");
							profitLossText.setText("* * * *");
						} else {
							eyeStatusIcon.setBackgroundResource(R.drawable.icon_eye_open);
							if (accountInfo.containsKey("ASSETSSUM")) {
								allMoneyText.setText(accountInfo.get("ASSETSSUM").toString());
							}
							if (accountInfo.containsKey("MONEYREMAIN")) {
								accountBalanceText.setText(accountInfo.get("MONEYREMAIN").toString());
							}
							if (accountInfo.containsKey("ENABLEMONEY")) {
								availableBalanceText.setText(accountInfo.get("ENABLEMONEY").toString());
							}
							if (accountInfo.containsKey("ENABLEOUTMONEY")) {
								canOutBalanceText.setText(accountInfo.get("ENABLEOUTMONEY").toString());
							}
							if (accountInfo.containsKey("NEWMARKETVAL")) {
								ownMarketValueText.setText(accountInfo.get("NEWMARKETVAL").toString());
							}
							if (accountInfo.containsKey("HOLDLOSS")) {
								profitLossText.setText(accountInfo.get("HOLDLOSS").toString());
							}
						}
					}
				} else {
					session.handle(null, AtyMine.this, resultMap, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		};
	}
}
