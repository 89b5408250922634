/*
 * Negative-button handler for the transfer dialog; it only dismisses the dialog, so nothing is
 * submitted.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
  
  final PreOrdersFragment fragment;
  
  CancelClickListener(PreOrdersFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
