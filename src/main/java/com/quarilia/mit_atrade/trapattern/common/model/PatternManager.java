package com.quarilia.mit_atrade.trapattern.common.model;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.config.ConfigParser;
import com.quarilia.mit_atrade.commons.widget.bottommenu.config.BottomMenuConfig;
import com.quarilia.mit_atrade.commons.widget.bottommenu.config.DefaultBottomMenuConfig;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 形态配置管理器
 *
 */
public final class PatternManager {
    /**
     * The instance is created lazily on the first getInstance call, with no locking around the
     * check.
     */
    private static PatternManager instance = null;
    private Map<String, PatternInfo> patternMap;
    // K线周期代码
    private String title = null;
    // K线页当前品种名称
    private String subtitle = null;
    // 空闲超时（分钟）
    private int pageIndex = 0;
    // K线页当前选项卡序号
    private int pageSize;
    // 最近一次操作或请求的时间
    private long lastTime;
    // 打开K线页的列表类别
    private int state = 0;
    // 设备签名
    private String message;
    // JQ默认起始页（"2"为自选行情）
    private String defaultTitle = null;
    // JQ默认下单品种
    private String defaultDesc = null;
    // TZP默认起始页
    private String startTime = null;
    // 结束时间
    private String endTime = null;
    // 代码
    private String code = null;
    // TZP默认下单品种
    private String type = null;
    // SALE默认下单品种
    private String market = null;
    // SALE默认起始页
    private String account = null;
    // 分时图时间段
    private ArrayList<Map<String, String>> records;
    // K线页品种名称列表
    private List<String> fieldNames;
    // K线页品种代码列表
    private List<String> tags;
    // 期货行情字段列表
    private List<String> patternNames;
    // 期货行情列名列表
    private List<String> typeNames;
    // 现货行情字段列表
    private List<String> levelNames;
    // 现货行情列名列表
    private List<String> paramNames;
    // 范围列表
    private List<String> rangeNames;
    // 代码列表
    private List<String> codeNames;
    // 品种行情列名列表
    private List<String> lineNames;
    // 品种行情字段列表
    private List<String> ruleNames;
    // 标题列表
    private List<String> stepNames;
    // 报价栏名称列表
    private List<String> columnNames;
    // 报价栏字段列表
    private List<String> rowNames;
    // 选项列表
    private List<PatternGroup> optionNames;
    // K线页当前品种位置
    private int selectedIndex = 0;
    // K线页当前品种代码
    private String selectedName;
    // 底部菜单样式配置器
    private BottomMenuConfig widgetAdapter;
    // 服务器地址
    private String serverAddress;

    private PatternManager() {
    }

    /**
     * Every call, not only the first, reloads the configuration and reassigns the lists and menu
     * config; a PatternInfo is added only for a pattern that has none yet, so its settings stay.
     */
    public static PatternManager getInstance() {
        if (null == instance) {
            instance = new PatternManager();
            // 初始化Map容器
            instance.patternMap = new HashMap<String, PatternInfo>();
        }

        // 读入人性化配置
        new ConfigParser();
        PatternLists lists = ConfigParser.loadConfig();

        // 初始化配置对象
        PatternInfo info;
        // In single mode the map holds one entry, keyed by the R.string.patterntype text.
        // Otherwise it holds one entry per name in PatternConfig.getPatternTypes().
        if (true == PatternConfig.isSinglePattern()) {
            info = new PatternInfo();
            String patternName = ATradeApp.getInstance().getString(R.string.patterntype);
            if (!instance.patternMap.containsKey(patternName)) {
                instance.patternMap.put(patternName, info);
            }
        } else {
            for (int i = 0; i < PatternConfig.getPatternTypes().length; i++) {
                info = new PatternInfo();
                String patternName = PatternConfig.getPatternTypes()[i];
                if (!instance.patternMap.containsKey(patternName)) {
                    instance.patternMap.put(patternName, info);
                }
            }
        }
        // 底部菜单样式配置
        instance.widgetAdapter = new DefaultBottomMenuConfig();
        // 初始化列表项
        instance.patternNames = lists.getPatternList();
        // The lists cross over here: paramNames gets the level list, levelNames the range list,
        // rangeNames the time list, codeNames the option list, lineNames the rule list, ruleNames
        // the step list, and stepNames the code list.
        instance.typeNames = lists.getTypeList();
        instance.paramNames = lists.getLevelList();
        instance.levelNames = lists.getRangeList();
        instance.rangeNames = lists.getTimeList();
        instance.codeNames = lists.getOptionList();
        instance.lineNames = lists.getRuleList();
        instance.ruleNames = lists.getStepList();
        instance.stepNames = lists.getCodeList();
        instance.optionNames = lists.getGroupList();
        instance.rowNames = lists.getQuoteKeyList();
        instance.columnNames = lists.getQuoteLabelList();
        return instance;
    }

