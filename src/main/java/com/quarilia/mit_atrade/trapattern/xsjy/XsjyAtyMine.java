/*
 * Shows the trading account's home page: the trader id, four fund figures, and menu rows and
 * buttons that open other trade screens. initViews and initData look up the views and register
 * this activity as their click listener. refreshData starts an AccountFundsTask, which queries
 * funds in the background and fills the figures on the UI thread. The preference key
 * "eyecloseoropen" is read by both the task's result handler and the eye icon's click branch, so
 * both agree on whether real numbers or "* * * *" are shown. tradeUser is set in initViews and
 * read by the task, so initViews must run before refreshData.
 */
package com.quarilia.mit_atrade.trapattern.xsjy;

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
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.common.LogoutDialog;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.jq.JqQueryAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的首页
 * 
 */
public class XsjyAtyMine extends AtyBaseMenu implements View.OnClickListener
{
    /**
     * Log tag for messages from this activity, such as the busy notice in refreshData.
     */
    private static final String TAG = LogUtil.simpleNameOf(XsjyAtyMine.class);

    /**
     * First record of the last successful funds query, kept so the eye toggle can restore the
     * figures without a new query; it stays null until a query returns at least one record.
     */
    Map<String, String> accountInfo;

    /** 所有资金 **/
    private TextView allMoneyView;
    /** 账户余额 **/
    private TextView accountBalanceView;
    /** 可用余额 **/
    private TextView availableBalanceView;
    /** 可取余额 **/
    private TextView canOutBalanceView;

    /**
     * Menu rows; in onClick each row's view id selects the screen to open, and rows routed to
     * AtyFragmentTransactionMore pass their view tag as the title.
     */
    private LinearLayout transferQueryItem;

    private LinearLayout fundsDetailItem;

    private LinearLayout remainItem;

    private LinearLayout agentQueryItem;

    private LinearLayout changePwdItem;

    private LinearLayout logoutItem;

    private TextView tradeAccountView;

    /**
     * Each of these buttons opens AtyFragmentTransactionMore with a fixed menu id and title
     * instead of its own id and tag.
     */
    private Button payMoneyButton;
    private Button outMoneyButton;
    private Button moneyDetailButton;
    
    private LinearLayout revokeQueryItem;

    /** 余额显示状态图标(显示、隐藏) **/
    private ImageView eyeIcon;
    /**
     * Opens AtySet from onClick.
     */
    private ImageButton settingButton;

    

    /** 交易账号 信息对象  **/
    private PatternInfo tradeUser;

    /**
     * Layout resource for this activity, returned to the AtyBaseMenu base class.
     */
    @Override
    public final int getLayoutId()
    {
        return R.layout.aty_mine_xsyj;
    }

    @SuppressWarnings("deprecation")
	@Override
    protected final void initViews()
    {
        // Account of the currently selected pattern type; its trader id is shown below, and its id
        // and password are sent with every funds query.
        tradeUser = ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType);

        settingButton = (ImageButton) findViewById(R.id.ibtnSet);
        
        settingButton.setOnClickListener(this);
        
        tradeAccountView = (TextView) findViewById(R.id.tv_trade_account);
        tradeAccountView.setText("购销账号 " + tradeUser.getTraderId());
        eyeIcon = (ImageView) findViewById(R.id.iv_eye_status);
        eyeIcon.setOnClickListener(this);
        
        payMoneyButton = (Button) findViewById(R.id.btn_pay_money);
        outMoneyButton = (Button) findViewById(R.id.btn_out_money);
        moneyDetailButton = (Button) findViewById(R.id.btn_money_detail);
        
        moneyDetailButton.setOnClickListener(this);
        outMoneyButton.setOnClickListener(this);
        payMoneyButton.setOnClickListener(this);

