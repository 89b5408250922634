/*
 * Fetches article pages, lists and details from the CSP endpoint through AdapterClient.requestCsp
 * instead of the inherited callAdapter. Each public static method supplies an adapter code and
 * delegates to fetchArticle, so none of them needs an instance.
 */
package com.quarilia.mit_atrade.adapter;

import com.quarilia.mit_atrade.commons.exception.ResponseException;

import java.util.HashMap;
import java.util.Map;

/**
 * describe:文章数据请求适配器
 */
public final class ArticleAdapter extends AbstractAdapter
{

    /**
     * The stored path is unused by the static methods below, which pass the same path directly.
     */
    public ArticleAdapter()
    {
        super("yshArticleAdapter?");
    }

    /**
     * 追加adapter
     * @param sysMap 系统变量
     * @param adapter 适配器类型
     * @return Map
     */
    private static Map<String, Object> fetchArticle(Map<String, String> sysMap, String adapter)
    {
        if(sysMap == null)
        {
            sysMap = new HashMap<>();
        }
        // The caller's map, when given, keeps the ADAPTER entry after the call.
        sysMap.put("ADAPTER", adapter);
        Map<String, Object> respData = new HashMap<>();
        try
        {
            //请求Adapter
            respData = AdapterClient.requestCsp("yshArticleAdapter?", sysMap);
        }
        catch (ResponseException e)
        {
            // A failed request is printed, and the empty map is returned.
            e.printStackTrace();
        }
        return respData;
    }

    /**
     * 查询页面中文章数据
     * @param sysMap 系统变量
     * @return Map
     */
    public static Map<String, Object> queryArticle(Map<String, String> sysMap)
    {
        return fetchArticle(sysMap, "YSH4110");
    }

    /**
     * 查询文章列表
     * @param sysMap 系统变量
     * @return Map
     */
    public static Map<String, Object> queryArticleList(Map<String, String> sysMap)
    {
        return fetchArticle(sysMap, "YSH4111");
    }

    /**
     * 查询文章明细
     * @param sysMap 系统变量
     * @return Map
     */
    public static Map<String, Object> queryArticleDetail(Map<String, String> sysMap)
    {
        return fetchArticle(sysMap, "YSH4105");
    }
}
