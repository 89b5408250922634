/*
 * Background task started once the socket service connects: after a short pause it uses the
 * welcome screen's socketService to request ware information, or to send the stored subscribe
 * command instead.
 */
package com.quarilia.mit_atrade;

import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;

final class WelcomeBindRunnable implements Runnable
{
    final WelcomeServiceConnection connection;

    WelcomeBindRunnable(WelcomeServiceConnection servicehandler){
        this.connection = servicehandler;
    }

    @Override
    public final void run()
    {
        try {
            Thread.currentThread();
            // The 200 ms pause runs on this worker thread rather than the main thread.
            Thread.sleep(200L);
            LogUtil.info(AtyWelcome.TAG, "######@@@@@@启动订阅，获取品种信息@@@@@@######");
            // An empty ATradeApp.subscribeCommand sends getWareInfo; otherwise the saved command
            // is sent as is.
            if (ATradeApp.subscribeCommand.equals(""))
                connection.welcome.socketService.sendMessage("getWareInfo");
            else
                connection.welcome.socketService.sendMessage(ATradeApp.subscribeCommand);
        }
        catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        catch (RemoteException e) {
            LogUtil.error(AtyWelcome.TAG, "2、行情订阅品种异常========>");
            e.printStackTrace();
        }
    }
}