    /**
     * 获取档位列表
     *
     * @return 档位数据
     */
    public static String[] getLevelNames() {
        String[] retArray;
        // This reads paramNames, which holds the level list. getInstance must have run first, and
        // the list must be non-null, or this throws NullPointerException.
        Object[] temArray = instance.paramNames.toArray();
        retArray = new String[temArray.length];
        for (int i = 0; i < temArray.length; i++) {
            retArray[i] = temArray[i].toString();
        }
        return retArray;
    }

    /**
     * 获取代码列表
     *
     * @return 代码数组
     */
    public static String[] getCodeNames() {
        String[] retArray;
        // This reads stepNames, which holds the code list. Like getLevelNames, it needs
        // getInstance to have run first.
        Object[] temArray = instance.stepNames.toArray();
        retArray = new String[temArray.length];
        for (int i = 0; i < temArray.length; i++) {
            retArray[i] = temArray[i].toString();
        }
        return retArray;
    }

    /**
     * 根据形态类型获取配置信息
     *
     * @param type 形态类型
     * @return 配置对象
     */
    public final PatternInfo getPatternInfo(PatternConfig.PatternType type) {
        // The key is type.toString(), so it must match the names used when the map was filled. An
        // unknown type returns null.
        return this.patternMap.get(type.toString());
    }

    /**
     * 获取形态配置信息
     *
     * @param name 形态名称
     * @return 形态配置
     */
    public final PatternInfo getPatternInfo(String name) {
        return this.patternMap.get(name);
    }

    /**
     * 获取当前形态配置
     *
     * @return 形态配置
     */
    public final PatternInfo getCurrentPatternInfo() {
        // The current type comes from ATradeApp.patternType. Null is returned if no entry has that
        // name.
        return this.patternMap.get(ATradeApp.patternType.toString());
    }

    /**
     * 获取当前K线周期代码（OrderBookHelper.periodCodes之一）
     *
     * @return 周期代码
     */
    public final String getPeriodCode() {
        return this.title;
    }

    /**
     * 设置当前K线周期代码
     *
     * @param title 周期代码
     */
    public final void setPeriodCode(String title) {
        this.title = title;
    }

    /**
     * 设置K线页当前品种名称
     *
     * @param title 品种名称
     */
    public final void setCurrentWareName(String title) {
        this.subtitle = title;
    }

    /**
     * 获取空闲超时（分钟）
     *
     * @return 超时分钟数
     */
    public final int getIdleTimeoutMinutes() {
        return pageIndex;
    }

    /**
     * 设置空闲超时（分钟）
     *
     * @param index 超时分钟数
     */
    public final void setPageIndex(int index) {
        this.pageIndex = index;
    }

    /**
     * 获取K线页当前选项卡的序号（0为分时）
     *
     * @return 周期序号
     */
    public final int getPeriodIndex() {
        return pageSize;
    }

    /**
     * 设置K线页当前选项卡的序号（0为分时）
     *
     * @param size 周期序号
     */
    public final void setPeriodIndex(int size) {
        this.pageSize = size;
    }

    /**
     * 获取最近一次操作或请求的时间
     *
     * @return 毫秒时间
     */
    public final long getLastActionTime() {
        return lastTime;
    }

    /**
     * 设置最近一次操作或请求的时间
     *
     * @param time 毫秒时间
     */
    public final void setLastActionTime(long time) {
        this.lastTime = time;
    }

    /**
     * 设置打开K线页的列表（0行情列表，1市场页，2自选）
     *
     * @param state 列表类别
     */
    public final void setMarketType(int state) {
        this.state = state;
    }

    /**
     * 返回设备注册得到的签名（SIGNATURE）
     *
     * @return 签名
     */
    public final String getSignature() {
        return this.message;
    }

    /**
     * 设置设备注册得到的签名（SIGNATURE）
     *
     * @param msg 签名
     */
    public final void setSignature(String msg) {
        this.message = msg;
    }

    /**
     * 返回分时图的时间段
     *
     * @return 时间段
     */
    public final ArrayList<Map<String, String>> getTimeSlots() {
        // records is never assigned in this class, so this returns null unless it is set
        // elsewhere.
        return this.records;
    }

