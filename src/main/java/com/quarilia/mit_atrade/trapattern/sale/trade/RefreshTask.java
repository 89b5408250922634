/*
 * Timer task that SaleTradeFragment schedules every 5 seconds. On the Timer's own thread it
 * re-queries the selected ware's detail, and it does nothing until a ware is selected.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
  final SaleTradeFragment fragment;
  
  RefreshTask(SaleTradeFragment fragment) {this.fragment = fragment; }
  
  @Override
  final public void run() {
    // 刷新品种
    if (fragment.selectedWare != null)
      fragment.dataLoader.queryWareDetail(fragment.selectedWare.get("WAREID"));
  }      
}
