package com.quarilia.mit_atrade.commons.socket.kline;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * socket通讯协议字段工具类
 */
public final class MarketSocketUtils {

    /** 行情字段定义列表 */
    public static List<Map<String, String>> fieldSpecs;

    public static String logTag = "MarketSocketUtils";
    // 日期格式化：yyyy-MM-dd HH:mm:ss
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // 行情字段类型
    public static String FT_INT16 = "ftInt16";
    public static String FT_INT32 = "ftInt32";
    public static String FT_INT64 = "ftInt64";

    public static String formatDecimal(String numeric,String decimals){
        String value = "--";
        DecimalFormat df = null;
        if("0".equals(decimals)){
            df = new DecimalFormat("#,##.#");
        }else if("1".equals(decimals)){
            df = new DecimalFormat("#,##0.0");
        }else if("2".equals(decimals)){
            df = new DecimalFormat("#,##0.00");
        }

        // 无对应小数位格式或非数字时按整数格式化
        if(null != df && NumberUtils.isNumeric(numeric)){
            try {
                Number number = df.parse(numeric);
                value = df.format(number).replace(",", "");
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }else{
            df = new DecimalFormat("#,##0");
            try {
                Number number = df.parse(numeric);
                value = df.format(number).replace(",", "");
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 接口数据响应结果解析
     *
     * @param data 接口数据响应
     * @return 解析后的响应结果
     */
    public static String parseResponse(byte[] data) {
        // 响应结果
        String resultText = "";
        if(data.length < 8) {
            // 数据流长度小于包头长度时不解析
            return resultText;
        }
        // 响应结果包头--第六字节为标记位
        byte[] markData = ByteUtils.toBitArray(data[5]);
        // 处理结果标记
        LogUtil.info(logTag, "响应结果状态：" + markData[2]);
        // 压缩标记
        LogUtil.info(logTag, "响应结果压缩标记：" + markData[0]);
        // 后续包标志
        LogUtil.info(logTag, "响应结果后续包标志：" + markData[1]);
        // 协议ID
        byte[] protocolBytes = {data[2], data[3]};
        String protocolhex = ByteUtils.bytesToHex(protocolBytes).toUpperCase();
        LogUtil.info(logTag, "响应结果协议ID：" + protocolhex.substring(2) + protocolhex.substring(0,2));
        // 数据体长度
        byte[] msgBodyBytes = {data[0], data[1]};
        short msgBodyLen = ByteUtils.bytesToShort(msgBodyBytes);
        LogUtil.info(logTag, "响应结果数据体(结果为行情时含有8583包头)长度：" + msgBodyLen);

        LogUtil.debug(logTag, "响应结果状态：" + markData[2] + "；是否压缩：" + markData[0] + "；后续包标志：" + markData[1] + "；协议ID：" +
        protocolhex.substring(2) + protocolhex.substring(0,2) + "；包体大小：" + msgBodyLen);

        // 包体大小介于0~（接收数据包大小-8）
        if(msgBodyLen > (data.length - 8) || msgBodyLen <= 0) {
            // 数据流长度不够时不解析数据
            resultText = "ok";
        }else {
            if("01F0".equals(protocolhex)) {
                // 用户登陆
                try {
                    resultText = new String(data, 8, msgBodyLen, "UTF-8");
                    resultText = resultText.replace(fieldSeparator(), " ");
                    resultText = resultText.replace(recordSeparator(), ";");;
                    LogUtil.info(logTag, "登录响应结果：" + resultText);
                    if(!resultText.contains("ErrCode")) {
                        // 取出DATE字段并保存登录日期
                        String[] array = resultText.split(" ");
                        for(int j=0; j < array.length; j++) {
                            if(array[j].startsWith("DATE")) {
                                resultText = array[j];
                                break;
                            }
                        }
                        ATradeApp.tradeDate = fieldValue(resultText);
                        return resultText;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if("52F0".equals(protocolhex)) {
                try {
                    // 变更板块交易状态字段
                    resultText = new String(data, 8, msgBodyLen, "UTF-8");
                    resultText = resultText.replace(fieldSeparator(), " ");
                    resultText = resultText.replace(recordSeparator(), ";");;
                    LogUtil.info(logTag, "收到行情状态信息推送" + resultText);
                    String[] sts = resultText.split(";");
                    if(sts.length > 0) {
                        for(int i = 0; i < sts.length; i++) {
                            String[] st = null;
                            if(sts[i].contains("MID")) {
                                st = sts[i].split(" ");
                                if(st.length > 0) {
                                    String MID = "";
                                    String ST = "";
                                    for(int j = 0; j < st.length; j++) {
                                        if(st[j].contains("MID")) {
                                            MID = fieldValue(st[j]);
                                        } else if(st[j].contains("ST=")) {
                                            ST = fieldValue(st[j]);
                                        }
                                    }
                                    //板块交易状态 key板块id，value板块交易状态
                                    ATradeApp.blockTradeStates.put(MID, ST);

                                }
                            }
                        }
                        LogUtil.info(logTag, "板块交易状态：" + ATradeApp.blockTradeStates.toString());
                    }
                    resultText = "ok";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if("12F0".equals(protocolhex)) {
                // 获取板块数据
                LogUtil.info(logTag, "收到板块信息推送");
                try {
                    resultText = new String(data, 8, msgBodyLen, "UTF-8");
                    resultText = resultText.replace(fieldSeparator(), " ");
                    resultText = resultText.replace(recordSeparator(), ";");;
                    LogUtil.info(logTag, "解析得到板块信息：" + resultText);
                    String[] sts = resultText.split(";");
                    ATradeApp.blockList.clear();
                    if(sts.length > 0) {
                        for(int i = 0; i < sts.length; i++) {
                            String[] st = null;
                            if(sts[i].contains("SL")) {
                                st = sts[i].split(" ");
                                if(st.length > 0) {
                                    String BID = "";
                                    String BNAME = "";
                                    String WL = "";
                                    String SL = "";
                                    String LV = "";
                                    for(int j = 0; j < st.length; j++) {
                                        if(st[j].contains("BID")) {
                                            BID = fieldValue(st[j]);
                                        }else if(st[j].contains("SL")) {
                                            SL = fieldValue(st[j]);
                                            String[] hy = SL.split(",");
                                        }else if(st[j].contains("LV")) {
                                            LV = fieldValue(st[j]);
                                        }else if(st[j].contains("BN")) {
                                            BNAME = fieldValue(st[j]);
                                        }else if(st[j].contains("WL")) {
                                            if(st[j].split("=").length > 1) {
                                                WL = st[j].split("=")[1];
                                            }
                                        }
                                    }
                                    //BID板块id，LV
                                    ATradeApp.blockVersions.put(BID, LV);
                                    ATradeApp.blockVersion = LV;
                                    //BID板块id，SL交易时间节
                                    ATradeApp.blockTradeSessions.put(BID, SL);
                                    Map<String, String> map = new HashMap<String, String>();
                                    //板块id
                                    map.put("BID", BID);
                                    //板块名称
                                    map.put("BNAME", BNAME);
                                    ATradeApp.blockList.add(map);
                                    //BID板块id，WL品种列表
                                    ATradeApp.blockWareLists.put(BID, WL);
                                }
                            }
                        }
                        LogUtil.info(logTag, "板块信息：" + ATradeApp.blockList.toString());
                        LogUtil.info(logTag, "板块品种信息：" + ATradeApp.blockWareLists.toString());
                        LogUtil.info(logTag, "板块交易时间节信息：" + ATradeApp.blockTradeSessions.toString());
                    }
                    LogUtil.info(logTag, "获取板块信息响应结果：" + resultText);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if("50F0".equals(protocolhex)) {
                //收到清盘指令推送
                LogUtil.info(logTag, "收到清盘指令推送");
                try {
                    resultText = new String(data, 8, msgBodyLen, "UTF-8");
                    resultText = resultText.replace(fieldSeparator(), " ");
                    resultText = resultText.replace(recordSeparator(), ";");;

                    LogUtil.debug(logTag, "解析得到清盘指令信息：" + resultText);
                    String[] sts = resultText.split(";");
                    if(sts.length > 0) {
                        for(int i = 0; i < sts.length; i++) {
                            String[] st = null;
                            if(sts[i].contains("BID")) {
                                st = sts[i].split(" ");
                                String BID = "";
                                String TD = "";
                                String FD = "";
                                if(st.length > 0) {
                                    for(int j = 0; j < st.length; j++) {
                                        if(st[j].contains("BID")) {
                                            BID = fieldValue(st[j]);
                                        }else if(st[j].contains("TD")) {
                                            TD = fieldValue(st[j]);
                                        }else if(st[j].contains("FD")) {
                                            FD = fieldValue(st[j]);
                                        }
                                    }
                                    //板块交易日：TD,FD
                                    ATradeApp.blockTradeDays.put(BID, TD + "," + FD);
                                }
                            }
                        }
                        LogUtil.debug(logTag, "板块交易日信息：" + ATradeApp.blockTradeDays.toString());
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if("15F0".equals(protocolhex)) {
                //板块交易日信息推送
                LogUtil.info(logTag, "收到板块交易日信息推送");
                try {
                    resultText = new String(data, 8, msgBodyLen, "UTF-8");
                    resultText = resultText.replace(fieldSeparator(), " ");
                    resultText = resultText.replace(recordSeparator(), ";");;
                    LogUtil.debug(logTag, "解析得到板块交易日信息：" + resultText);
                    String[] sts = resultText.split(";");
                    if(sts.length > 0) {
                        for(int i = 0; i < sts.length; i++) {
                            String[] st = null;
                            if(sts[i].contains("BID")) {
                                st = sts[i].split(" ");
                                String BID = "";
                                String TD = "";
                                String FD = "";
                                if(st.length > 0) {
                                    for(int j = 0; j < st.length; j++) {
                                        if(st[j].contains("BID")) {
                                            BID = fieldValue(st[j]);
                                        }else if(st[j].contains("TD")) {
                                            TD = fieldValue(st[j]);
                                        }else if(st[j].contains("FD")) {
                                            FD = fieldValue(st[j]);
                                        }
                                    }
                                    //板块交易日：TD,FD
                                    ATradeApp.blockTradeDays.put(BID, TD + "," + FD);
                                }
                            }
                        }
                        LogUtil.debug(logTag, "板块交易日信息：" + ATradeApp.blockTradeDays.toString());
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if("13F0".equals(protocolhex)) {
                // 获取品种信息
                LogUtil.info(logTag, "收到品种信息信息推送");
                byte[] wareData = Arrays.copyOfRange(data, 8, msgBodyLen + 8);
                // 判断是否进行了压缩
                if(markData[0] == 1) {
                    // 压缩包
                    wareData = Decompressor.decompress(wareData);
                    resultText = MarketSocketUtils.parseWareList(wareData);
                }else {
                    // 不压缩，直接使用数据解析
                    resultText = MarketSocketUtils.parseWareList(wareData);
                }
            }else if("14F0".equals(protocolhex)) {
                // 获取品种交易日对应索引
                LogUtil.info(logTag, "收到品种交易日索引列表信息推送");
                try {
                    resultText = new String(data, 8, msgBodyLen, "UTF-8");
                    resultText = resultText.replace(fieldSeparator(), " ");
                    resultText = resultText.replace(recordSeparator(), ";");;
                    String[] sts = resultText.split(";");
                    LogUtil.info(logTag, "解析得到品种交易日索引列表信息：" + resultText);
                    if(sts.length > 0) {
                        for(int i = 0; i < sts.length; i++) {
                            // key=idx
                            String[] st = sts[i].split("=");
                            if(st.length > 1) {
                                ATradeApp.wareTradeDayIndexes.put(st[0], st[1]);
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if("00F1".equals(protocolhex)) {
                // 获取品种标准行情
                LogUtil.info(logTag, "收到品种标准行情信息推送");
                byte[] wareData = Arrays.copyOfRange(data, 8, msgBodyLen + 8);
                // 判断是否进行了压缩
                if(markData[0] == 1) {
                    // 压缩包，先进行解压
                    wareData = Decompressor.decompress(wareData);
                    resultText = MarketSocketUtils.parseWareRecords(wareData);
                }else {
                    // 不压缩，直接使用数据解析
                    resultText = MarketSocketUtils.parseWareRecords(wareData);
                }
            }else if("10F1".equals(protocolhex)) {
                // 获取品种当日成交明细
                LogUtil.info(logTag, "收到当日成交明细信息推送");
                byte[] wareData = Arrays.copyOfRange(data, 8, msgBodyLen + 8);
                // 判断是否进行了压缩
                if(markData[0] == 1) {
                    // 压缩包，先进行解压
                    wareData = Decompressor.decompress(wareData);
                    resultText = MarketSocketUtils.parseDealDetails(wareData);
                }else {
                    // 不压缩，直接使用数据解析
                    resultText = MarketSocketUtils.parseDealDetails(wareData);
                }
            }else if("20F1".equals(protocolhex)) {
                // 获取得到品种当日分时数据
                LogUtil.info(logTag, "获取得到品种当日分时数据");

                LogUtil.error(logTag, "------TIME------收到分时响应数据" + ATradeApp.timeFormat.format(new Date()));
                byte[] wareData = Arrays.copyOfRange(data, 8, msgBodyLen + 8);
                // 判断是否进行了压缩
                if(markData[0] == 1) {
                    // 压缩包
                    wareData = Decompressor.decompress(wareData);
                    resultText = MarketSocketUtils.parseTimeSharing(wareData);
                }else {
                    // 不压缩，直接使用数据解析
                    resultText = MarketSocketUtils.parseTimeSharing(wareData);
                }
            }else if("30F1".equals(protocolhex)) {
                // 获取得到品种当日分K数据
                LogUtil.info(logTag, "获取得到品种当日分K数据");
                byte[] wareData = Arrays.copyOfRange(data, 8, msgBodyLen + 8);
                // 判断是否进行了压缩
                if(markData[0] == 1) {
                    // 压缩包
                    wareData = Decompressor.decompress(wareData);
                    resultText = MarketSocketUtils.parseKLineMinute(wareData);
                }else {
                    // 不压缩，直接使用数据解析
                    resultText = MarketSocketUtils.parseKLineMinute(wareData);
                }
            }else if("31F1".equals(protocolhex)) {
                // 获取得到品种历史分K数据
                LogUtil.error(logTag, "------MTIME------收到历史分K响应" + ATradeApp.timeFormat.format( new Date()));
                LogUtil.error(logTag, "获取得到品种历史分K数据");
                byte[] wareData = Arrays.copyOfRange(data, 8, msgBodyLen + 8);
                // 判断是否进行了压缩
                if(markData[0] == 1) {
                    // 压缩包
                    LogUtil.error(logTag, "------MTIME------对历史分K响应数据进行解压缩" + ATradeApp.timeFormat.format(
                            new Date()));
                    wareData = Decompressor.decompress(wareData);
                    resultText = MarketSocketUtils.parseHistoryKLine(wareData);
                }else {
                    // 不压缩，直接使用数据解析
                    resultText = MarketSocketUtils.parseHistoryKLine(wareData);
                }
            }else if("21F1".equals(protocolhex)) {
                // 获取历史分时数据列表
                LogUtil.error(logTag, "获取得到历史分时数据列表");
                byte[] wareData = Arrays.copyOfRange(data, 8, msgBodyLen + 8);
                // 判断是否进行了压缩
                if(markData[0] == 1) {
                    // 压缩包
                    wareData = Decompressor.decompress(wareData);
                    resultText = MarketSocketUtils.parseDealDetails(wareData);
                }else {
                    // 不压缩，直接使用数据解析
                    resultText = MarketSocketUtils.parseDealDetails(wareData);
                }
            }else if("40F1".equals(protocolhex)) {
                // 获取品种日、周、月K线数据
                LogUtil.error(logTag, "------TIME------收到日周月K线响应数据：" + ATradeApp.timeFormat.format(new Date()));
                LogUtil.error(logTag, "获取得到品种日K数据");
                byte[] wareData = Arrays.copyOfRange(data, 8, msgBodyLen + 8);
                // 判断是否进行了压缩
                if(markData[0] == 1) {
                    // 压缩包
                    wareData = Decompressor.decompress(wareData);
                    resultText = MarketSocketUtils.parseDayKLine(wareData);
                }else {
                    // 不压缩，直接使用数据解析
                    resultText = MarketSocketUtils.parseDayKLine(wareData);
                }
                LogUtil.error(logTag, "------TIME------解析日周月K线响应数据阶段完毕：" + ATradeApp.timeFormat.format(new Date()));
            }else if("01F1".equals(protocolhex)) {
                // 获取排序列表
                LogUtil.error(logTag, "获取得到排序列表");
                byte[] wareData = Arrays.copyOfRange(data, 8, msgBodyLen + 8);
                // 判断是否进行了压缩
                if(markData[0] == 1) {
                    // 压缩包
                    wareData = Decompressor.decompress(wareData);
                    resultText = MarketSocketUtils.parseSortedWares(wareData);
                }else {
                    // 不压缩，直接使用数据解析
                    resultText = MarketSocketUtils.parseSortedWares(wareData);
                }
            }else if("FFFF".equals(protocolhex)){
                // 心跳
                resultText = "heart_ok";

            }
        }

        return resultText;
    }

    private static void sortWares(Map<String, Map<String, String>> wares) {
        List<Map<String, String>> mapList = new ArrayList<Map<String,String>>();
        for (Map.Entry<String, Map<String, String>> entry : wares.entrySet()) {
            mapList.add(entry.getValue());
        }
        //排序
        Collections.sort(mapList,new WareComparator());
        ATradeApp.sortedWares = mapList;

    }


    /**
     * 登录握手请求报文
     *
     * @return 返回登陆握手请求
     */
    public static byte[] buildHandshakePacket() throws UnsupportedEncodingException {
        // 包头构建对象
        PacketWriter writerHead = new PacketWriter();
        // 包体长度
        writerHead.writeBytes(ByteUtils.shortToBytes((short)0));
        // 协议ID
        writerHead.writeByte((byte)0x00);
        writerHead.writeByte((byte)0x00);
        writerHead.writeByte((byte)0x01);
        writerHead.writeBytes(ByteUtils.bitStringToBytes("00001010"));
        //结构体预留位
        writerHead.writeBytes(new byte[]{0x00, 0x00});

        return writerHead.toByteArray();
    }

    /**
     * 需要订阅的品种报文，创建需要订阅的socket请求
     * @param listAj 需要订阅的品种
     */
    public static byte[] buildWareSubscription(String listAj){

        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();

        //订阅提交参数
        byte[] bodys = buildWareSubscribeBody(listAj);
        //写入包头
        PacketWriter.writeBytes(writerAll, buildPacketHeader(bodys));
        //写入包身
        PacketWriter.writeBytes(writerAll, bodys);

        byte[] byteAllSend = writerAll.toByteArray();
        return byteAllSend;
    }

    /**
     * 订阅当日分K线数据
     *
     * @param wareId 品种代码
     * @return 返回组合好的报文
     */
    private static byte[] buildKLineSubscribe(String blockId, String wareId, String timeK) {
        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();
        LogUtil.info(logTag, "订阅品种：" + blockId + wareId);
        String stringWl = "WareList=" + blockId + wareId;
        String stringMinIdx = "MinIdx=-1";//默认为最新

            if("1".equals(timeK)) {
                if (ATradeApp.minuteKLines1.containsKey(wareId)){
                    stringMinIdx = "MinIdx=" + (ATradeApp.minuteKLines1.get(wareId).size() - 1);
                }
            }else if("5".equals(timeK)) {
                if (ATradeApp.minuteKLines5.containsKey(wareId)){
                    stringMinIdx = "MinIdx=" + (ATradeApp.minuteKLines5.get(wareId).size() - 1);
                }
            }else if("15".equals(timeK)) {
                if (ATradeApp.minuteKLines15.containsKey(wareId)){
                    stringMinIdx = "MinIdx=" + (ATradeApp.minuteKLines15.get(wareId).size() - 1);
                }
            }else if("30".equals(timeK)) {
                if (ATradeApp.minuteKLines30.containsKey(wareId)){
                    stringMinIdx = "MinIdx=" + (ATradeApp.minuteKLines30.get(wareId).size() - 1);
                }
            }else if("60".equals(timeK)) {
                if (ATradeApp.minuteKLines60.containsKey(wareId)) {
                    stringMinIdx = "MinIdx=" + (ATradeApp.minuteKLines60.get(wareId).size() - 1);
                }
            }
        String stringKP = "KPeriod=" + timeK;

        LogUtil.error(logTag, "订阅当日分K提交参数列表：Kind=4Opt=OnlyBkList=" + stringWl + stringKP + stringMinIdx + "RcdCnt=12");

        try {
            PacketWriter.writeString(writerAll, "Kind=4");
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, "Opt=Only");
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, "BkList=");
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringWl);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringKP);
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, stringMinIdx);
            writerAll.writeByte((byte)0x01);
            //返回记录数
            PacketWriter.writeString(writerAll, "RcdCnt=12");
        } catch (UnsupportedEncodingException e) {
            // 忽略编码异常
        }

        return writerAll.toByteArray();
    }

    /**
     * 构建排序集合订阅
     * @param stringSortBy 排序类型
     * @param SortDir 排序方向
     * @param page 起始位置
     * @param blockId 板块id
     * @return
     */
    private static byte[] buildSortSubscribe(String stringSortBy, String SortDir,String page,String blockId) {

        String stringBK = "BkID=" + blockId;//板块id

        String stringSB = "SortBy=" + stringSortBy;
        String stringSD = "SortDir=" + SortDir;
        String stringSS = "Start=" + page;

        LogUtil.error(logTag, "排序订阅提交参数：Kind=6,Opt=Only," + stringBK + ",WareList=," + stringSB + "," + stringSD + "," + stringSS);

        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();

        try {
            PacketWriter.writeString(writerAll, "Kind=6");
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, "Opt=Only");
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, stringBK);
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, "WareList=");
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringSB);
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, stringSD);
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, stringSS);
            if (ATradeApp.sortWithStop){
                writerAll.writeByte((byte)0x01);
                PacketWriter.writeString(writerAll, "Stop=500");
            }

        } catch (UnsupportedEncodingException e) {
            // 忽略编码异常
        }

        return writerAll.toByteArray();
    }

    private static String[] uniqueStrings(String[] array) {
        List<String> set = new LinkedList<String>();
        for (int i = 0; i < array.length; i++) {
            if (!set.contains(array[i])) {
                set.add(array[i]);
            }
        }
        return set.toArray(new String[set.size()]);
    }

    /**
     * 登录用户信息请求报文
     *
     * @return 返回登陆用户信息请求
     */
    public static byte[] buildLoginRequest() {
        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();
        // 包头创建实例
        PacketWriter writerHead = null;


        byte[] bodys = buildLoginPayload();
        // 包体长度
        int byteLen = bodys.length;

        writerHead = new PacketWriter();
        // 包体长度
        writerHead.writeBytes(ByteUtils.shortToBytes((short)byteLen));
        // 协议ID
        writerHead.writeByte((byte)0x01);// 01F0
        writerHead.writeByte((byte)0xF0);
        writerHead.writeByte((byte) 0x01);
        writerHead.writeBytes(ByteUtils.bitStringToBytes("00001010"));
        //结构体预留位
        writerHead.writeBytes(new byte[]{0x00, 0x00});

        PacketWriter.writeBytes(writerAll, writerHead.toByteArray());
        PacketWriter.writeBytes(writerAll, bodys);

        return writerAll.toByteArray();
    }

    /**
     * 需要订阅的品种报文，创建需要订阅的socket请求
     */
    public static byte[] buildDetailSubscribe(String wareCode){

        LogUtil.info(logTag, "订阅明细：" + wareCode + "," + wareCode.substring(0,2) + "," + wareCode.substring(2));
        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();
        // 包头创建实例
        PacketWriter writerHead = null;

        //明细订阅提交参数
        byte[] bodys = buildWareSubscribe(wareCode.substring(0,2), wareCode.substring(2));
        int byteLen = bodys.length;
        writerHead = new PacketWriter();
        // 包体长度
        writerHead.writeBytes(ByteUtils.shortToBytes((short)byteLen));
        // 协议ID
        writerHead.writeByte((byte)0x51);// 51F0
        writerHead.writeByte((byte)0xF0);
        writerHead.writeByte((byte)0x01);
        writerHead.writeBytes(ByteUtils.bitStringToBytes("00001010"));
        //结构体预留位
        writerHead.writeBytes(new byte[]{0x00, 0x00});
        //写入包头
        PacketWriter.writeBytes(writerAll, writerHead.toByteArray());
        //写入包身
        PacketWriter.writeBytes(writerAll, bodys);

        byte[] byteAllSend = writerAll.toByteArray();
        return byteAllSend;
    }
    /**
     * 构建行情订阅提交参数
     * @param blockId 板块id
     * @param wareId 品种id
     * @return
     */
    private static byte[] buildWareSubscribe(String blockId, String wareId) {
        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();
        LogUtil.info(logTag, "订阅品种：" + blockId + wareId);
        String stringKind = "Kind=2";
        String stringOpt = "Opt=Only";
        String stringBk = "BkList=";
        String stringWl = "WareList=" + blockId + wareId;


        //返回记录数
        String stringRC = "RcdCnt=12";

        try {
            PacketWriter.writeString(writerAll, stringKind);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringOpt);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringBk);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringWl);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringRC);
        } catch (UnsupportedEncodingException e) {
            // 忽略编码异常
        }

        return writerAll.toByteArray();
    }

    /**
     * 构建历史分K线查询参数
     * @param SIdx 当前请求页码
     * @return 返回组合好的K线查询报文
     */
    private static byte[] buildKLineQueryParams(String stringBlockId, String stringWareId, String stringPeriod, String SIdx) {
        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();

        LogUtil.info(logTag, "查询品种：" + stringBlockId + stringWareId + "的K线信息");


        String stringBlock = "BlockID=" + stringBlockId;
        String stringWare = "WareID=" + stringWareId;

        String stringCount ="";
        String stringStart ="";

        LogUtil.error(logTag, "该品种交易日索引：" + ATradeApp.wareTradeDayIndexes.get(stringBlockId + stringWareId));
        LogUtil.error(logTag, "当前请求页码：" + SIdx);
        LogUtil.error(logTag, "######" + ATradeApp.blockTradeStates.toString());

        if(ATradeApp.blockTradeStates.containsKey(ATradeApp.currentBlockId.toString()) && "1".equals(ATradeApp.blockTradeStates.get(ATradeApp.currentBlockId.toString()))) {
            stringStart="Index=" + (Integer.valueOf(ATradeApp.wareTradeDayIndexes.get(stringBlockId + stringWareId)) - (Integer.valueOf(SIdx) - 3));//减3实现偏移
        }else {
            stringStart ="Index=" + (Integer.valueOf(ATradeApp.wareTradeDayIndexes.get(stringBlockId + stringWareId)) - (Integer.valueOf(SIdx) - 2));//减2实现偏移
        }
        LogUtil.error(logTag, "######" + stringStart);
        stringCount="Period=" + stringPeriod;

        LogUtil.error(logTag, "查询历史分K线数据，提交参数：" + stringBlock + "," + stringWare + "," + stringStart + "," + stringCount + ",CQCX=XR");

        try {
            PacketWriter.writeString(writerAll, stringBlock);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringWare);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringStart);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringCount);
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, "CQCX=XR");

        } catch (UnsupportedEncodingException e) {
            // 忽略编码异常
        }

        return writerAll.toByteArray();
    }

    /**
     * 包头构建，固定格式
     *
     * @param bodys
     * @return
     */
    private static byte[] buildPacketHeader(byte[] bodys) {
        // 包体长度
        int byteLen = bodys.length;

        // 包头构建
        PacketWriter writerHead = new PacketWriter();
        // 包体长度
        writerHead.writeBytes(ByteUtils.shortToBytes((short)byteLen));
        // 协议ID
        writerHead.writeByte((byte)0x51);// 51F0
        writerHead.writeByte((byte)0xF0);
        writerHead.writeByte((byte)0x01);
        writerHead.writeBytes(ByteUtils.bitStringToBytes("00001010"));
        // 结构体预留位
        writerHead.writeBytes(new byte[] {0x00, 0x00});

        return writerHead.toByteArray();
    }



    /**
     * 解析品种信息
     *
     * @param pbBitmapInfoArray 品种信息数据
     * @return
     */
    private static String parseWareList(byte[] pbBitmapInfoArray) {
        String wareListString = "";
        String stringValue = "";
        try {
            // 响应结果
            stringValue = new String(pbBitmapInfoArray, "UTF-8");

            StringBuilder sb = new StringBuilder();
            String[] ware = stringValue.split("\u0006");//品种
            if(ware.length > 0) {
                ATradeApp.expectedWareCount = 0;
                ATradeApp.waresByKey.clear();
                ATradeApp.wareDetails.clear();
                ATradeApp.wareCodes.clear();
                String[] bids = new String[ware.length];
                //品种
                for(int i = 0; i < ware.length; i++) {
                    String[] wareFields = ware[i].split("\u0001");//品种属性
                    Map<String, String> itemMap = new HashMap<String, String>();
                    for(int j = 0; j < wareFields.length; j++) {
                        itemMap.put(wareFields[j].split("=")[0], fieldValue(wareFields[j]));
                        sb.append(wareFields[j]).append(" ");
                    }
                    LogUtil.error(logTag, "itemMap.get(KEY)---" + itemMap.get("KEY"));
                    ATradeApp.expectedWareCount++;
                    ATradeApp.waresByKey.put(""+itemMap.get("KEY"), itemMap);
                    ATradeApp.wareDetails.put(itemMap.get("WID"), itemMap);//WID : 品种id
                    ATradeApp.wareCodes.put(itemMap.get("WID"), itemMap.get("BID") + "" + itemMap.get("WID"));
                    bids[i] = "" + itemMap.get("BID");//品种板块 ID
                    sb.append(";");
                }

                sortWares(ATradeApp.waresByKey);// 品种排序合集

                ATradeApp.blockIds = MarketSocketUtils.uniqueStrings(bids);// 板块ID集合
                LogUtil.debug(logTag, "当前品种信息个数为：" + ATradeApp.expectedWareCount + "；具体内容：" + ATradeApp.waresByKey.toString());
            }
            wareListString = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            wareListString = "";
        }
        return wareListString;
    }

    /**
     * 板块信息请求报文
     *
     * @return 返回板块信息请求
     */
    public static byte[] buildWareInfoRequest() {
        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();
        // 包头创建实例
        PacketWriter writerHead = null;

        byte[] bodys = MarketSocketUtils.buildVersionRequest();
        // 包体长度
        int byteLen = bodys.length;

        writerHead = new PacketWriter();
        // 包体长度
        writerHead.writeBytes(ByteUtils.shortToBytes((short)byteLen));
        // 协议ID
        writerHead.writeByte((byte)0x12);// 12F0
        writerHead.writeByte((byte)0xF0);
        writerHead.writeByte((byte)0x01);
        writerHead.writeBytes(ByteUtils.bitStringToBytes("00001010"));
        // 结构体预留位
        writerHead.writeBytes(new byte[] {0x00, 0x00});

        // 写入包头
        PacketWriter.writeBytes(writerAll, writerHead.toByteArray());
        // 写入固有内容
        PacketWriter.writeBytes(writerAll, bodys);

        byte[] byteAllSend = writerAll.toByteArray();
        return byteAllSend;
    }

    /**
     * 订阅分时数据，订阅明细数据
     *
     * @param wareCode
     * @return
     */
    public static byte[] buildMinuteDetailSubscribe(String wareCode){

        LogUtil.error(logTag, "订阅分时、成交明细，板块："+wareCode.substring(0,2)+",品种"+wareCode.substring(2));

        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();
        // 包头创建实例
        PacketWriter writerHead = null;

        //明细订阅提交参数
        byte[] bodys = buildMinuteSubscribeWare(wareCode.substring(0,2), wareCode.substring(2));
        int byteLen = bodys.length;
        writerHead = new PacketWriter();
        // 包体长度
        writerHead.writeBytes(ByteUtils.shortToBytes((short)byteLen));
        // 协议ID
        writerHead.writeByte((byte)0x51);// 51F0
        writerHead.writeByte((byte)0xF0);
        writerHead.writeByte((byte)0x01);
        writerHead.writeBytes(ByteUtils.bitStringToBytes("00001010"));
        //结构体预留位
        writerHead.writeBytes(new byte[]{0x00, 0x00});
        //写入包头
        PacketWriter.writeBytes(writerAll, writerHead.toByteArray());
        //写入包身
        PacketWriter.writeBytes(writerAll, bodys);

        byte[] byteAllSend = writerAll.toByteArray();
        return byteAllSend;
    }
    /**
     * 构建分时订阅
     * @param blockId 板块id
     * @param wareId 品种id
     * @return
     */
    private static byte[] buildMinuteSubscribeWare(String blockId, String wareId) {
        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();
        LogUtil.info(logTag, "订阅品种：" + blockId + wareId);
        String stringKind = "Kind=3";
        String stringOpt = "Opt=Only";
        String stringBk = "BkList=";
        String stringWl = "WareList=" + blockId + wareId;

        String stringMinIdx = "MinIdx=-1";//默认为最新
        if (ATradeApp.timeSharingLists.containsKey(wareId)){
            stringMinIdx = "MinIdx=" + (ATradeApp.timeSharingLists.get(wareId).size()-1);
        }

        //返回记录数
        String stringRC = "RcdCnt=12";

        LogUtil.info(logTag, "订阅分时提交参数：Kind=3;Opt=Only;BkList=;" + stringWl + ";" + stringMinIdx + ";RcdCnt=12");

        try {
            PacketWriter.writeString(writerAll, stringKind);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringOpt);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringBk);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringWl);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringMinIdx);
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, stringRC);

        } catch (UnsupportedEncodingException e) {
            // 忽略编码异常
        }

        return writerAll.toByteArray();
    }

    private static byte[] buildDayKLineParams(String stringBlockId, String stringWareId, String stringPeriod, String stringEnd) {
        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();

        LogUtil.info(logTag, "查询品种：" + stringBlockId + stringWareId + "的K线信息");

        String stringBlock = "BlockID=" + stringBlockId;
        String stringWare = "WareID=" + stringWareId;

        String stringCount ="";

        if("".equals(stringEnd)){
            //查询品种对应的板块ID，得到交易日
            String tradeDate = ATradeApp.blockTradeDays.get(ATradeApp.wareDetails.get(stringWareId).get("BID")).split(",")[1];
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                // 结束日期向后推7天
                long endTime = dateFormat.parse(tradeDate + " 00:00:00").getTime() + 604800000L;
                stringEnd = "End=" + dateFormat.format(new Date(endTime)).split(" ")[0];
            } catch (ParseException e) {
                e.printStackTrace();
                stringEnd = "";
            }
        }else{
            stringEnd = "End="+stringEnd;
        }
        if ("M".equals(stringPeriod)) {
            stringCount = "Count=1500";
        } else if ("W".equals(stringPeriod)) {
            stringCount = "Count=350";
        }else {
            stringCount = "Count=56";
        }
        String stringPeriodParam = "Period=" + stringPeriod;

        LogUtil.error(logTag, "查询日K线数据，提交参数：" + stringBlock + "," + stringWare + "," + "Start=," + stringEnd + ","+ stringCount + "," + stringPeriodParam + ",CQCX=XR");

        try {
            PacketWriter.writeString(writerAll, stringBlock);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringWare);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, "Start=");
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringEnd);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringCount);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, stringPeriodParam);
            writerAll.writeByte((byte)0x01);

            PacketWriter.writeString(writerAll, "CQCX=XR");
        } catch (UnsupportedEncodingException e) {
            // 忽略编码异常
        }

        return writerAll.toByteArray();
    }

    /**
     * 按最小变动价的小数位数换算价格
     *
     * @param value 整数值
     * @param minPrice 最小变动价
     * @return
     */
    private static String formatPrice(String value, String minPrice) {
        DecimalFormat df = null;
        String unit = "0.01";
        if(minPrice.contains(".")) {
            switch(minPrice.split("\\.")[1].length()) {
                case 1:
                    df = new DecimalFormat("#,##0.0");
                    unit = "0.1";
                    break;
                case 2:
                    df = new DecimalFormat("#,##0.00");
                    unit = "0.01";
                    break;
                case 3:
                    df = new DecimalFormat("#,##0.000");
                    unit = "0.001";
                    break;
                case 4:
                    df = new DecimalFormat("#,##0.0000");
                    unit = "0.0001";
                    break;
                default:
                    break;
            }
        }
        return df != null
                ? df.format(DecimalMath.multiply2(NumberUtils.parseDouble(value), NumberUtils.parseDouble(unit))).replace(",", "")
                : value;
    }

    /**
     * 当日分时字节流的解析
     *
     * @param data 当日分时字节流(已经去除包头)
     * @return
     */
    private static String parseTimeSharing(byte[] data) {
        if(data.length < 34) {
            return "getTimesDealsDetails]";
        }
        LogUtil.error(logTag, "------TIME------对当日分时响应数据进行遍历生成结果数据" + ATradeApp.timeFormat.format(new Date()));
        StringBuilder builder = new StringBuilder("[");
        try {
            byte[] dateBytes = new byte[4];
            System.arraycopy(data, 0, dateBytes, 0, 4);
            String date = formatTimestamp("" + ByteUtils.bytesToInt(dateBytes), "yyyy-MM-dd");
            LogUtil.info(logTag, "分时日期:" + date);
            String blockId = new String(data, 4, 2, "UTF-8");
            String wareId = new String(data, 6, 16, "UTF-8").trim();
            Map<String, String> ware = ATradeApp.wareDetails.get(wareId);
            LogUtil.info(logTag, "板块ID:" + blockId + ",品种ID:" + wareId + "最小变动价：" + ware.get("CP"));
            String minPrice = ware.get("CP");
            DecimalFormat df;
            if(minPrice.contains(".")) {
                switch(minPrice.split("\\.")[1].length()) {
                    case 1:
                        df = new DecimalFormat("###0.0");
                        break;
                    case 2:
                        df = new DecimalFormat("###0.00");
                        break;
                    case 3:
                        df = new DecimalFormat("###0.000");
                        break;
                    case 4:
                        df = new DecimalFormat("###0.0000");
                        break;
                    default:
                        df = null;
                        break;
                }
            } else {
                df = null;
            }
            if(df == null) {
                df = new DecimalFormat("###0");
            }
            byte[] closeBytes = new byte[4];
            System.arraycopy(data, 22, closeBytes, 0, 4);
            String closePrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(closeBytes)).toPlainString()));
            byte[] highBytes = new byte[4];
            System.arraycopy(data, 26, highBytes, 0, 4);
            String highPrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(highBytes)).toPlainString()));
            byte[] lowBytes = new byte[4];
            System.arraycopy(data, 30, lowBytes, 0, 4);
            String lowPrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(lowBytes)).toPlainString()));
            byte[] records = new byte[data.length - 34];
            System.arraycopy(data, 34, records, 0, data.length - 34);
            if(records.length == 0) {
                LogUtil.debug(logTag, "得到当日分时记录为空");
                return "getTimesDealsDetailsno_data_generate";
            }
            int offset = 0;
            int count = 0;
            while(offset + 24 <= records.length) {
                byte[] timeBytes = new byte[4];
                System.arraycopy(records, offset, timeBytes, 0, 4);
                String timestamp = "" + ByteUtils.bytesToInt(timeBytes);
                offset += 4;
                byte[] newPriceBytes = new byte[4];
                System.arraycopy(records, offset, newPriceBytes, 0, 4);
                String newPrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(newPriceBytes)).toPlainString()));
                offset += 4;
                byte[] contNumBytes = new byte[4];
                System.arraycopy(records, offset, contNumBytes, 0, 4);
                String contNum = new BigDecimal(ByteUtils.bytesToInt(contNumBytes)).toPlainString();
                offset += 4;
                byte[] moneyBytes = new byte[8];
                System.arraycopy(records, offset, moneyBytes, 0, 8);
                String countMoney = new BigDecimal(ByteUtils.bytesToDouble(moneyBytes)).toPlainString();
                offset += 8;
                byte[] holdNumBytes = new byte[4];
                System.arraycopy(records, offset, holdNumBytes, 0, 4);
                String holdNum = new BigDecimal(ByteUtils.bytesToInt(holdNumBytes)).toPlainString();
                offset += 4;
                builder.append("{\"HQTIME\":\"").append(formatTime(timestamp)).append("\",\"WAREID\":\"").append(wareId)
                        .append("\",\"CLOSEPRICE\":\"").append(closePrice).append("\",\"HIGHPRICE\":\"").append(highPrice)
                        .append("\",\"LOWPRICE\":\"").append(lowPrice).append("\",\"CONTNUM\":\"").append(contNum)
                        .append("\",\"COUNTMONEY\":\"").append(countMoney).append("\",\"TIMESTAMP\":\"").append(timestamp)
                        .append("\",\"NEWPRICE\":\"").append(newPrice).append("\",\"HODENUM\":\"").append(holdNum).append("\"},");
                count++;
            }
            LogUtil.error(logTag, "------TIME------对当日分时响应数据进行遍历生结束，数据条数："
                    + count + ATradeApp.timeFormat.format(new Date()));
            LogUtil.error(logTag, "------TIME------收到分时记录数：" + count);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "getTimesDealsDetails" + builder.substring(0, builder.length() - 1) + "]";
    }

    /**
     * 板块交易日信息请求报文
     */
    public static byte[] buildTimeSharingRequest() {
        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();
        byte[] bodys = buildTradeDayVersionBody();
        PacketWriter writerHead = new PacketWriter();
        writerHead.writeBytes(ByteUtils.shortToBytes((short)bodys.length));
        // 协议ID
        writerHead.writeByte((byte)0x15);// 15F0
        writerHead.writeByte((byte)0xF0);
        writerHead.writeByte((byte)0x01);
        writerHead.writeBytes(ByteUtils.bitStringToBytes("00001010"));
        writerHead.writeBytes(new byte[]{0x00, 0x00});
        PacketWriter.writeBytes(writerAll, writerHead.toByteArray());
        PacketWriter.writeBytes(writerAll, bodys);
        return writerAll.toByteArray();
    }

    /**
     * 排序订阅报文
     *
     * @param params 逗号分隔：[1]排序字段,[2]排序方向,[3]起始位置,[4]板块id(可选，默认*)
     */
    public static byte[] buildSortSubscribeRequest(String params) {
        String sortBy = params.split(",")[1];
        String sortDir = params.split(",")[2];
        String page = params.split(",")[3];
        String blockId = params.split(",").length == 5 ? params.split(",")[4] : "*";
        PacketWriter writerAll = new PacketWriter();
        byte[] bodys = buildSortSubscribe(sortBy, sortDir, page, blockId);
        PacketWriter.writeBytes(writerAll, buildPacketHeader(bodys));
        PacketWriter.writeBytes(writerAll, bodys);
        return writerAll.toByteArray();
    }

    private static String formatTimestamp(String seconds, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Long millis = Long.parseLong(seconds) * 1000L;
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(millis);
    }

    /**
     * 当日分K字节流的解析
     */
    private static String parseKLineMinute(byte[] data) {
        if(data.length < 19) {
            return "getKLinesMinuteDetailsDetails]";
        }
        LogUtil.error(logTag, "------MTIME------对当日分K响应数据进行遍历生成结果数据" + ATradeApp.timeFormat.format(new Date()));
        StringBuilder builder = new StringBuilder("[");
        String period = "";
        try {
            String blockId = new String(data, 0, 2, "UTF-8");
            String wareId = new String(data, 2, 16, "UTF-8").trim();
            byte[] periodBytes = new byte[1];
            System.arraycopy(data, 18, periodBytes, 0, 1);
            period = "" + readVarint(periodBytes);
            LogUtil.debug(logTag, "本次响应周期类型：" + (int) periodBytes[0]);
            LogUtil.debug(logTag, "本次响应板块ID：" + blockId + "，品种ID：" + wareId + "，周期类型：" + (int) periodBytes[0]);
            String minPrice = ATradeApp.wareDetails.get(wareId).get("CP");
            boolean contains = minPrice.contains(".");
            DecimalFormat df;
            if(contains) {
                switch(minPrice.split("\\.")[1].length()) {
                    case 1:
                        df = new DecimalFormat("###0.0");
                        break;
                    case 2:
                        df = new DecimalFormat("###0.00");
                        break;
                    case 3:
                        df = new DecimalFormat("###0.000");
                        break;
                    case 4:
                        df = new DecimalFormat("###0.0000");
                        break;
                    default:
                        df = null;
                        break;
                }
            } else {
                df = null;
            }
            if(df == null) {
                df = new DecimalFormat("###0");
            }
            byte[] records = new byte[data.length - 19];
            System.arraycopy(data, 19, records, 0, data.length - 19);
            if(records.length == 0) {
                LogUtil.debug(logTag, "得到当日分K记录为空");
                return "getKLinesMinuteDetailsDetailsno_data_generate" + period;
            }
            int offset = 0;
            int count = 0;
            while(offset + 36 <= records.length) {
                byte[] timeBytes = new byte[4];
                System.arraycopy(records, offset, timeBytes, 0, 4);
                String timestamp = "" + ByteUtils.bytesToInt(timeBytes);
                offset += 4;
                byte[] openBytes = new byte[4];
                System.arraycopy(records, offset, openBytes, 0, 4);
                String openPrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(openBytes)).toPlainString()));
                offset += 4;
                byte[] highBytes = new byte[4];
                System.arraycopy(records, offset, highBytes, 0, 4);
                String highPrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(highBytes)).toPlainString()));
                offset += 4;
                byte[] lowBytes = new byte[4];
                System.arraycopy(records, offset, lowBytes, 0, 4);
                String lowPrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(lowBytes)).toPlainString()));
                offset += 4;
                byte[] closeBytes = new byte[4];
                System.arraycopy(records, offset, closeBytes, 0, 4);
                String closePrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(closeBytes)).toPlainString()));
                offset += 4;
                byte[] contNumBytes = new byte[4];
                System.arraycopy(records, offset, contNumBytes, 0, 4);
                String contNum = new BigDecimal(ByteUtils.bytesToInt(contNumBytes)).toPlainString();
                offset += 4;
                byte[] moneyBytes = new byte[8];
                System.arraycopy(records, offset, moneyBytes, 0, 8);
                String contMoney = NumberUtils.formatDecimalScale(new BigDecimal(ByteUtils.bytesToDouble(moneyBytes)).toPlainString(), 2);
                offset += 8;
                byte[] holdNumBytes = new byte[4];
                System.arraycopy(records, offset, holdNumBytes, 0, 4);
                String holdNum = new BigDecimal(ByteUtils.bytesToInt(holdNumBytes)).toPlainString();
                offset += 4;
                builder.append("{\"WAREID\":\"").append(wareId).append("\",\"OPENPRICE\":\"").append(openPrice)
                        .append("\",\"HIGHPRICE\":\"").append(highPrice).append("\",\"PERIOD\":\"").append(period)
                        .append("\",\"LOWPRICE\":\"").append(lowPrice).append("\",\"CLOSEPRICE\":\"").append(closePrice)
                        .append("\",\"CONTNUM\":\"").append(contNum).append("\",\"CONTMONEY\":\"").append(contMoney)
                        .append("\",\"TIMESTAMP\":\"").append(timestamp).append("\",\"HQTIME\":\"").append(formatTime(timestamp))
                        .append("\",\"HOLDNUM\":\"").append(holdNum).append("\"},");
                LogUtil.error(logTag,
                        new StringBuilder("解析得到当日分K：{\"WAREID\":\"").append(wareId)
                        .append("\",\"HQTIME\":\"").append(formatTimestamp(timestamp, "yyyy-MM-dd HH:mm:ss"))
                        .append("\",\",\"OPENPRICE\":\"").append(openPrice).append("\",\"HIGHPRICE\":\"").append(highPrice)
                        .append("\",\"PERIOD\":\"").append(period).append("\",\"LOWPRICE\":\"").append(lowPrice)
                        .append("\",\"CLOSEPRICE\":\"").append(closePrice).append("\",\"CONTNUM\":\"").append(contNum)
                        .append("\",\"CONTMONEY\":\"").append(contMoney).append("\",\"TIMESTAMP\":\"").append(timestamp)
                        .append("\",\"HOLDNUM\":\"").append(holdNum).append("\"}").toString());
                count++;
            }
            LogUtil.error(logTag, "------MTIME------对当日分K响应数据进行遍历生结束，数据条数："
                    + count + ATradeApp.timeFormat.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "getKLinesMinuteDetailsDetails" + period + builder.substring(0, builder.length() - 1) + "]";
    }

    /**
     * 品种交易日索引请求报文
     */
    public static byte[] buildKLineRequest() {
        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();
        byte[] bodys = buildTradeDayIndexVersionBody();
        PacketWriter writerHead = new PacketWriter();
        writerHead.writeBytes(ByteUtils.shortToBytes((short)bodys.length));
        // 协议ID
        writerHead.writeByte((byte)0x14);// 14F0
        writerHead.writeByte((byte)0xF0);
        writerHead.writeByte((byte)0x01);
        writerHead.writeBytes(ByteUtils.bitStringToBytes("00001010"));
        writerHead.writeBytes(new byte[]{0x00, 0x00});
        PacketWriter.writeBytes(writerAll, writerHead.toByteArray());
        PacketWriter.writeBytes(writerAll, bodys);
        return writerAll.toByteArray();
    }

    /**
     * 订阅当日分K线
     *
     * @param params 逗号分隔：品种代码,周期类型
     */
    public static byte[] buildMinuteKLineSubscribe(String params) {
        String wareCode = params.split(",")[0];
        LogUtil.info(logTag, "订阅K线、成交明细：" + wareCode + "," + wareCode.substring(0, 2) + "," + wareCode.substring(2));
        String periodType = params.split(",")[1];
        LogUtil.error(logTag, "订阅分K线数据，周期类型：" + periodType);
        String timeK;
        if(!"H".equals(periodType)) {
            if("A".equals(periodType)) {
                timeK = "5";
            } else if("B".equals(periodType)) {
                timeK = "15";
            } else if("C".equals(periodType)) {
                timeK = "30";
            } else if("D".equals(periodType)) {
                timeK = "60";
            } else {
                timeK = "1";
            }
        } else {
            timeK = "1";
        }
        LogUtil.error(logTag, "最终订阅分K线数据，周期类型：" + timeK);
        PacketWriter writerAll = new PacketWriter();
        byte[] bodys = buildKLineSubscribe(wareCode.substring(0, 2), wareCode.substring(2), timeK);
        PacketWriter writerHead = new PacketWriter();
        writerHead.writeBytes(ByteUtils.shortToBytes((short)bodys.length));
        // 协议ID
        writerHead.writeByte((byte)0x51);// 51F0
        writerHead.writeByte((byte)0xF0);
        writerHead.writeByte((byte)0x01);
        writerHead.writeBytes(ByteUtils.bitStringToBytes("00001010"));
        writerHead.writeBytes(new byte[]{0x00, 0x00});
        PacketWriter.writeBytes(writerAll, writerHead.toByteArray());
        PacketWriter.writeBytes(writerAll, bodys);
        return writerAll.toByteArray();
    }

    /**
     * 历史分K字节流的解析
     */
    private static String parseHistoryKLine(byte[] data) {
        if(data.length < 27) {
            return "getHistoryKLinesMinuteDetailsDetails]";
        }
        LogUtil.error(logTag, "------MTIME------对历史分K响应数据进行遍历生成结果数据" + ATradeApp.timeFormat.format(new Date()));
        StringBuilder builder = new StringBuilder("[");
        String period = "";
        try {
            byte[] firstBytes = new byte[4];
            System.arraycopy(data, 0, firstBytes, 0, 4);
            new StringBuilder().append(ByteUtils.bytesToInt(firstBytes));
            byte[] dateBytes = new byte[4];
            System.arraycopy(data, 4, dateBytes, 0, 4);
            formatTimestamp("" + ByteUtils.bytesToInt(dateBytes), "yyyy-MM-dd");
            new String(data, 8, 2, "UTF-8");
            String wareId = new String(data, 10, 16, "UTF-8").trim();
            byte[] periodBytes = new byte[1];
            System.arraycopy(data, 26, periodBytes, 0, 1);
            period = "" + readVarint(periodBytes);
            String minPrice = ATradeApp.wareDetails.get(wareId).get("CP");
            boolean contains = minPrice.contains(".");
            DecimalFormat df;
            if(contains) {
                switch(minPrice.split("\\.")[1].length()) {
                    case 1:
                        df = new DecimalFormat("###0.0");
                        break;
                    case 2:
                        df = new DecimalFormat("###0.00");
                        break;
                    case 3:
                        df = new DecimalFormat("###0.000");
                        break;
                    case 4:
                        df = new DecimalFormat("###0.0000");
                        break;
                    default:
                        df = null;
                        break;
                }
            } else {
                df = null;
            }
            if(df == null) {
                df = new DecimalFormat("###0");
            }
            byte[] records = new byte[data.length - 27];
            System.arraycopy(data, 27, records, 0, data.length - 27);
            if(records.length == 0) {
                return "getHistoryKLinesMinuteDetailsDetailsno_data_generate" + period;
            }
            int offset = 0;
            int count = 0;
            dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            while(offset + 36 <= records.length) {
                byte[] timeBytes = new byte[4];
                System.arraycopy(records, offset, timeBytes, 0, 4);
                String timestamp = "" + ByteUtils.bytesToInt(timeBytes);
                offset += 4;
                byte[] openBytes = new byte[4];
                System.arraycopy(records, offset, openBytes, 0, 4);
                String openPrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(openBytes)).toPlainString()));
                offset += 4;
                byte[] highBytes = new byte[4];
                System.arraycopy(records, offset, highBytes, 0, 4);
                String highPrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(highBytes)).toPlainString()));
                offset += 4;
                byte[] lowBytes = new byte[4];
                System.arraycopy(records, offset, lowBytes, 0, 4);
                String lowPrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(lowBytes)).toPlainString()));
                offset += 4;
                byte[] closeBytes = new byte[4];
                System.arraycopy(records, offset, closeBytes, 0, 4);
                String closePrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(closeBytes)).toPlainString()));
                offset += 4;
                byte[] contNumBytes = new byte[4];
                System.arraycopy(records, offset, contNumBytes, 0, 4);
                String contNum = new BigDecimal(ByteUtils.bytesToInt(contNumBytes)).toPlainString();
                offset += 4;
                byte[] moneyBytes = new byte[8];
                System.arraycopy(records, offset, moneyBytes, 0, 8);
                String contMoney = new BigDecimal(ByteUtils.bytesToDouble(moneyBytes)).toPlainString();
                offset += 8;
                byte[] holdNumBytes = new byte[4];
                System.arraycopy(records, offset, holdNumBytes, 0, 4);
                String holdNum = new BigDecimal(ByteUtils.bytesToInt(holdNumBytes)).toPlainString();
                offset += 4;
                builder.append("{\"WAREID\":\"").append(wareId).append("\",\"OPENPRICE\":\"").append(openPrice)
                        .append("\",\"PERIOD\":\"").append(period).append("\",\"HIGHPRICE\":\"").append(highPrice)
                        .append("\",\"LOWPRICE\":\"").append(lowPrice).append("\",\"CLOSEPRICE\":\"").append(closePrice)
                        .append("\",\"CONTNUM\":\"").append(contNum).append("\",\"CONTMONEY\":\"").append(contMoney)
                        .append("\",\"TIMESTAMP\":\"").append(timestamp).append("\",\"HQTIME\":\"")
                        .append(dateTimeFormat.format(Long.valueOf(Long.parseLong(timestamp) * 1000L))).append("\",\"HOLDNUM\":\"")
                        .append(holdNum).append("\"},");
                LogUtil.debug(logTag, "历史分K响应数据---" + builder.toString());
                count++;
            }
            LogUtil.error(logTag, "------MTIME------对历史分K响应数据进行遍历生结束，数据条数："
                    + count + ATradeApp.timeFormat.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "getHistoryKLinesMinuteDetailsDetails" + period + builder.substring(0, builder.length() - 1) + "]";
    }

    /**
     * 品种信息请求报文
     */
    public static byte[] buildHistoryRequest() {
        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();
        byte[] bodys = buildWareVersionBody();
        PacketWriter writerHead = new PacketWriter();
        writerHead.writeBytes(ByteUtils.shortToBytes((short)bodys.length));
        // 协议ID
        writerHead.writeByte((byte)0x13);// 13F0
        writerHead.writeByte((byte)0xF0);
        writerHead.writeByte((byte)0x01);
        writerHead.writeBytes(ByteUtils.bitStringToBytes("00001010"));
        writerHead.writeBytes(new byte[]{0x00, 0x00});
        PacketWriter.writeBytes(writerAll, writerHead.toByteArray());
        PacketWriter.writeBytes(writerAll, bodys);
        return writerAll.toByteArray();
    }

    /**
     * 查询历史分K线
     *
     * @param params 逗号分隔：品种代码,周期类型,页码
     */
    public static byte[] buildHistoryKLineQuery(String params) {
        String wareCode = params.split(",")[0];
        LogUtil.info(logTag, "查询K线：" + wareCode + "——" + wareCode.substring(0, 2) + "," + wareCode.substring(2));
        String periodType = params.split(",")[1];
        String page = params.split(",")[2];
        LogUtil.error(logTag, "查询历史分K周期类型：" + periodType);
        String timeK;
        if(!"H".equals(periodType)) {
            if("A".equals(periodType)) {
                timeK = "5";
            } else if("B".equals(periodType)) {
                timeK = "15";
            } else if("C".equals(periodType)) {
                timeK = "30";
            } else if("D".equals(periodType)) {
                timeK = "60";
            } else {
                timeK = "1";
            }
        } else {
            timeK = "1";
        }
        LogUtil.error(logTag, "最终提交请求分K数据，周期类型：" + timeK);
        PacketWriter writerAll = new PacketWriter();
        byte[] bodys = buildKLineQueryParams(wareCode.substring(0, 2), wareCode.substring(2), timeK, page);
        PacketWriter writerHead = new PacketWriter();
        writerHead.writeBytes(ByteUtils.shortToBytes((short)bodys.length));
        // 协议ID
        writerHead.writeByte((byte)0x31);// 31F1
        writerHead.writeByte((byte)0xF1);
        writerHead.writeByte((byte)0x01);
        writerHead.writeBytes(ByteUtils.bitStringToBytes("00001010"));
        writerHead.writeBytes(new byte[]{0x00, 0x00});
        PacketWriter.writeBytes(writerAll, writerHead.toByteArray());
        PacketWriter.writeBytes(writerAll, bodys);
        return writerAll.toByteArray();
    }

    /**
     * 日K字节流的解析
     */
    private static String parseDayKLine(byte[] data) {
        String period = "D";
        if(data.length < 19) {
            return "getKLinesDayDetailsDetails" + period + "]";
        }
        StringBuilder builder = new StringBuilder("[");
        try {
            String blockId = new String(data, 0, 2, "UTF-8");
            String wareId = new String(data, 2, 16, "UTF-8").trim();
            LogUtil.error(logTag, "日K响应-板块ID:" + blockId + ",品种ID:" + wareId);
            byte[] periodBytes = new byte[1];
            System.arraycopy(data, 18, periodBytes, 0, 1);
            period = "" + readVarint(periodBytes);
            LogUtil.error(logTag, "本次日K响应周期类型：" + (int) periodBytes[0]);
            LogUtil.error(logTag, "本次日K响应周期类型：" + (char) periodBytes[0]);
            period = "" + (char) periodBytes[0];
            String minPrice = ATradeApp.wareDetails.get(wareId).get("CP");
            boolean contains = minPrice.contains(".");
            DecimalFormat df;
            if(contains) {
                switch(minPrice.split("\\.")[1].length()) {
                    case 1:
                        df = new DecimalFormat("###0.0");
                        break;
                    case 2:
                        df = new DecimalFormat("###0.00");
                        break;
                    case 3:
                        df = new DecimalFormat("###0.000");
                        break;
                    case 4:
                        df = new DecimalFormat("###0.0000");
                        break;
                    default:
                        df = null;
                        break;
                }
            } else {
                df = null;
            }
            if(df == null) {
                df = new DecimalFormat("###0");
            }
            byte[] records = new byte[data.length - 19];
            System.arraycopy(data, 19, records, 0, data.length - 19);
            if(records.length == 0) {
                LogUtil.error(logTag, "得到日K记录为空");
                return "getKLinesDayDetailsDetailsno_data_generate" + wareId + period;
            }
            int offset = 0;
            int count = 0;
            while(offset + 36 <= records.length) {
                byte[] timeBytes = new byte[4];
                System.arraycopy(records, offset, timeBytes, 0, 4);
                String timestamp = "" + ByteUtils.bytesToInt(timeBytes);
                offset += 4;
                byte[] openBytes = new byte[4];
                System.arraycopy(records, offset, openBytes, 0, 4);
                String openPrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(openBytes)).toPlainString()));
                offset += 4;
                byte[] highBytes = new byte[4];
                System.arraycopy(records, offset, highBytes, 0, 4);
                String highPrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(highBytes)).toPlainString()));
                offset += 4;
                byte[] lowBytes = new byte[4];
                System.arraycopy(records, offset, lowBytes, 0, 4);
                String lowPrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(lowBytes)).toPlainString()));
                offset += 4;
                byte[] closeBytes = new byte[4];
                System.arraycopy(records, offset, closeBytes, 0, 4);
                String closePrice = df.format(df.parse(new BigDecimal(ByteUtils.bytesToFloat(closeBytes)).toPlainString()));
                offset += 4;
                byte[] contNumBytes = new byte[4];
                System.arraycopy(records, offset, contNumBytes, 0, 4);
                String contNum = new BigDecimal(ByteUtils.bytesToInt(contNumBytes)).toPlainString();
                offset += 4;
                byte[] moneyBytes = new byte[8];
                System.arraycopy(records, offset, moneyBytes, 0, 8);
                String contMoney = new BigDecimal(ByteUtils.bytesToDouble(moneyBytes)).toPlainString();
                offset += 8;
                byte[] holdNumBytes = new byte[4];
                System.arraycopy(records, offset, holdNumBytes, 0, 4);
                String holdNum = new BigDecimal(ByteUtils.bytesToInt(holdNumBytes)).toPlainString();
                offset += 4;
                builder.append("{\"WAREID\":\"").append(wareId).append("\",\"PERIOD\":\"").append(period)
                        .append("\",\"OPENPRICE\":\"").append(openPrice).append("\",\"HIGHPRICE\":\"").append(highPrice)
                        .append("\",\"LOWPRICE\":\"").append(lowPrice).append("\",\"CLOSEPRICE\":\"").append(closePrice)
                        .append("\",\"CONTNUM\":\"").append(contNum).append("\",\"CONTMONEY\":\"").append(contMoney)
                        .append("\",\"TIMESTAMP\":\"").append(timestamp).append("\",\"HQTIME\":\"").append(formatTime(timestamp))
                        .append("\",\"HOLDNUM\":\"").append(holdNum).append("\"},");
                LogUtil.debug(logTag, "日K响应数据---" + builder.toString());
                count++;
            }
            LogUtil.error(logTag, "得到日K记录数量：" + count);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "getKLinesDayDetailsDetails" + period + builder.substring(0, builder.length() - 1) + "]";
    }

    /**
     * 取消订阅报文
     */
    public static byte[] buildClosePacket() {
        // 全部包创建实例
        PacketWriter writerAll = new PacketWriter();
        byte[] bodys = buildCancelBody();
        PacketWriter writerHead = new PacketWriter();
        writerHead.writeBytes(ByteUtils.shortToBytes((short)bodys.length));
        // 协议ID
        writerHead.writeByte((byte)0x51);// 51F0
        writerHead.writeByte((byte)0xF0);
        writerHead.writeByte((byte)0x01);
        writerHead.writeBytes(ByteUtils.bitStringToBytes("00001010"));
        writerHead.writeBytes(new byte[]{0x00, 0x00});
        PacketWriter.writeBytes(writerAll, writerHead.toByteArray());
        PacketWriter.writeBytes(writerAll, bodys);
        return writerAll.toByteArray();
    }

    /**
     * 查询日、周、月K线
     *
     * @param params 逗号分隔：品种代码,周期类型,,结束日期(可选)
     */
    public static byte[] buildDayKLineQuery(String params) {
        String wareCode = params.split(",")[0];
        LogUtil.info(logTag, "查询日K线：" + wareCode + "——" + wareCode.substring(0, 2) + "," + wareCode.substring(2));
        String periodType = params.split(",")[1];
        LogUtil.error(logTag, "查询日K类型：" + periodType);
        String period;
        if(!"E".equals(periodType)) {
            if("F".equals(periodType)) {
                period = "W";
            } else if("G".equals(periodType)) {
                period = "M";
            } else {
                period = "D";
            }
        } else {
            period = "D";
        }
        String end = "";
        if(params.split(",").length == 4) {
            end = params.split(",")[3];
        }
        LogUtil.error(logTag, "最终提交请求日K数据，周期类型：" + period + end + params.split(",").length);
        PacketWriter writerAll = new PacketWriter();
        byte[] bodys = buildDayKLineParams(wareCode.substring(0, 2), wareCode.substring(2), period, end);
        PacketWriter writerHead = new PacketWriter();
        writerHead.writeBytes(ByteUtils.shortToBytes((short)bodys.length));
        // 协议ID
        writerHead.writeByte((byte)0x40);// 40F1
        writerHead.writeByte((byte)0xF1);
        writerHead.writeByte((byte)0x01);
        writerHead.writeBytes(ByteUtils.bitStringToBytes("00001010"));
        writerHead.writeBytes(new byte[]{0x00, 0x00});
        PacketWriter.writeBytes(writerAll, writerHead.toByteArray());
        PacketWriter.writeBytes(writerAll, bodys);
        return writerAll.toByteArray();
    }

    /**
     * 成交明细字节流的解析
     */
    private static String parseDealDetails(byte[] data) {
        StringBuilder builder = new StringBuilder("[");
        if(data.length < 18) {
            return "getDealDetails]";
        }
        try {
            String blockId = new String(data, 0, 2, "UTF-8");
            String wareId = new String(data, 2, 16, "UTF-8").trim();
            LogUtil.info(logTag, "板块ID:" + blockId + ",品种ID:" + wareId);
            byte[] records = Arrays.copyOfRange(data, 18, data.length);
            if(records.length == 0) {
                LogUtil.error(logTag, "得到成交明细记录为空");
                return "no_data_generate";
            }
            int count = 0;
            int offset = 0;
            while(offset + 13 <= records.length) {
                String timestamp = "" + ByteUtils.bytesToInt(Arrays.copyOfRange(records, offset, offset + 4));
                offset += 4;
                String newPrice = new BigDecimal(ByteUtils.bytesToFloat(Arrays.copyOfRange(records, offset, offset + 4))).toPlainString();
                offset += 4;
                String nowNum = new BigDecimal(ByteUtils.bytesToInt(Arrays.copyOfRange(records, offset, offset + 4))).toPlainString();
                offset += 4;
                // 跳过1字节标记
                new StringBuilder().append(records[offset]);
                offset += 1;
                builder.append("{\"WAREID\":\"").append(wareId).append("\",\"TIMESTAMP\":\"").append(timestamp)
                        .append("\",\"HQTIME\":\"").append(formatTime(timestamp)).append("\",\"NEWPRICE\":\"").append(newPrice)
                        .append("\",\"NOWNUM\":\"").append(nowNum).append("\"},");
                LogUtil.debug(logTag, "获取得到当日成交明细记录数响应数据---" + builder.toString());
                count++;
            }
            LogUtil.info(logTag, "获取得到当日成交明细记录数：" + count);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "getDealDetails" + builder.substring(0, builder.length() - 1) + "]";
    }

    /**
     * 初始化行情字段定义
     */
    private static void initFieldSpecs() {
        fieldSpecs = new ArrayList<Map<String, String>>();
        Map<String, String> spec = new HashMap<String, String>();
        spec.put("Index", "1");
        spec.put("FieldID", "WAREID");
        spec.put("FType", FT_INT16);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "品种ID（KEY）");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "2");
        spec.put("FieldID", "BUYPRICE1");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "采购一价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "3");
        spec.put("FieldID", "BUYPRICE2");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "采购二价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "4");
        spec.put("FieldID", "BUYPRICE3");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "采购三价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "5");
        spec.put("FieldID", "BUYQTY1");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "采购一量");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "6");
        spec.put("FieldID", "BUYQTY2");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "采购二量");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "7");
        spec.put("FieldID", "BUYQTY3");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "采购三量");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "8");
        spec.put("FieldID", "SALPRICE1");
        spec.put("FType", FT_INT64);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "销售一价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "9");
        spec.put("FieldID", "SALPRICE2");
        spec.put("FType", FT_INT64);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "销售二价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "10");
        spec.put("FieldID", "SALPRICE3");
        spec.put("FType", FT_INT64);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "销售三价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "11");
        spec.put("FieldID", "SALQTY1");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "销售一量");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "12");
        spec.put("FieldID", "SALQTY2");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "销售二量");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "13");
        spec.put("FieldID", "SALQTY3");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "销售三量");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "14");
        spec.put("FieldID", "NumRate");
        spec.put("FType", FT_INT16);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "2");
        spec.put("Name", "量比");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "15");
        spec.put("FieldID", "UpLoseRate5");
        spec.put("FType", FT_INT16);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "2");
        spec.put("Name", "5分涨跌幅");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "16");
        spec.put("FieldID", "NEWPRICE");
        spec.put("FType", FT_INT64);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "最新价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "17");
        spec.put("FieldID", "AVGPRICE");
        spec.put("FType", FT_INT64);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "结算价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "18");
        spec.put("FieldID", "CONTNUM");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "成交量");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "19");
        spec.put("FieldID", "NOWNUM");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "现量");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "20");
        spec.put("FieldID", "INSIDENUM");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "内盘（主动销售）");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "21");
        spec.put("FieldID", "COUNTMONEY");
        spec.put("FType", FT_INT64);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "成交额");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "22");
        spec.put("FieldID", "STOCKMARKET");
        spec.put("FType", FT_INT64);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "市值");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "23");
        spec.put("FieldID", "FLOWMARKET");
        spec.put("FType", FT_INT64);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "流通市值");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "24");
        spec.put("FieldID", "HIGHPRICE");
        spec.put("FType", FT_INT64);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "最高价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "25");
        spec.put("FieldID", "LOWPRICE");
        spec.put("FType", FT_INT64);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "最低价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "26");
        spec.put("FieldID", "OPENPRICE");
        spec.put("FType", FT_INT64);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "开盘价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "27");
        spec.put("FieldID", "SETPRICE");
        spec.put("FType", FT_INT64);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "昨结算");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "28");
        spec.put("FieldID", "HODENUM");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "持仓量");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "29");
        spec.put("FieldID", "FLOWNUM");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "流通量");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "30");
        spec.put("FieldID", "");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "保留");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "31");
        spec.put("FieldID", "BUYPRICE4");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "采购四价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "32");
        spec.put("FieldID", "BUYPRICE5");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "采购五价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "33");
        spec.put("FieldID", "BUYQTY4");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "采购四量");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "34");
        spec.put("FieldID", "BUYQTY5");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "采购五量");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "35");
        spec.put("FieldID", "SALPRICE4");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "销售四价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "36");
        spec.put("FieldID", "SALPRICE5");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "销售五价");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "37");
        spec.put("FieldID", "SALQTY4");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "销售四量");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "38");
        spec.put("FieldID", "SALQTY5");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "销售五量");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "39");
        spec.put("FieldID", "STATE");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "状态");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "40");
        spec.put("FieldID", "DATE");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "日期");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "41");
        spec.put("FieldID", "TIME");
        spec.put("FType", FT_INT32);
        spec.put("IsFixDigit", "True");
        spec.put("DigitNum", "0");
        spec.put("Name", "时间");
        fieldSpecs.add(spec);

        spec = new HashMap<String, String>();
        spec.put("Index", "42");
        spec.put("FieldID", "YCLOSEPRICE");
        spec.put("FType", FT_INT64);
        spec.put("IsFixDigit", "False");
        spec.put("DigitNum", "0");
        spec.put("Name", "保留2");
        fieldSpecs.add(spec);
    }

    /**
     * 构建标准行情订阅提交参数
     *
     * @param wareList 品种列表，getAllWaresMarket表示订阅全部品种
     */
    private static byte[] buildWareSubscribeBody(String wareList) {
        PacketWriter writerAll = new PacketWriter();
        String stringWl;
        if("getAllWaresMarket".equals(wareList)) {
            Iterator<Map.Entry<String, String>> iterator = ATradeApp.wareCodes.entrySet().iterator();
            StringBuilder sb = new StringBuilder();
            while(iterator.hasNext()) {
                sb.append(iterator.next().getValue()).append(",");
            }
            String allWares = sb.toString();
            LogUtil.error(logTag, "订阅品种列表：" + allWares);
            stringWl = "WareList=" + allWares;
        } else {
            LogUtil.info(logTag, "订阅品种：" + wareList);
            stringWl = "WareList=" + wareList;
        }
        try {
            PacketWriter.writeString(writerAll, "Kind=0");
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, "Opt=Only");
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, "BkList=");
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, stringWl);
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, "TickIdx=-1");
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, "MinIdx=0");
        } catch (UnsupportedEncodingException e) {
            // 忽略编码异常
        }
        return writerAll.toByteArray();
    }

    private static String formatTime(String seconds) {
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateTimeFormat.format(Long.valueOf(Long.parseLong(seconds) * 1000L));
    }

    /**
     * 标准行情字节流的解析：位表 + 按位表出现的变长字段
     */
    private static String parseWareRecords(byte[] data) {
        if(fieldSpecs == null) {
            initFieldSpecs();
        }
        StringBuilder builder = new StringBuilder("[");
        int pos = 0;
        int start = 0;
        while(pos <= data.length - 1) {
            if(data[pos] >= 0 && data[pos] <= 127) {
                byte[] bitmapBytes;
                if(start != 0) {
                    bitmapBytes = Arrays.copyOfRange(data, start + 1, pos + 2);
                    start += bitmapBytes.length;
                } else {
                    bitmapBytes = Arrays.copyOfRange(data, start, pos + 2);
                    start += bitmapBytes.length - 1;
                }
                byte[] bitmap = new byte[0];
                switch(bitmapBytes.length) {
                    case 2:
                        bitmap = PacketWriter.concat(Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[0]), 1, 8),
                                Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[1]), 0, 8));
                        break;
                    case 4:
                        {
                            byte[] bits0 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[0]), 1, 8);
                            byte[] bits1 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[1]), 0, 8);
                            byte[] bits2 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[2]), 1, 8);
                            byte[] bits3 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[3]), 0, 8);
                            bitmap = PacketWriter.concat(PacketWriter.concat(bits0, bits1), PacketWriter.concat(bits2, bits3));
                            break;
                        }
                    case 6:
                        {
                            byte[] bits0 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[0]), 1, 8);
                            byte[] bits1 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[1]), 0, 8);
                            byte[] bits2 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[2]), 1, 8);
                            byte[] bits3 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[3]), 0, 8);
                            byte[] bits4 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[4]), 1, 8);
                            byte[] bits5 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[5]), 0, 8);
                            bitmap = PacketWriter.concat(PacketWriter.concat(PacketWriter.concat(bits0, bits1),
                                    PacketWriter.concat(bits2, bits3)), PacketWriter.concat(bits4, bits5));
                            break;
                        }
                    default:
                        break;
                }
                pos += 2;
                if(bitmap.length > 0) {
                    Map<String, String> ware = null;
                    int field = 0;
                    while(field < bitmap.length && field < fieldSpecs.size()) {
                        int next;
                        fieldRead: {
                            if(bitmap[field] == 1) {
                                for(; pos <= data.length - 1; pos++) {
                                    if(data[pos] >= 0 && data[pos] <= 127) {
                                        if(FT_INT16.equals(fieldSpecs.get(field).get("FType"))) {
                                            byte[] valueBytes = Arrays.copyOfRange(data, start + 1, pos + 1);
                                            if(field == 0) {
                                                if(ATradeApp.waresByKey != null && ATradeApp.waresByKey.size() > 0) {
                                                    ware = ATradeApp.waresByKey.get("" + readVarint(valueBytes));
                                                    if(ware != null) {
                                                        builder.append("{\"").append(fieldSpecs.get(field).get("FieldID"))
                                                                .append("\":\"").append(ware.get("WID")).append("\",");
                                                        builder.append("\"KEY\":\"").append(readVarint(valueBytes)).append("\",");
                                                        builder.append("\"WARENAME\":\"").append(ware.get("WN")).append("\",");
                                                    } else {
                                                        builder.append("{\"").append(fieldSpecs.get(field).get("FieldID"))
                                                                .append("\":\"").append(readVarint(valueBytes)).append("\",");
                                                    }
                                                } else {
                                                    builder.append("{\"").append(fieldSpecs.get(field).get("FieldID"))
                                                            .append("\":\"").append(readVarint(valueBytes)).append("\",");
                                                }
                                            } else if("False".equals(fieldSpecs.get(field).get("IsFixDigit")) && ware != null) {
                                                builder.append("\"").append(fieldSpecs.get(field).get("FieldID")).append("\":\"")
                                                        .append(formatPrice("" + readVarint(valueBytes), ware.get("CP"))).append("\",");
                                            } else {
                                                builder.append("\"").append(fieldSpecs.get(field).get("FieldID")).append("\":\"")
                                                        .append(readVarint(valueBytes)).append("\",");
                                            }
                                        } else if(FT_INT32.equals(fieldSpecs.get(field).get("FType"))) {
                                            byte[] valueBytes = Arrays.copyOfRange(data, start + 1, pos + 1);
                                            if("False".equals(fieldSpecs.get(field).get("IsFixDigit")) && ware != null) {
                                                builder.append("\"").append(fieldSpecs.get(field).get("FieldID")).append("\":\"")
                                                        .append(formatPrice("" + readVarint(valueBytes), ware.get("CP"))).append("\",");
                                            } else {
                                                builder.append("\"").append(fieldSpecs.get(field).get("FieldID")).append("\":\"")
                                                        .append(readVarint(valueBytes)).append("\",");
                                            }
                                        } else if(FT_INT64.equals(fieldSpecs.get(field).get("FType"))) {
                                            byte[] valueBytes = Arrays.copyOfRange(data, start + 1, pos + 1);
                                            start++;
                                            LogUtil.info(logTag, "start:" + start + ";end:" + (pos + 1) + ";"
                                                    + fieldSpecs.get(field).get("Name") + readSignedVarint(valueBytes));
                                            if("False".equals(fieldSpecs.get(field).get("IsFixDigit")) && ware != null) {
                                                builder.append("\"").append(fieldSpecs.get(field).get("FieldID")).append("\":\"")
                                                        .append(formatPrice("" + readSignedVarint(valueBytes), ware.get("CP"))).append("\",");
                                            } else {
                                                builder.append("\"").append(fieldSpecs.get(field).get("FieldID")).append("\":\"")
                                                        .append(readSignedVarint(valueBytes)).append("\",");
                                            }
                                        }
                                        next = pos++;
                                        break fieldRead;
                                    }
                                }
                            }
                            next = start;
                        }
                        field++;
                        start = next;
                    }
                    builder.replace(builder.length() - 1, builder.length() - 1, "}");
                    LogUtil.info(logTag, "读取一条品种行情结束：" + builder.toString());
                }
                continue;
            }
            pos += 2;
        }
        return builder.substring(0, builder.length() - 1) + "]";
    }

    /**
     * 登录提交参数
     */
    private static byte[] buildLoginPayload() {
        PacketWriter writerAll = new PacketWriter();
        new StringBuilder("DeviceID=").append(ATradeApp.deviceId);
        try {
            PacketWriter.writeString(writerAll, "UserID=ANONYMOU");
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, "PassWord=PASSWORD");
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, "Ver=v1.1");
            writerAll.writeByte((byte)0x01);
            PacketWriter.writeString(writerAll, "Kind=android");
            writerAll.writeByte((byte)0x01);
        } catch (UnsupportedEncodingException e) {
            // 忽略编码异常
        }
        return writerAll.toByteArray();
    }

    /**
     * 排序行情字节流的解析
     */
    private static String parseSortedWares(byte[] data) {
        if(fieldSpecs == null) {
            initFieldSpecs();
        }
        StringBuilder builder = new StringBuilder("[");
        int pos = 0;
        int start = 0;
        while(pos <= data.length - 1) {
            if(data[pos] >= 0 && data[pos] <= 127) {
                byte[] bitmapBytes;
                if(start != 0) {
                    bitmapBytes = Arrays.copyOfRange(data, start + 1, pos + 2);
                    start += bitmapBytes.length;
                } else {
                    bitmapBytes = Arrays.copyOfRange(data, start, pos + 2);
                    start += bitmapBytes.length - 1;
                }
                byte[] bitmap = new byte[0];
                switch(bitmapBytes.length) {
                    case 2:
                        bitmap = PacketWriter.concat(Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[0]), 1, 8),
                                Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[1]), 0, 8));
                        break;
                    case 4:
                        {
                            byte[] bits0 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[0]), 1, 8);
                            byte[] bits1 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[1]), 0, 8);
                            byte[] bits2 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[2]), 1, 8);
                            byte[] bits3 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[3]), 0, 8);
                            bitmap = PacketWriter.concat(PacketWriter.concat(bits0, bits1), PacketWriter.concat(bits2, bits3));
                            break;
                        }
                    case 6:
                        {
                            byte[] bits0 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[0]), 1, 8);
                            byte[] bits1 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[1]), 0, 8);
                            byte[] bits2 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[2]), 1, 8);
                            byte[] bits3 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[3]), 0, 8);
                            byte[] bits4 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[4]), 1, 8);
                            byte[] bits5 = Arrays.copyOfRange(ByteUtils.toBitArray(bitmapBytes[5]), 0, 4);
                            bitmap = PacketWriter.concat(PacketWriter.concat(PacketWriter.concat(bits0, bits1),
                                    PacketWriter.concat(bits2, bits3)), PacketWriter.concat(bits4, bits5));
                            break;
                        }
                    default:
                        break;
                }
                pos += 2;
                if(bitmap.length > 0) {
                    Map<String, String> ware = null;
                    int field = 0;
                    while(field < bitmap.length) {
                        int next;
                        fieldRead: {
                            if(bitmap[field] == 1) {
                                for(; pos <= data.length - 1; pos++) {
                                    if(data[pos] >= 0 && data[pos] <= 127) {
                                        if(FT_INT16.equals(fieldSpecs.get(field).get("FType"))) {
                                            byte[] valueBytes = Arrays.copyOfRange(data, start + 1, pos + 1);
                                            if(field == 0) {
                                                if(ATradeApp.waresByKey != null && ATradeApp.waresByKey.size() > 0) {
                                                    ware = ATradeApp.waresByKey.get("" + readVarint(valueBytes));
                                                    if(ware != null) {
                                                        builder.append("{\"").append(fieldSpecs.get(field).get("FieldID"))
                                                                .append("\":\"").append(ware.get("WID")).append("\",");
                                                        builder.append("\"KEY\":\"").append(readVarint(valueBytes)).append("\",");
                                                        builder.append("\"WARENAME\":\"").append(ware.get("WN")).append("\",");
                                                    } else {
                                                        builder.append("{\"").append(fieldSpecs.get(field).get("FieldID"))
                                                                .append("\":\"").append(readVarint(valueBytes)).append("\",");
                                                    }
                                                } else {
                                                    builder.append("{\"").append(fieldSpecs.get(field).get("FieldID"))
                                                            .append("\":\"").append(readVarint(valueBytes)).append("\",");
                                                }
                                            } else if("False".equals(fieldSpecs.get(field).get("IsFixDigit")) && ware != null) {
                                                builder.append("\"").append(fieldSpecs.get(field).get("FieldID")).append("\":\"")
                                                        .append(formatPrice("" + readVarint(valueBytes), ware.get("CP"))).append("\",");
                                            } else {
                                                builder.append("\"").append(fieldSpecs.get(field).get("FieldID")).append("\":\"")
                                                        .append(readVarint(valueBytes)).append("\",");
                                            }
                                        } else if(FT_INT32.equals(fieldSpecs.get(field).get("FType"))) {
                                            byte[] valueBytes = Arrays.copyOfRange(data, start + 1, pos + 1);
                                            if("False".equals(fieldSpecs.get(field).get("IsFixDigit")) && ware != null) {
                                                builder.append("\"").append(fieldSpecs.get(field).get("FieldID")).append("\":\"")
                                                        .append(formatPrice("" + readVarint(valueBytes), ware.get("CP"))).append("\",");
                                            } else {
                                                builder.append("\"").append(fieldSpecs.get(field).get("FieldID")).append("\":\"")
                                                        .append(readVarint(valueBytes)).append("\",");
                                            }
                                        } else if(FT_INT64.equals(fieldSpecs.get(field).get("FType"))) {
                                            byte[] valueBytes = Arrays.copyOfRange(data, start + 1, pos + 1);
                                            if("False".equals(fieldSpecs.get(field).get("IsFixDigit")) && ware != null) {
                                                builder.append("\"").append(fieldSpecs.get(field).get("FieldID")).append("\":\"")
                                                        .append(formatPrice("" + readSignedVarint(valueBytes), ware.get("CP"))).append("\",");
                                            } else {
                                                builder.append("\"").append(fieldSpecs.get(field).get("FieldID")).append("\":\"")
                                                        .append(readSignedVarint(valueBytes)).append("\",");
                                            }
                                        }
                                        next = pos++;
                                        break fieldRead;
                                    }
                                }
                            }
                            next = start;
                        }
                        field++;
                        start = next;
                    }
                    builder.replace(builder.length() - 1, builder.length() - 1, "}");
                    LogUtil.error(logTag, "读取一条品种行情结束：" + builder.toString());
                }
                continue;
            }
            pos += 2;
        }
        String result = builder.substring(0, builder.length() - 1) + "]";
        LogUtil.error(logTag, "待解析排序行情数据：" + result);
        return "com.quarilia.message_order_ACTION" + result;
    }

    /**
     * 板块信息请求参数
     */
    private static byte[] buildVersionRequest() {
        PacketWriter writerAll = new PacketWriter();
        try {
            PacketWriter.writeString(writerAll, "Ver=");
        } catch (UnsupportedEncodingException e) {
            // 忽略编码异常
        }
        return writerAll.toByteArray();
    }

    /**
     * 读取变长整数(每字节低7位有效，最高位为0表示结束)
     */
    private static long readVarint(byte[] bytes) {
        long result = 0L;
        int length = bytes.length;
        int index = 0;
        long value = 0L;
        for(int shift = 0; shift < 64; shift += 7) {
            if(index >= length) {
                return result;
            }
            byte current = bytes[index];
            index++;
            value |= ((long) (current & 0xff & 0x7f)) << shift;
            if(current >= 0 && current <= 127) {
                result = value;
                return result;
            }
        }
        result = value;
        return result;
    }

    /**
     * 板块交易日信息请求参数
     */
    private static byte[] buildTradeDayVersionBody() {
        PacketWriter writerAll = new PacketWriter();
        try {
            PacketWriter.writeString(writerAll, "Ver=");
        } catch (UnsupportedEncodingException e) {
            // 忽略编码异常
        }
        return writerAll.toByteArray();
    }

    private static long readSignedVarint(byte[] bytes) {
        long value = 0L;
        com.google.protobuf.CodedInputStream input = com.google.protobuf.CodedInputStream.newInstance(new ByteArrayInputStream(bytes));
        try {
            value = input.readSInt64();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 品种交易日索引请求参数
     */
    private static byte[] buildTradeDayIndexVersionBody() {
        PacketWriter writerAll = new PacketWriter();
        try {
            PacketWriter.writeString(writerAll, "Ver=");
        } catch (UnsupportedEncodingException e) {
            // 忽略编码异常
        }
        return writerAll.toByteArray();
    }

    /**
     * 品种信息请求参数
     */
    private static byte[] buildWareVersionBody() {
        PacketWriter writerAll = new PacketWriter();
        try {
            PacketWriter.writeString(writerAll, "Ver=");
        } catch (UnsupportedEncodingException e) {
            // 忽略编码异常
        }
        return writerAll.toByteArray();
    }

    /**
     * 取消订阅参数
     */
    private static byte[] buildCancelBody() {
        PacketWriter writerAll = new PacketWriter();
        try {
            PacketWriter.writeString(writerAll, "Opt=Cls");
        } catch (UnsupportedEncodingException e) {
            // 忽略编码异常
        }
        return writerAll.toByteArray();
    }

    /**
     * 取 key=value 形式字段中的值，无值时返回空串
     */
    private static String fieldValue(String pair) {
        String[] kv = pair.split("=");
        return kv.length > 1 ? kv[1] : "";
    }

    /**
     * 字段分隔符(0x01)
     */
    private static String fieldSeparator() {
        byte[] bytes = {1};
        Charset charset = Charset.forName("UTF-8");
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put(bytes);
        ((Buffer) buffer).flip();
        return charset.decode(buffer).toString();
    }

    /**
     * 记录分隔符(0x06)
     */
    private static String recordSeparator() {
        byte[] bytes = {6};
        Charset charset = Charset.forName("UTF-8");
        ByteBuffer buffer = ByteBuffer.allocate(1);
        buffer.put(bytes);
        ((Buffer) buffer).flip();
        return charset.decode(buffer).toString();
    }
}
