/*
 * Base class for adapters that each post to one server action path. A subclass passes that path to
 * the constructor and calls callAdapter with an adapter code. callAdapter writes the code into the
 * parameter map under ADAPTER and sends it through one of AdapterClient's static request methods.
 * Which method is used depends on the zip flag, on the MT2002 code and on the shared
 * ATradeApp.specialOptional flag. A ResponseException is printed and turned into an empty map
 * instead of being passed to the caller.
 */
package com.quarilia.mit_atrade.adapter;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.exception.ResponseException;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;

import java.util.HashMap;
import java.util.Map;

/**
 * describe:客户端抽象适配器
 */
public abstract  class AbstractAdapter
{
    protected AdapterClient client;
    private String actionUrl;

    /**
     * actionUrl is the path segment that every request from this instance is appended to after the
     * server address.
     */
    protected AbstractAdapter(String actionUrl)
    {
        this.actionUrl = actionUrl;
        client = new AdapterClient();
    }

    /**
     * 请求指定路径下的adapter
     * @param param HashMap kv对参数
     */
    private Map<String, Object> requestRaw(Map<String, String> param, Boolean zip) throws ResponseException
    {
        // Goes through requestCompressed, so the reply is parsed by parseResponseCompressed, where
        // zip controls the NEWPRICE row filter.
        return AdapterClient.requestCompressed(actionUrl, param,zip);
    }

    /**
     * 调用交易适配器的通用方法
     * @param sysMap 系统变量
     * @param adapter 适配器类型
     * @return Map
     */
    protected final Map<String, Object> callAdapter(Map<String, String> sysMap, String adapter,boolean zip)
    {
        // A non-null caller map is changed in place: ADAPTER, and later MODE, SIGNATURE and COMP,
        // stay in it after the call.
        if(sysMap == null)
        {
            sysMap = new HashMap<>();
        }
        sysMap.put("ADAPTER", adapter);
        Map<String, Object> respData = new HashMap<>();
        if("MT2002".equals(adapter))
        {
            // The MT2002 zip route uses requestAndParse, which adds no MODE or SIGNATURE itself,
            // so both are set here; SALE is sent as XS and other modes by name.
            if(ATradeApp.specialOptional)
            {
                //签名
                if(null != ATradeApp.tradeConfig.getSignature())
                    sysMap.put("SIGNATURE", ATradeApp.tradeConfig.getSignature());
                //交易模式
                if(ATradeApp.patternType.equals(PatternType.SALE)){
                    sysMap.put("MODE", "XS");
                }else{
                    sysMap.put("MODE", ATradeApp.patternType.toString());
                }
                try
                {
                    // Every branch passes false as the filter flag, so zip only picks the route
                    // here and never turns on NEWPRICE filtering.
                    if(zip){
                        respData =  AdapterClient.requestAndParse(ATradeApp.serverAddress + "/MIS-Adapter/" + actionUrl, sysMap,false);
                    }else{
                        //请求Adapter
                        respData = send(sysMap);
                    }
                }
                catch (ResponseException e)
                {
                    // On failure the empty map created above is returned unchanged.
                    e.printStackTrace();
                }
            }else
            {
                try
                {
                    if(zip){
                        respData =  requestRaw(sysMap,false);
                    }else{
                        //请求Adapter
                        respData = send(sysMap);
                    }
                }
                catch (ResponseException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            try
            {
                if(zip){
                    respData =  requestRaw(sysMap,false);
                }else{
                    //请求Adapter
                    respData = send(sysMap);
                }
            }
            catch (ResponseException e)
            {
                e.printStackTrace();
            }
        }
        return respData;
    }

    /**
     * 请求指定路径下的adapter
     * @param param HashMap kv对参数
     */
    public final Map<String, Object> send(Map<String, String> param) throws ResponseException
    {
        // AdapterClient.request stamps the shared mode, signature and COMP values, then parses the
        // reply with parseResponse.
        return AdapterClient.request(actionUrl, param);
    }
}
