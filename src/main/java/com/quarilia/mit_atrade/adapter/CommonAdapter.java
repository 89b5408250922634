/*
 * Sends server-wide requests, such as initial data, device registration, version lookup and other
 * MT10xx codes, through a private callAdapter. That method sets ADAPTER and uses the inherited
 * send, so every request gets MODE and SIGNATURE from AdapterClient.request and is parsed by
 * parseResponse. A ResponseException is printed and an empty map returned, so callers must check
 * the result rather than catch an exception.
 */
package com.quarilia.mit_atrade.adapter;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.exception.ResponseException;
import com.quarilia.mit_atrade.trapattern.common.model.RegisterRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * describe:通用适配器
 */
public class CommonAdapter extends AbstractAdapter
{
    private static final String logTag = LogUtil.simpleNameOf(CommonAdapter.class);

    public CommonAdapter()
    {
        super("commonAdapter.action?");
    }

    /**
     * Takes two arguments, so it overloads rather than overrides the inherited three-argument
     * callAdapter, and it has no zip or MT2002 routing.
     */
    private Map<String, Object> callAdapter(Map<String, String> requestParam, String adapter)
    {
        if(requestParam == null)
        {
            requestParam = new HashMap<>();
        }
        requestParam.put("ADAPTER", adapter);
        Map<String, Object> respData = new HashMap<>();
        try
        {
            //请求Adapter
            respData = send(requestParam);
        }
        catch (ResponseException e)
        {
            // On failure the empty map created above is returned.
            e.printStackTrace();
        }
        return respData;
    }

    /**
     * 获取服务器初始化数据
     * @return Map<String, Object>
     */
    public final Map<String, Object> loadInitData()
    {
        // A null map is replaced by a new one inside callAdapter.
        return this.callAdapter(null, "MT1005");
    }

    /**
     * 终端安装信息与服务器进行同步
     * @param dto 终端信息
     * @return Map<String, Object>
     */
    public final Map<String, Object> reportDeviceInfo(RegisterRequest dto)
    {
        // A new map is built, so only these eleven device fields are sent, plus the values the
        // client adds. dto must not be null. Density goes under the MIDU key.
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("BRAND", dto.getBrand());
        requestParam.put("MODEL", dto.getModel());
        requestParam.put("OS", dto.getOs());
        requestParam.put("OSVERSION", dto.getOsVersion());
        requestParam.put("SCREEN", dto.getScreen());
        requestParam.put("RESOLUTION", dto.getResolution());
        requestParam.put("MIDU", dto.getDensity());
        requestParam.put("UQID", dto.getUniqueId());
        requestParam.put("OSID", dto.getOsId());
        requestParam.put("TVERSION", dto.getTerminalVersion());
        requestParam.put("TYPE", dto.getType());
        return this.callAdapter(requestParam, "MT1001");
    }

    /**
     *邀请注册数据查询
     * @param sysMap sysMap
     * @return Map
     */
    public final Map<String, Object> queryMt1002(Map<String, String> sysMap)
    {
        return this.callAdapter(sysMap, "MT1002");
    }

    /**
     *版本查询
     * @return Map
     */
    public final Map<String, Object> queryMt1006()
    {
        return this.callAdapter(null, "MT1006");
    }

    /**
     * 交易信息查询
     * @return Map<String, Object>
     */
    public final Map<String, Object> queryMt1003(Map<String, String> sysMap)
    {
        // For MT1003, parseResponse leaves DATAS as a JSON array string rather than a list of
        // maps, so callers must parse it themselves.
        Map<String, Object> respData = this.callAdapter(sysMap, "MT1003");
        return respData ;
    }

    /**
     * 请求MT1009
     * @return Map<String, Object>
     */
    public final Map<String, Object> queryMt1009()
    {
        return this.callAdapter(null, "MT1009");
    }
    /**
     * 请求MT1011
     * @return Map<String, Object>
     */
    public final Map<String, Object> queryMt1011(Map<String, String> sysMap)
    {
        return this.callAdapter(sysMap, "MT1011");
    }

    /**
     * 请求MT1010
     * @return Map<String, Object>
     */
    public final Map<String, Object> queryMt1010(Map<String, String> requestParam)
    {
        return this.callAdapter(requestParam, "MT1010");
    }
    /**
     * 请求MT1004
     * @return Map<String, Object>
     */
    public final Map<String, Object> queryMt1004(Map<String, String> requestParam)
    {
        return this.callAdapter(requestParam, "MT1004");
    }

    /**
     * 请求MT1008
     * @return Map<String, Object>
     */
    public final Map<String, Object> queryMt1008(Map<String, String> requestParam)
    {
        return this.callAdapter(requestParam, "MT1008");
    }
}
