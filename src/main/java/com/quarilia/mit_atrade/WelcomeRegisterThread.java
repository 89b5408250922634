/*
 * Worker thread that reports the device details held by AtyWelcome through CommonAdapter, waits
 * for ATradeApp's ware map to fill if the report succeeded, then hands the response to the welcome
 * screen's handler as one message.
 */
package com.quarilia.mit_atrade;

import android.os.Message;

import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.trapattern.common.model.RegisterRequest;

import java.util.HashMap;
import java.util.Map;

final class WelcomeRegisterThread extends Thread
{
    final AtyWelcome welcome;

    WelcomeRegisterThread(AtyWelcome atywelcome) {
        super();
        welcome = atywelcome;
    }

    @Override
    public final void run()
    {
        // The message is taken from msgHandler up front so either outcome is posted to the same
        // target.
        Message msgTmp = welcome.msgHandler.obtainMessage(0x2b67);
        RegisterRequest request = new RegisterRequest(welcome.brand,welcome.model,welcome.os ,welcome.osVersion,"4.7",welcome.resolution,welcome.density,welcome.uniqueId,welcome.osId,welcome.versionName,"A");
        CommonAdapter adapter = new CommonAdapter();
        // Starts as an empty map, so a report that throws still leaves a non-null response to
        // check and send.
        Map<String,Object> response = new HashMap<String,Object>();
        try{
            response = adapter.reportDeviceInfo(request);
        }
        catch(Exception e){
            e.printStackTrace();
            msgTmp.obj = "注册手机发生异常" + e.getMessage();
        }
        if (ViewFormatUtils.isSuccess(response))
        {
            // wait for the ware data to finish loading, at most about 20 rounds
            int j = 0;
            // Polls every 200 ms and stops once expectedWareCount is nonzero and equals the map's
            // size (5 expected and 5 loaded ends it) or at the break when j reaches 20, which
            // comes after 21 sleeps, about 4.2 seconds.
            do
            {
                try {
                    Thread.currentThread();
                    Thread.sleep(200L);
                }
                catch (InterruptedException ie){
                    ie.printStackTrace();
                }
                if (j == 20)
                {
                    LogUtil.info(AtyWelcome.TAG, "######@@@@@@初始化页面未完成初始化工作@@@@@@######");
                    break;
                }
                j++;
            } while (ATradeApp.expectedWareCount == 0 || ATradeApp.waresByKey.size() == 0 ||
                    ATradeApp.expectedWareCount != ATradeApp.waresByKey.size());
        }
        msgTmp.obj = response;

        msgTmp.sendToTarget();
    }
}
