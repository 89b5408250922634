package com.quarilia.mit_atrade.trapattern.futures.trade;

import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyDealFragment;

/**
 * 交易：成交（AtyFragmentTransaction 第 4 页）。The JQ deal page (deal detail and deal summary
 * over TradeHelper, layout jq_trade_deal) is XsjyDealFragment, so this page hands out that one.
 */
public final class SummaryFragment {

    /**
     * Private so the class is used only through newInstance.
     */
    private SummaryFragment() {
    }

    public static BaseFragment newInstance() {
        // Each call returns a new XsjyDealFragment; nothing is cached here.
        return XsjyDealFragment.newInstance();
    }
}