    /**
     * 获取期货行情列表的字段、小数位、变色规则（配置jq项）
     *
     * @return 字段列表
     */
    public final List<String> getFuturesNameFields() {
        return patternNames;
    }

    /**
     * 获取期货行情列表的列名（配置jq项的文字）
     *
     * @return 列名列表
     */
    public final List<String> getFuturesKeyFields() {
        return typeNames;
    }

    /**
     * 获取现货行情列表的字段、小数位、变色规则（配置sale项）
     *
     * @return 字段列表
     */
    public final List<String> getSpotNameFields() {
        // Returns levelNames, which getInstance fills from the range list.
        return levelNames;
    }

    /**
     * 获取现货行情列表的列名（配置sale项的文字）
     *
     * @return 列名列表
     */
    public final List<String> getSpotKeyFields() {
        return paramNames;
    }

    /**
     * 获取K线页可切换的品种代码列表
     *
     * @return 品种代码列表
     */
    public final List<String> getWareIds() {
        return tags;
    }

    /**
     * 获取K线页可切换的品种名称列表
     *
     * @return 品种名称列表
     */
    public final List<String> getWareNames() {
        return fieldNames;
    }

    /**
     * 获取品种行情列表的列名（配置kind项的文字）
     *
     * @return 列名列表
     */
    public final List<String> getOptionKeyFields() {
        // Returns lineNames, which getInstance fills from the rule list.
        return lineNames;
    }

    /**
     * 获取品种行情列表的字段、小数位、变色规则（配置kind项）
     *
     * @return 字段列表
     */
    public final List<String> getOptionNameFields() {
        // Returns ruleNames, which getInstance fills from the step list.
        return ruleNames;
    }

    /**
     * 获取页面与菜单标题列表（配置titles项）
     *
     * @return 标题列表
     */
    public final List<String> getTitles() {
        // Returns stepNames, which getInstance fills from the code list.
        return stepNames;
    }

    /**
     * 获取分时K线图报价栏的名称列表（配置yzb项的文字）
     *
     * @return 名称列表
     */
    public final List<String> getQuoteLabels() {
        // The chart's quote-bar names from the yzb entries of the config.
        return columnNames;
    }

    /**
     * 获取分时K线图报价栏的字段列表（配置yzb项）
     *
     * @return 字段列表
     */
    public final List<String> getQuoteKeys() {
        return rowNames;
    }

    /**
     * 获取K线页当前品种代码
     *
     * @return 品种代码
     */
    public final String getCurrentWareId() {
        return selectedName;
    }

    /**
     * 设置K线页当前品种代码
     *
     * @param name 品种代码
     */
    public final void setCurrentWareId(String name) {
        this.selectedName = name;
    }

    /**
     * 获取K线页当前品种在品种列表中的位置
     *
     * @return 位置
     */
    public final int getCurrentIndex() {
        return selectedIndex;
    }

    /**
     * 设置K线页当前品种在品种列表中的位置
     *
     * @param index 位置
     */
    public final void setCurrentIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * 获取底部菜单样式配置
     *
     * @return 底部菜单配置
     */
    public final BottomMenuConfig getBottomMenuConfig() {
        return this.widgetAdapter;
    }

    /**
     * 获取选项分组列表
     */
    public final List<PatternGroup> getPatternGroups() {
        return this.optionNames;
    }


    // 以下是配置支持方法
    public final void setJqMyQuote(String title) {
        this.defaultTitle = title;
    }

    public final void setJqDefaultOrderKinds(String desc) {
        this.defaultDesc = desc;
    }

    public final void setTzpMyQuote(String time) {
        this.startTime = time;
    }

    public final void setTzpDefaultOrderKinds(String time) {
        // setTzpDefaultOrderKinds writes the type field; endTime keeps its value.
        this.type = time;
    }

    public final void setSaleMyQuote(String code) {
        // setSaleMyQuote writes the account field; code keeps its value.
        this.account = code;
    }

    public final void setSaleDefaultOrderKinds(String type) {
        // setSaleDefaultOrderKinds writes the market field; type keeps its value.
        this.market = type;
    }


    /**
     * The list reference is stored as given, so later changes by the caller show through
     * getWareIds.
     */
    public final void setWareIds(List<String> names) {
        this.tags = names;
    }


    public final void setWareNames(List<String> names) {
        this.fieldNames = names;
    }


    public final void setServerAddress(String address) {
        this.serverAddress = address;
    }

    /**
     * 设置当前形态类型（ATradeApp.patternType）
     */
    public final void setPatternType(PatternConfig.PatternType type) {
        ATradeApp.patternType = type;
    }
}
