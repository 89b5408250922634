/*
 * Builds the "me" screen of the trading app. onCreate registers the activity with the app,
 * inflates the layout, tints the system bars and binds the views. onResume reads the current
 * pattern's session from the shared app config and switches the menu between logged-in and
 * logged-out states. onViewClicked is the one click handler for the back button, the login row and
 * the four menu rows. It reuses the session captured by the latest onResume, so taps act on the
 * state from the last time the screen came to the front.
 */
package com.quarilia.mit_atrade;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.funds.AtyFragFunds;
import com.quarilia.mit_atrade.trapattern.common.LogoutDialog;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyChangeTradePwd;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransaction;
import com.quarilia.mit_atrade.xsjy.F142.R;
import com.systembar.tint.SystemBarTint;

/**
 * 我的界面
 */

public class AtyMine extends AtyBase {

    private final static String TAG = LogUtil.simpleNameOf(AtyMine.class);

    @BindView(R.id.trade_ibtn_back)
    ImageButton tradeIbtnBack;
    @BindView(R.id.trade_tv_title)
    TextView tradeTvTitle;
    @BindView(R.id.tv_login_tip)
    TextView tvLoginTip;
    @BindView(R.id.layout_login_in)
    LinearLayout layoutLoginIn;
    @BindView(R.id.sd_menu_item_logout)
    LinearLayout sdMenuItemLogout;
    @BindView(R.id.sd_menu_item_change_pwd)
    LinearLayout sdMenuItemChangePwd;
    @BindView(R.id.sd_menu_item_customer)
    LinearLayout sdMenuItemCustomer;
    @BindView(R.id.sd_menu_item_set)
    LinearLayout sdMenuItemSet;

    /**
     * Session for the active pattern type, refreshed on each onResume; onViewClicked reads its
     * trader id to decide whether the login row opens the login screen.
     */
    private PatternInfo loginSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ATradeApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_mine);
        // On KITKAT (API 19) and later, the status bar is made translucent and tinted with the
        // title bar color through SystemBarTint, because API 19 has no setStatusBarColor and the
        // tint library draws the color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 绘制系统栏背景
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            SystemBarTint mTintManager = new SystemBarTint(this);
            // 激活状态栏设置
            mTintManager.enableStatusBarTint();
            // 激活导航栏设置
            mTintManager.enableNavigationBarTint();
            // 设置一个颜色给系统栏
            mTintManager.setTintResource(R.color.bg_title_bar);
            // On LOLLIPOP and later, the translucent flag set above is cleared again, the layout
            // is extended under the status bar, and the bar itself is made transparent, so content
            // laid out beneath it shows through.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // Translucent status bar
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

        // Binding must follow setContentView, because it looks up ids in the inflated layout; the
        // title set on the next line would otherwise hit a null field.
        ButterKnife.bind(this);

        tradeTvTitle.setText("我");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The session is looked up by the name of the current pattern type, so switching pattern
        // changes which login state this screen shows.
        loginSession = ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType.toString());
        // A non-null trader id means logged in. The code assumes getPatternInfo never returns
        // null here.
        if (loginSession.getTraderId() != null) {
            sdMenuItemLogout.setVisibility(View.VISIBLE);
            tvLoginTip.setText(loginSession.getTraderId());
            sdMenuItemChangePwd.setVisibility(View.VISIBLE);
        } else {
            sdMenuItemLogout.setVisibility(View.GONE);
            sdMenuItemChangePwd.setVisibility(View.GONE);
            tvLoginTip.setText("立即登录");
        }
    }

    @OnClick({R.id.trade_ibtn_back, R.id.layout_login_in, R.id.sd_menu_item_logout, R.id.sd_menu_item_change_pwd, R.id.sd_menu_item_customer, R.id.sd_menu_item_set})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.trade_ibtn_back:
                // The "source" extra names the screen that opened this one: "trade" goes back to
                // the sale transaction screen, "funds" goes to the funds screen, and a missing or
                // any other value goes to the home screen. A new activity is started rather than
                // finishing this one.
                if (getIntent().getStringExtra("source") != null) {
                    if ("trade".equals(getIntent().getStringExtra("source"))) {
                        intent.setClass(AtyMine.this, SaleAtyFragmentTransaction.class);
                    } else if ("funds".equals(getIntent().getStringExtra("source"))) {
                        intent.setClass(AtyMine.this, AtyFragFunds.class);
                    } else {
                        intent.setClass(AtyMine.this, AtyHome.class);
                    }
                } else {
                    intent.setClass(AtyMine.this, AtyHome.class);
                }
                startActivity(intent);
                break;
            case R.id.layout_login_in:
                // This row opens login only when logged out. While logged in, the row shows the
                // trader id and a tap does nothing.
                if (loginSession.getTraderId() == null) {
                    intent.setClass(AtyMine.this, AtyLogin.class);
                    startActivity(intent);
                }
                break;
            case R.id.sd_menu_item_logout:
                // Confirmation and logout are handed to LogoutDialog; this screen's menu rows
                // change only on the next onResume.
                LogoutDialog.show3(AtyMine.this);
                break;
            case R.id.sd_menu_item_change_pwd:
                intent.setClass(AtyMine.this, AtyChangeTradePwd.class);
                startActivity(intent);
                break;
            case R.id.sd_menu_item_customer:
                Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                phoneIntent.setData(Uri.parse("tel://" + AtyMine.this.getString(R.string.kfzx_phone)));
                try {
                    startActivity(phoneIntent);
                } catch (SecurityException e) {
                    // Without the permission, open the dialer with the number filled in instead.
                    phoneIntent.setAction(Intent.ACTION_DIAL);
                    startActivity(phoneIntent);
                }
                break;
            case R.id.sd_menu_item_set:
                intent.setClass(AtyMine.this, AtySet.class);
                startActivity(intent);
                break;
        }
    }

}
