/*
 * Trading activity with two pages, purchase and sale, each a TradeOrderFragment created with its
 * page position as its type. setupViews builds the NFXG sliding menu controller and reads the
 * intent for the starting page and a pending holding row. It then wires the ViewPager, its adapter
 * and the tab strip. The pending row stays here until an order page reads it through
 * getPendingParams and drops it with clearPendingParams. The more button hides the soft keyboard
 * and toggles the menu.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.SlidingMenuController;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.Map;

/**
 * 农副交易界面：采购、销售两页，"更多"按钮打开农副的侧滑菜单
 */
public class XGAtyFragmentTransaction extends AtyFragmentBaseMenu implements View.OnClickListener {

    static final String TAG = LogUtil.simpleNameOf(XGAtyFragmentTransaction.class);
    private WidgetPagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TransactionPagerAdapter pagerAdapter;
    private ImageButton moreButton;    // 菜单按钮
    SlidingMenuController menuController;
    /**
     * The array length sets the page count (2), and each index is the type passed to its page.
     */
    public String[] pageTitles = {"采购", "销售"};

    /**
     * A holding row handed over in the "MAP" extra (for example by the own-list buttons). The
     * order page reads it once to prefill the quantity and then clears it.
     */
    private Map<String, String> pendingParams;

    @Override
    public int getLayoutResId() {
        return R.layout.transaction;
    }

    @Override
    public int getMenuIndex() {
        return 2;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews() {
        menuController = new SlidingMenuController(this, PatternConfig.PatternType.NFXG);
        // Must run before setCurrentItem below, which opens the page stored in tradeTypeIndex.
        readIntent(getIntent());

        moreButton = (ImageButton) findViewById(R.id.more_ibt);
        moreButton.setOnClickListener(this);
        tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.market_fragment_viewpager);
        pagerAdapter = new TransactionPagerAdapter(getSupportFragmentManager());
        // Both pages are kept once created instead of being dropped when scrolled away.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(tradeTypeIndex);
        // Converts 4 dp to pixels and truncates, e.g. density 2.0 gives 8 px and 1.5 gives 6 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabStrip.setTextColorRes(R.color.white);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void refreshData() {
    }

    /* 交易类型标识,由买卖标识决定,0采购、1销售 */
    private int tradeTypeIndex = 0;

    /**
     * Takes the pending holding row ("MAP") and the page ("buyorsale": "B" purchase, anything else
     * sale) from the intent, when present.
     */
    private void readIntent(Intent intent) {
        // An intent without extras keeps the defaults: no pending row and the purchase page.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        if (intent.getExtras().containsKey("MAP")) {
            // The "MAP" extra must be a SerializableMap, and only its inner map is kept.
            pendingParams = ((SerializableMap) intent.getSerializableExtra("MAP")).getMap();
        }
        if (intent.getExtras().containsKey("buyorsale")) {
            // Only exactly "B" selects purchase; "S", any other text or a missing string value
            // selects sale (1).
            tradeTypeIndex = "B".equals(intent.getStringExtra("buyorsale")) ? 0 : 1;
        }
    }

    /**
     * Returns null once clearPendingParams has run or when no "MAP" extra came in.
     */
    public final Map<String, String> getPendingParams() {
        return pendingParams;
    }

    /**
     * Ensures the row prefills only once rather than on every later read.
     */
    public final void clearPendingParams() {
        pendingParams = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_ibt:
                // The keyboard is hidden first so it does not cover the menu.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                menuController.toggleMenu();
                break;
            default:
                break;
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position whose fragment is not yet in the
     * fragment manager, so each page is created once per manager.
     */
    public final class TransactionPagerAdapter extends FragmentPagerAdapter {
        public TransactionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is purchase and 1 is sale, the "type" TradeOrderFragment reads.
            return TradeOrderFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }
}
