/*
 * Routes clicks on the stop-profit/stop-loss screen to static helpers on StopProfitLossFragment:
 * price steppers, quantity steppers, the expiry date picker and submit. Each price button picks a
 * lower and an upper bound from the fragment's limit-down, market (newPrice) and limit-up prices
 * according to the position side. It then passes those bounds, the direction and the target edit
 * box to changePrice. All fragment fields are read at click time, so they must be filled before
 * the buttons are used.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.view.View;

import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 止盈止损界面按钮单击监听器：价格和数量加减、选择失效日期、提交
 */
final class StopProfitLossClickListener implements View.OnClickListener {

    /**
     * Shared by every branch; each helper is static and takes this fragment as its first argument.
     */
    final StopProfitLossFragment fragment;

    StopProfitLossClickListener(StopProfitLossFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Ids not listed here fall to the default branch and are ignored.
        switch (v.getId()) {
            case R.id.xg_zszy_btn_price_loss_reduce:
                changeStopLoss(false);
                break;
            case R.id.xg_zszy_btn_price_loss_raise:
                changeStopLoss(true);
                break;
            case R.id.xg_zszy_btn_price_profit_reduce:
                changeStopProfit(false);
                break;
            case R.id.xg_zszy_btn_price_profit_raise:
                changeStopProfit(true);
                break;
            case R.id.xg_zszy_btn_num_reduce:
                // Both quantity buttons pass holdQuantity and numEdit; only the direction flag
                // differs.
                StopProfitLossFragment.changeQuantity(fragment, fragment.holdQuantity, false, fragment.numEdit);
                break;
            case R.id.xg_zszy_btn_num_raise:
                StopProfitLossFragment.changeQuantity(fragment, fragment.holdQuantity, true, fragment.numEdit);
                break;
            // The date text and its button share one branch, so either opens the picker seeded
            // with the current invalidDate.
            case R.id.tv_invalid_date:
            case R.id.btn_select_invalid_date:
                StopProfitLossFragment.showDatePicker(fragment, fragment.invalidDate);
                break;
            case R.id.xg_zszy_btn_submit:
                StopProfitLossFragment.confirmSubmit(fragment);
                break;
            default:
                break;
        }
    }

    /**
     * The stop-loss range follows the position side, as confirmSubmit checks it: limit-down to
     * market for a purchase (1), market to limit-up for a sale (2).
     */
    private void changeStopLoss(boolean raise) {
        // Example: side 1, limit-down 9.00 and market 10.00 pass 9.00 and 10.00 as the bounds, so
        // stop-loss stays below market for a purchase.
        if (fragment.side == 1) {
            StopProfitLossFragment.changePrice(fragment, fragment.limitDownPrice, fragment.newPrice, raise,
                    fragment.stopLossEdit);
        } else if (fragment.side == 2) {
            StopProfitLossFragment.changePrice(fragment, fragment.newPrice, fragment.limitUpPrice, raise,
                    fragment.stopLossEdit);
        } else {
            // Any side other than 1 or 2 falls back to the full limit-down to limit-up band.
            StopProfitLossFragment.changePrice(fragment, fragment.limitDownPrice, fragment.limitUpPrice, raise,
                    fragment.stopLossEdit);
        }
    }

    /**
     * The stop-profit range: market to limit-up for a purchase (1), limit-down to market for a
     * sale (2).
     */
    private void changeStopProfit(boolean raise) {
        // Mirrors changeStopLoss with the bounds swapped: for side 1 the market price becomes the
        // lower bound, so stop-profit sits above market.
        if (fragment.side == 1) {
            StopProfitLossFragment.changePrice(fragment, fragment.newPrice, fragment.limitUpPrice, raise,
                    fragment.stopProfitEdit);
        } else if (fragment.side == 2) {
            StopProfitLossFragment.changePrice(fragment, fragment.limitDownPrice, fragment.newPrice, raise,
                    fragment.stopProfitEdit);
        } else {
            // Unknown sides again get the whole daily limit band.
            StopProfitLossFragment.changePrice(fragment, fragment.limitDownPrice, fragment.limitUpPrice, raise,
                    fragment.stopProfitEdit);
        }
    }
}
