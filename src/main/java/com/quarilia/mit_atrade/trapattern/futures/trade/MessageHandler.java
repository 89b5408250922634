/*
 * Handler that passes every message to PreOrdersFragment.handleLoadResult; the fragment hands it
 * to the TradeHelper it creates.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.os.Handler;
import android.os.Message;

final class MessageHandler
  extends Handler
{
  final PreOrdersFragment fragment;
  
  MessageHandler(PreOrdersFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    fragment.handleLoadResult(message);
  }
}