		// These four views get their text from AccountFundsTask.onPostExecute and from the eye
		// toggle in onClick.
		allMoneyView = (TextView) findViewById(R.id.tv_all_money);
		accountBalanceView = (TextView) findViewById(R.id.tv_account_blance);
		availableBalanceView = (TextView) findViewById(R.id.tv_available_blance);
		canOutBalanceView = (TextView) findViewById(R.id.tv_can_out_blance);
    }

    @Override
    protected final void initData()
    {
        // Each row registers this activity as its listener, so every tap ends up in onClick and is
        // dispatched by view id.
        revokeQueryItem = (LinearLayout) findViewById(R.id.sd_menu_item_revoke_query);
        agentQueryItem = (LinearLayout) findViewById(R.id.sd_menu_item_agent_query);
        transferQueryItem = (LinearLayout) findViewById(R.id.sd_menu_item_transfer_query);
        fundsDetailItem = (LinearLayout) findViewById(R.id.sd_menu_item_funds_detail_query);
        remainItem = (LinearLayout) findViewById(R.id.sd_menu_item_remian);
        
        //定义点击
        remainItem.setOnClickListener(this);
        fundsDetailItem.setOnClickListener(this);
        transferQueryItem.setOnClickListener(this);
        agentQueryItem.setOnClickListener(this);
        revokeQueryItem.setOnClickListener(this);
        
        // Change-password goes to the shared AtyFragmentTransactionMore branch; logout opens a
        // dialog instead.
        changePwdItem = (LinearLayout) findViewById(R.id.sd_menu_item_change_pwd);
        logoutItem = (LinearLayout) findViewById(R.id.sd_menu_item_logout);
        
        logoutItem.setOnClickListener(this);
        changePwdItem.setOnClickListener(this);
    }
    

	/**
	 * An AsyncTask can run only once, so a finished task is replaced by a new instance. A running
	 * task is left alone and only a log line is written, which keeps repeated refreshes from
	 * starting a second query.
	 */
	@Override
	protected final void refreshData() {
		if (fundsTask == null) {
			fundsTask = new AccountFundsTask();
		}
		if (fundsTask.getStatus() == AsyncTask.Status.PENDING) {
			// The empty array is passed only because execute needs an argument; doInBackground
			// ignores it.
			fundsTask.execute(new String[0]);
		} else if (fundsTask.getStatus() == AsyncTask.Status.RUNNING) {
			LogUtil.error(TAG, "正在查询资金明细");
		} else if (fundsTask.getStatus() == AsyncTask.Status.FINISHED) {
			fundsTask = new AccountFundsTask();
			fundsTask.execute(new String[0]);
		}
	}

    /**
     * Fixed index 5 reported to the AtyBaseMenu base class.
     */
    @Override
    public final int getSelectedIndex()
    {
        return 5;
    }

	/**
	 * Current funds task; null until the first refreshData call creates one.
	 */
	public AccountFundsTask fundsTask;

    /**
     * 资金查询 TASK
     */
    private final class AccountFundsTask extends AsyncTask
    {
        /**
         * 查询资金
         * 
         * @return 查询结果，失败时为空集合
         */
    	private Map<String, Object> queryAccountFunds()
		{
			// Starts as an empty map, so a thrown exception still hands onPostExecute a map rather
			// than null.
			Map<String, Object> result = new HashMap<String, Object>();
			// 签名数据
			Map<String, String> signMap = new HashMap<String, String>();
			// The query is signed with the trader id and trade password taken from tradeUser.
			signMap.put("TRADERID", tradeUser.getTraderId());
			signMap.put("TRADEPWD", tradeUser.getTradePassword());
			
			try
			{
				JqQueryAdapter fundsAdapter = new JqQueryAdapter();
				// 查询资金
				result = fundsAdapter.queryMtjq1012(signMap);
				// A null reply is replaced by an empty map, so the result returned is never null.
				if (result == null) {
                    // 初始化
                    result = new HashMap<String, Object>();
                }
			} catch (Exception e)
			{
				// Errors are only printed, and the empty or partial result is returned as it is.
				e.printStackTrace();
			}
			return result;
		}
        
        /**
         * 任务执行前
         */
        @Override
        protected final void onPreExecute()
        {
            // Nothing is prepared before the query; the call only defers to AsyncTask.
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object[] params)
        {
            // Runs off the UI thread, which is why no view is touched until onPostExecute.
            return queryAccountFunds();
        }

        @SuppressWarnings("rawtypes")
        @Override
        protected final void onPostExecute(Object objResult)
        {
            // doInBackground always returns the map from queryAccountFunds, so this cast holds.
            Map<String, Object> result = (Map<String, Object>) objResult;
            super.onPostExecute(result);

            try
            {
                // isSuccess decides which branch runs; any failed reply goes to the session
                // handler below instead of updating figures.
                if (ViewFormatUtils.isSuccess(result))
                {
                    // 请求成功，获取返回的结果
                    List list = (List) result.get("DATAS");
                    // An empty or missing DATAS list leaves both the figures and accountInfo as
                    // they were.
                    if (list != null && list.size() > 0) // 有数据
                    {
                        DecimalFormat df = new DecimalFormat("#,##0.00");
                        
                        List<String> resultInfo= new ArrayList<String>();
                        // 取第一条件数据
                        accountInfo = (Map) list.get(0);
                        // Each figure is updated only when its key is present and is shown as the
                        // raw toString value. A missing key keeps the view's previous text.
                        if (accountInfo .containsKey("AKY"))
                        {
                            String availableMoney = accountInfo.get("AKY").toString();

                            availableBalanceView.setText(availableMoney);
                        }
                        if (accountInfo .containsKey("ABLEOUTMONEY"))
                        {
                            String canOutMoney = accountInfo.get("ABLEOUTMONEY").toString();

                            canOutBalanceView.setText(canOutMoney);
                        }
                        if (accountInfo.containsKey("ASSETSSUM")) // 总资金
                        {
                            allMoneyView.setText(accountInfo.get("ASSETSSUM").toString());
                        }
                        if (accountInfo.containsKey("MONEYREMAIN")) // 账户余额
                        {
                            accountBalanceView.setText(accountInfo.get("MONEYREMAIN").toString());
                        }
                        // Masking is applied after the real values are written, so a stored
                        // "false" always wins and all four views show "* * * *". Any other value,
                        // including an unset key, leaves the numbers visible.
                        if ("false".equals(PrefUtil.getString(XsjyAtyMine.this, "eyecloseoropen"))) // 已隐藏
                        {
                            eyeIcon.setBackgroundResource(R.drawable.icon_eye_close);
                            allMoneyView.setText("* * * *");
                            accountBalanceView.setText("* * * *");
                            availableBalanceView.setText("* * * *");
                            canOutBalanceView.setText("* * * *");
                        }
                    }
                } else
                {
                	// Passes the failed reply and this activity to the session handler with the
                	// final flag set to true.
                	session.handle(null, XsjyAtyMine.this, result, true);
                }
            } catch (Exception e)
            {
                // Any exception is printed, and the views keep their previous text.
                e.printStackTrace();
            }
        }
    }

	@Override
	public void onClick(View view)
	{
		// One Intent is created per click and filled in by whichever branch starts an activity;
		// the other branches leave it unused.
		Intent intent = new Intent();
		switch (view.getId())
		{

			case R.id.sd_menu_item_change_pwd: // 修改交易密码
			case R.id.sd_menu_item_revoke_query:
			case R.id.sd_menu_item_agent_query:
			case R.id.sd_menu_item_transfer_query:
			case R.id.sd_menu_item_funds_detail_query:// 资金明细查询
			case R.id.sd_menu_item_remian:
                // Every row in this group opens the same screen. The view id tells
                // AtyFragmentTransactionMore which page to show, and the tag, cast to String,
                // becomes its title.
                intent.setClass(this, AtyFragmentTransactionMore.class);
                intent.putExtra("intent_key_which", view.getId());
                intent.putExtra("intent_key_title", (String) view.getTag()); // tag存储着title
                startActivity(intent);
			break;
			
			

			case R.id.sd_menu_item_logout: // 注销
				//退出登录
				LogoutDialog.show3(XsjyAtyMine.this);
				break;

			// 设置
			case R.id.ibtnSet:
				intent.setClass(XsjyAtyMine.this, AtySet.class);
				startActivity(intent);
				break;

			case R.id.iv_eye_status: // 隐藏/显示余额数据
				// A stored "false" means the figures are currently hidden; any other value,
				// including an unset key, counts as shown, so the first tap hides them.
				String hideOrShow = PrefUtil.getString(this, "eyecloseoropen");
				
				// 状态切换
				if ("false".equals(hideOrShow)) // 未显示，点击后显示，图标->显示
				{
				    // Switching to shown: the icon and preference are updated before the figures,
				    // so the next funds refresh also leaves them unmasked.
				    eyeIcon.setBackgroundResource(R.drawable.icon_eye_open);
                    PrefUtil.putString(this, "eyecloseoropen", "true");
                    
                    // 切换至显示 -- 设置数据
                    if (accountInfo != null)
                    {
                        // Restoring uses the keys read below; if accountInfo is still null, or a
                        // key is absent, that view keeps its "* * * *" text.
                        if (accountInfo.containsKey("ASSETSSUM")) // 总资金
                        {
                            String txtContent = accountInfo.get("ASSETSSUM").toString();
                            allMoneyView.setText(txtContent);
                        }
                        if (accountInfo.containsKey("MONEYREMAIN")) // 账户余额
                        {
                        	String txtContent = accountInfo.get("MONEYREMAIN").toString();
                            accountBalanceView.setText(txtContent);
                        }
                        if (accountInfo.containsKey("ENABLEMONEY")) // 可用
                        {
                            String txtContent = accountInfo.get("ENABLEMONEY").toString();
                            availableBalanceView.setText(txtContent);
                        }
                        if (accountInfo.containsKey("ENABLEOUTMONEY")) // 可取
                        {
                            String txtContent = accountInfo.get("ENABLEOUTMONEY").toString();
                            canOutBalanceView.setText(txtContent);
                        }
                    }
				}
				else                             // 已显示，点击后隐藏，图标->隐藏
                {
				    // Switching to hidden: the stored "false" makes later funds refreshes mask the
				    // figures too.
				    eyeIcon.setBackgroundResource(R.drawable.icon_eye_close);
                    PrefUtil.putString(this, "eyecloseoropen", "false");
                    
                    // 切换至隐藏 -- 设置数据
                    allMoneyView.setText("* * * *");
                    accountBalanceView.setText("* * * *");
                    availableBalanceView.setText("* * * *");
                    canOutBalanceView.setText("* * * *");
                }

                break;
			// The pay, out and detail buttons pass ids of menu items that are not on this screen,
			// so AtyFragmentTransactionMore opens the matching page with the hard-coded title.
			case R.id.btn_pay_money: // 入金
                intent.setClass(this, AtyFragmentTransactionMore.class);
                intent.putExtra("intent_key_which", R.id.sd_menu_item_pay);
                intent.putExtra("intent_key_title", "入金");
                startActivity(intent);

				break;
			case R.id.btn_out_money: // 出金
                intent.setClass(this, AtyFragmentTransactionMore.class);
                intent.putExtra("intent_key_which", R.id.sd_menu_item_gain);
                intent.putExtra("intent_key_title", "出金");
                startActivity(intent);

				break;
			case R.id.btn_money_detail: // 资金明细
                intent.setClass(this, AtyFragmentTransactionMore.class);
                intent.putExtra("intent_key_which", R.id.sd_menu_item_today_detail);
                intent.putExtra("intent_key_title", "资金明细");
                startActivity(intent);

				break;
			// Clicks from any other view are ignored.
			default:
				break;
		}
	}

	

	

}
