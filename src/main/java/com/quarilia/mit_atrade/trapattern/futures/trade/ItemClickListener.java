/*
 * Opens the transfer dialog for the tapped row of the detail list and records that row's index in
 * selectedPosition.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
  
  final PreOrdersFragment fragment;
  
  ItemClickListener(PreOrdersFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // List position 1 maps to index 0 of ordersDetailData; a tap reporting position 0 would give
    // index -1.
    Map<String, String> mapData = (Map)fragment.ordersDetailData.get(position - 1);
    
    fragment.selectedPosition = (position - 1);
    fragment.showTransferDialog(mapData);
  }
}
