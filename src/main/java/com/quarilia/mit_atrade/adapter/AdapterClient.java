/*
 * Posts adapter requests to the server and turns the JSON replies into maps with a DATAS entry.
 * request and requestCompressed first write the shared ATradeApp state onto the parameter map: the
 * last action time, MODE, SIGNATURE and COMP. They then post to serverAddress plus "/MIS-Adapter/"
 * plus the action path and pass the body to parseResponse or parseResponseCompressed. A body that
 * does not start with "{" is treated as Base64-encoded ZIP and unpacked first. Both parsers throw
 * ResponseException unless the reply has a STATE key. DATAS becomes either a list of maps from an
 * array of objects, or rows from an array whose first element names the fields.
 */
package com.quarilia.mit_atrade.adapter;

import android.util.Base64;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.base.service.BaseService;
import com.quarilia.mit_atrade.commons.exception.ResponseException;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.net.HttpUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;

/**
 * describe:适配器请求客户端
 */
public class AdapterClient extends BaseService
{
    private static final String logTag = LogUtil.simpleNameOf(AdapterClient.class);

    /**
     * 将json数组字符串转换为map列表，首个元素为字段名
     *
     * @param jsonStr json数组字符串
     * @param zip 是否过滤无最新价的数据
     * @return List<Map<String, String>> 列表
     * @throws ResponseException
     */
    private static List<Map<String, String>> parseDataList(String jsonStr,boolean zip)
            throws ResponseException
    {
        // Example: [["CODE","NEWPRICE"],["A","12.5"],["B","--"]] gives {CODE=A, NEWPRICE=12.5} and
        // {CODE=B, NEWPRICE=--}; with zip true only the first row is kept.
        List<Map<String, String>> dataList = new ArrayList<>();
        try
        {
            JSONArray jsonArray = new JSONArray(jsonStr);
            // An array holding only the header row, or nothing, yields an empty list.
            if (jsonArray.length() > 1)
            {
                JSONArray keys = new JSONArray(jsonArray.get(0).toString());
                if (keys.length() > 0)
                {
                    for (int i = 1; i < jsonArray.length(); i++)
                    {
                        Map<String, String> data = new HashMap<>();
                        JSONArray values = new JSONArray(jsonArray.get(i).toString());
                        for (int j = 0; j < values.length(); j++)
                        {
                            // Values are matched to field names by position. A row longer than the
                            // header makes keys.get throw, which ends parsing and returns the rows
                            // collected so far. A shorter row just lacks the trailing keys.
                            data.put(keys.get(j).toString(), values.get(j).toString());
                        }
                        if(zip) {
                            // Rows whose NEWPRICE is "--" or "0" are dropped; a row with no
                            // NEWPRICE key is kept, since null matches neither string.
                            if(!"--".equals(data.get("NEWPRICE")) && !"0".equals(data.get("NEWPRICE"))){
                                dataList.add(data);
                            }else{//这种情况下的都是非标准单位
                                LogUtil.info(logTag,"过滤了非标准JSON数据中的======》"+data);
                            }
                        }else
                        {
                            dataList.add(data);
                        }

                    }
                }
            }
        } catch (Exception e)
        {
            // Parse errors are printed and swallowed, so a bad DATAS gives an empty or partial
            // list rather than an exception.
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * 解析服务器端返回的数据
     *
     * @param jsonStr 标准业务json字符串
     * @return Map<String, Object> {
     * KEY                  VALUE
     * STATUS               ...
     * ADAPTER              ...
     * DATAS                ...
     * }
     * @throws ResponseException
     */
    private static Map<String, Object> parseResponse(String jsonStr)
            throws ResponseException
    {
        // The raw body is logged at error level before any checks.
        LogUtil.error(logTag,"RESPONSE------"+jsonStr);
        // A null body returns null, so request hands null to its callers instead of a map.
        if (jsonStr == null)
            return null;
        // If unpacking throws IOException, the original string is parsed as is.
        if(!jsonStr.startsWith("{"))
        {
            try
            {
                jsonStr = decodeZipBase64(jsonStr);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        Map<String, Object> respData = new HashMap<>();
        Map<String, String> tMap = JsonUtils.parseToMap(jsonStr);
        // STATUS is copied into STATE, so replies that use either key pass the check below.
        if (tMap != null && tMap.containsKey("STATUS"))
        {
            tMap.put("STATE", tMap.get("STATUS"));//maps中的状态值STATUS赋给状态STATE
        }
        //不正确的json字符串，则抛出数据解析异常
        if (MapUtils.isEmpty(tMap) || !tMap.containsKey("STATE"))
        {
            // A missing map or a missing STATE is rejected with the generic error code and
            // message.
            LogUtil.error(logTag, "非按约定传递的json数据========>" + jsonStr);
            ResponseException exception = new ResponseException(ResponseException.ERROR_CODE, ResponseException.ERROR_MESSAGE);
            throw exception;
        }
        LogUtil.error(logTag,"MAPS------:"+tMap.toString());
        // Every top-level value is copied as a string first; DATAS is then replaced by its parsed
        // form, except for MT1003.
        respData.putAll(tMap);
        if (MapUtils.hasValue(tMap,"DATAS"))
        {
            // For MT1003, DATAS stays a string. A non-empty value that does not start with "[" is
            // wrapped, so {"a":1} becomes [{"a":1}]; "[]" is left unchanged.
            if("MT1003".equals(tMap.get("ADAPTER")))
            {
                    if(!"[]".equals(tMap.get("DATAS")))
                    {
                        if(!tMap.get("DATAS").startsWith("["))
                        {
                            tMap.put("DATAS", "["+tMap.get("DATAS")+"]");
                        }
                        else
                        {
                            tMap.put("DATAS",tMap.get("DATAS").toString());
                        }
                    }
                LogUtil.error(logTag,"MAPSNEW------:"+tMap.toString());
                respData.putAll(tMap);
            }
            else
            {
                // For every other adapter, DATAS must be an array of JSON objects, each parsed
                // into one map.
                respData.put("DATAS", parseJsonList(tMap.get("DATAS").toString()));
            }
        }
        else if(MapUtils.hasValue(tMap,"DATES"))
        {
            respData.put("DATAS", parseJsonList(tMap.get("DATES").toString()));
        }
        else
        {
            // With no data, DATAS is an empty list rather than a missing key.
            respData.put("DATAS", new ArrayList<Map<String,String >>());
        }
        return respData;
    }
    /**
     * 解析返回值，DATAS 为首行是字段名的数组
     *
     * @param jsonStr
     * @return
     * @throws ResponseException
     */
    private static Map<String, Object> parseResponseCompressed(String jsonStr,Boolean zip)
            throws ResponseException
    {
        if (jsonStr == null)
            return null;
        if(!jsonStr.startsWith("{"))
        {
            try
            {
                jsonStr = decodeZipBase64(jsonStr);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                LogUtil.error(logTag,"解压缩数据发生异常："+e.getMessage());
            }
        }
        Map<String, Object> respData = new HashMap<>();
        // Unlike parseResponse, STATUS is not copied into STATE here, so only replies that carry
        // STATE itself pass.
        Map<String, String> tMap = JsonUtils.parseToMap(jsonStr);
        //不正确的json字符串，则抛出数据解析异常
        if (MapUtils.isEmpty(tMap) || !tMap.containsKey("STATE"))
        {
            LogUtil.error(logTag, "非按约定传递的json数据========>" + jsonStr);
            ResponseException exception = new ResponseException(ResponseException.ERROR_CODE, ResponseException.ERROR_MESSAGE);
            throw exception;
        }
        respData.putAll(tMap);
        if (MapUtils.hasValue(tMap,"DATAS"))
        {
            // When the reply names an ADAPTER, DATAS is kept as the raw string. Otherwise it is
            // read as a header-row array, with NEWPRICE filtering when zip is true.
            if(tMap.containsKey("ADAPTER"))
            {
                respData.put("DATAS", tMap.get("DATAS").toString());
            }else
            {
                respData.put("DATAS", parseDataList(tMap.get("DATAS").toString(),zip));
            }
        }
        else
        {
            respData.put("DATAS", new ArrayList<Map<String,String >>());
        }
        return respData;
    }

    /**
     * 发送请求数据，请求适配器字符串通用方法
     * @param actionUrl  实际请求的适配器地址
     * @param requestDto 请求参数
     * @return
     * @throws ResponseException
     */
    public static Map<String, Object> request(String actionUrl, Map<String, String> requestDto)
            throws ResponseException
    {
        // A non-null map passed in is changed in place by the puts below.
        if (requestDto == null)
        {
            requestDto = new HashMap<>();
        }
        //判断报价接口 是否记录最近报价请求时间
        if (!"MT2005".equals(requestDto.get("ADAPTER"))&&!"MTXHFS1013".equals(requestDto.get("ADAPTER")) && !"MTXHFS1005".equals(requestDto.get("ADAPTER")) && !"MTXHFS1010".equals(requestDto.get("ADAPTER")) && !"MTXHFS1017".equals(requestDto.get("ADAPTER"))) {
            // The last action time is refreshed for every adapter except the five listed quote
            // codes, and only when the current pattern has a trader id.
            if (ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType).getTraderId() != null) {
                ATradeApp.tradeConfig.setLastActionTime(System.currentTimeMillis());
            }
        }
        //设置当前交易模式
        if(PatternType.NFXG == ATradeApp.patternType && (requestDto.get("ADAPTER").startsWith("MT2") || "MT1007".equals(requestDto.get("ADAPTER"))))
        {
            // In NFXG mode, adapters starting with MT2 and MT1007 are sent as JQ. ADAPTER must be
            // present in that mode, or startsWith is called on null.
            requestDto.put("MODE",PatternType.JQ.toString());
        }else if(PatternType.SALE == ATradeApp.patternType){ // 销售模式
            requestDto.put("MODE","XS");
        }else
        {
            requestDto.put("MODE", ATradeApp.patternType.toString());
        }

        // SIGNATURE is added only when one is set, unlike requestCompressed, which puts it even
        // when it is null.
        if(null != ATradeApp.tradeConfig.getSignature())
        {
            //设置请求签名
            requestDto.put("SIGNATURE", ATradeApp.tradeConfig.getSignature());
        }
        requestDto.put("COMP","N");

        String responseJson = HttpUtils.post(ATradeApp.serverAddress + "/MIS-Adapter/" + actionUrl, requestDto);
        Map<String, Object> resp = parseResponse(responseJson);
        return resp;
    }
    /**
     * 请求并合并JQ与XS的返回数据
     * @param baseUser 请求地址
     * @param requestDto 请求参数
     * @param zip 是否过滤无最新价的数据
     * @return
     * @throws ResponseException
     */
    public static Map<String, Object> requestAndParse(String baseUser, Map<String, String> requestDto,Boolean zip) throws ResponseException {
        // The full URL comes from the caller, and no MODE or SIGNATURE is added here, so the
        // caller must set them. A null map is posted as an empty one.
        String responseJson = HttpUtils.post(baseUser, requestDto == null?new HashMap():requestDto);
        Map<String, Object> respData = new HashMap<>();
        Map<String, String> tMap = JsonUtils.parseToMap(responseJson);
        // Only an unparseable top-level body is rejected; the STATE check applies to each JQ or XS
        // section instead.
        if (tMap == null)
        {
            LogUtil.error(logTag, "非按约定传递的json数据========>" + responseJson);
            throw new ResponseException(ResponseException.ERROR_CODE, ResponseException.ERROR_MESSAGE);
        }
        //合并返回数据
        List<Map<String, String>> respDataList = new ArrayList<>();
        // Each section's scalar values are copied into the result. XS is copied after JQ, so XS
        // wins where keys clash, while both sections add their rows.
        if (tMap.containsKey("JQ"))
        {
            if(null != tMap.get("JQ"))
            {
                Map<String, String> JQMaps = JsonUtils.parseToMap(tMap.get("JQ"));
                //不正确的json字符串，则抛出数据解析异常
                if (MapUtils.isEmpty(JQMaps) || !JQMaps.containsKey("STATE"))
                {
                    LogUtil.error(logTag, "非按约定传递的json数据========>" + responseJson);
                    ResponseException exception = new ResponseException(ResponseException.ERROR_CODE, ResponseException.ERROR_MESSAGE);
                    throw exception;
                }
                respData.putAll(JQMaps);
                if (MapUtils.hasValue(JQMaps,"DATAS"))
                {
                    //解析DATAS
                    respDataList.addAll(parseDataList(JQMaps.get("DATAS").toString(),zip));
                }
                else
                {
                    respData.put("DATAS", new ArrayList<Map<String,String >>());
                }
            }
        }
        if (tMap.containsKey("XS"))
        {
            if(null != tMap.get("XS"))
            {
                Map<String, String> XSMaps = JsonUtils.parseToMap(tMap.get("XS"));
                //不正确的json字符串，则抛出数据解析异常
                if (MapUtils.isEmpty(XSMaps) || !XSMaps.containsKey("STATE"))
                {
                    LogUtil.error(logTag, "非按约定传递的json数据========>" + responseJson);
                    ResponseException exception = new ResponseException(ResponseException.ERROR_CODE, ResponseException.ERROR_MESSAGE);
                    throw exception;
                }
                respData.putAll(XSMaps);
                if (MapUtils.hasValue(XSMaps,"DATAS"))
                {
                    //解析DATAS
                    respDataList.addAll(parseDataList(XSMaps.get("DATAS").toString(),zip));
                }
                else
                {
                    respData.put("DATAS", new ArrayList<Map<String,String >>());
                }
            }
        }
        // DATAS ends up as the combined rows, JQ before XS. Example: 2 JQ rows and 3 XS rows give
        // 5 maps, with STATE taken from XS. If neither section is present, the result holds only
        // an empty DATAS.
        respData.put("DATAS", respDataList);
        return respData;
    }

    /**
     * 将json数组字符串转换为map列表
     *
     * @param jsonStr 常规json数组字符串
     * @return List<Map<String, String>> 列表
     * @throws ResponseException
     */
    private static List<Map<String, String>> parseJsonList(String jsonStr)
            throws ResponseException
    {
        // A null or empty string yields an empty list. Any element that fails to parse turns into
        // a ResponseException, unlike parseDataList, which swallows errors.
        List<Map<String, String>> dataList = new ArrayList<>();
        if (!StringUtils.isEmpty(jsonStr))
        {
            try
            {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                        dataList.add(JsonUtils.parseToMap(jsonArray.get(i).toString()));
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                LogUtil.error(logTag, "非法JSON数组字符串======>" + jsonStr);
                ResponseException exception = new ResponseException(ResponseException.ERROR_CODE, ResponseException.ERROR_MESSAGE);
                throw exception;
            }
        }
        return dataList;
    }

    /**投顾发送请求数据，请求适配器字符串通用方法
     * @param actionUrl  实际请求的适配器地址
     * @param requestDto 请求参数
     * @return
     * @throws ResponseException
     */
    public static Map<String, Object> requestCsp(String actionUrl, Map<String, String> requestDto)
            throws ResponseException
    {
        // Posts to a separate fixed CSP endpoint with a fixed signature and no MODE or COMP. The
        // last action time is refreshed for every adapter code when a trader id is set.
        if (requestDto == null)
        {
            requestDto = new HashMap<>();
        }
        //判断报价接口 是否记录最近报价请求时间
        if(ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType).getTraderId() != null){
            ATradeApp.tradeConfig.setLastActionTime(System.currentTimeMillis());
        }
        //设置请求签名
        requestDto.put("SIGNATURE", "YOUR_CSP_SIGNATURE");
        String responseJson = HttpUtils.post("http://csp-server.example:81/app/CSP-Adapter/" + actionUrl, requestDto);
        return parseResponse(responseJson);
    }

    /**
     * Adds the same values as request, but its exclusion list leaves out MTXHFS1010, it puts
     * SIGNATURE even when null, and it parses with parseResponseCompressed.
     */
    public static Map<String, Object> requestCompressed(String actionUrl, Map<String, String> requestDto,Boolean zip)
            throws ResponseException
    {
        if (requestDto == null)
        {
            requestDto = new HashMap<>();
        }
        //判断报价接口 是否记录最近报价请求时间
        if (!"MT2005".equals(requestDto.get("ADAPTER"))&& !"MTXHFS1013".equals(requestDto.get("ADAPTER")) && !"MTXHFS1005".equals(requestDto.get("ADAPTER"))  && !"MTXHFS1017".equals(requestDto.get("ADAPTER"))) {
            if (ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType).getTraderId() != null) {
                ATradeApp.tradeConfig.setLastActionTime(System.currentTimeMillis());
            }
        }
        //设置当前交易模式
        if (PatternType.NFXG == ATradeApp.patternType && (requestDto.get("ADAPTER").startsWith("MT2") || "MT1007".equals(requestDto.get("ADAPTER")))) {
            requestDto.put("MODE", PatternType.JQ.toString());
        } else if(PatternType.SALE == ATradeApp.patternType){ // 销售模式
            requestDto.put("MODE","XS");
        }
        else
        {
            requestDto.put("MODE", ATradeApp.patternType.toString());
        }
        //设置请求签名
        requestDto.put("SIGNATURE", ATradeApp.tradeConfig.getSignature());
        requestDto.put("COMP","N");
        String responseJson = HttpUtils.post(ATradeApp.serverAddress + "/MIS-Adapter/" + actionUrl, requestDto);
        return parseResponseCompressed(responseJson,zip);
    }

    /**
     * 解压缩
     * 1:Base64转byte[]
     * 2:ZIP-解压缩
     * @param content
     * @return
     * @throws IOException
     */
    private static String decodeZipBase64(String content) throws IOException
    {
        String tr = null;
        // Malformed Base64 raises IllegalArgumentException, which is not an IOException and so is
        // not caught by the callers' catch blocks.
        byte[] buf = Base64.decode(content, Base64.DEFAULT);
        if(null != buf)
        {
            ByteArrayInputStream bais = null;
            ByteArrayOutputStream baos = null;
            ZipInputStream zin = null;
            try
            {
                baos = new ByteArrayOutputStream();
                bais = new ByteArrayInputStream(buf);
                zin = new ZipInputStream(bais);
                // Only the first ZIP entry is read, in 1024-byte chunks, and decoded as UTF-8.
                zin.getNextEntry();
                byte[] b = new byte[1024];
                int b2;
                while((b2=zin.read(b))!=-1)
                {
                    baos.write(b, 0, b2);
                }
                tr = baos.toString("UTF-8");
            }
            catch (IOException e)
            {
                // 解压失败时返回 null
            }
            finally
            {
                // Each stream is closed in its own try block, so a failure closing one does not
                // stop the others from closing.
                if(null != zin)
                {
                    try
                    {
                        zin.close();
                    }
                    catch (IOException e)
                    {
                        // 忽略关闭异常
                    }
                }
                if(null != bais)
                {
                    try
                    {
                        bais.close();
                    }
                    catch (IOException e)
                    {
                        // 忽略关闭异常
                    }
                }
                if(null != baos)
                {
                    try
                    {
                        baos.close();
                    }
                    catch (IOException e)
                    {
                        // 忽略关闭异常
                    }
                }
            }
        }
        // Returns null when the unpacking fails partway.
        return tr;
    }
}
