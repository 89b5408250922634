package com.quarilia.mit_atrade.adapter;

import java.util.Map;

/**
 * 资金适配器
 */
public final class FundsAdapter extends AbstractAdapter
{

    /**
     * Every query here passes zip=false and a non-MT2002 code, so it always goes through send.
     * That applies the standard parser and adds MODE, SIGNATURE and COMP.
     */
    public FundsAdapter()
    {
        super("fundsAdapter.action?");
    }

    /**
     * 客户资金查询
     *
     * @param sysMap sysMap
     * @return Map
     */
    public final Map<String, Object> queryAccountFunds(Map<String, String> sysMap)
    {
        // ADAPTER is written into the given sysMap. A failed request returns an empty map rather
        // than throwing.
        return this.callAdapter(sysMap, "MTZJ9001", false);
    }

    /**
     * 客户资金查询
     *
     * @param sysMap sysMap
     * @return Map
     */
    public final Map<String, Object> queryFundDetail(Map<String, String> sysMap)
    {
        return this.callAdapter(sysMap, "MTZJ90012", false);
    }

    /**
     * 转入申请查询
     *
     * @param sysMap sysMap
     * @return Map
     */
    public final Map<String, Object> queryTransferIn(Map<String, String> sysMap)
    {
        return this.callAdapter(sysMap, "MTZJ9004", false);
    }

    /**
     * 转出申请查询
     *
     * @param sysMap sysMap
     * @return Map
     */
    public final Map<String, Object> queryTransferOut(Map<String, String> sysMap)
    {
        return this.callAdapter(sysMap, "MTZJ90013", false);
    }

    /**
     * 客户银行卡信息列表
     *
     * @param sysMap sysMap
     * @return Map
     */
    public final Map<String, Object> queryBankList(Map<String, String> sysMap)
    {
        return this.callAdapter(sysMap, "MTZJ9005", false);
    }

    /**
     * 资金流水查询
     *
     * @param sysMap sysMap
     * @return Map
     */
    public final Map<String, Object> queryFundFlow(Map<String, String> sysMap)
    {
        return this.callAdapter(sysMap, "MTZJ90011", false);
    }

    /**
     * 资金余额
     *
     * @param sysMap sysMap
     * @return Map
     */
    public final Map<String, Object> queryBalance(Map<String, String> sysMap)
    {
        return this.callAdapter(sysMap, "MTZJ9002", false);
    }

    /**
     * 银行转账开放状态查询
     *
     * @param sysMap sysMap
     * @return Map
     */
    public final Map<String, Object> queryFundStatus(Map<String, String> sysMap)
    {
        return this.callAdapter(sysMap, "MTZJ9006", false);
    }

    /**
     * 历史资金查询
     *
     * @param sysMap sysMap
     * @return Map
     */
    public final Map<String, Object> queryFundHistory(Map<String, String> sysMap)
    {
        return this.callAdapter(sysMap, "MTZJ9003", false);
    }
}
