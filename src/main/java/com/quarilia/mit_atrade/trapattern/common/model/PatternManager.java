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
    // 标题
    private String title = null;
    // 子标题
    private String subtitle = null;
    // 当前页
    private int pageIndex = 0;
    // 页大小
    private int pageSize;
    // 时间戳
    private long lastTime;
    // 错误码
    private int state = 0;
    // 错误信息
    private String message;
    // 默认标题
    private String defaultTitle = null;
    // 默认描述
    private String defaultDesc = null;
    // 开始时间
    private String startTime = null;
    // 结束时间
    private String endTime = null;
    // 代码
    private String code = null;
    // 类别
    private String type = null;
    // 市场
    private String market = null;
    // 资金账号
    private String account = null;
    // 返回集
    private ArrayList<Map<String, String>> records;
    // 字段列表
    private List<String> fieldNames;
    // 标签列表
    private List<String> tags;
    // 名称列表
    private List<String> patternNames;
    // 类型列表
    private List<String> typeNames;
    // 级别列表
    private List<String> levelNames;
    // 参数列表
    private List<String> paramNames;
    // 范围列表
    private List<String> rangeNames;
    // 代码列表
    private List<String> codeNames;
    // 区间列表
    private List<String> lineNames;
    // 规则列表
    private List<String> ruleNames;
    // 步长列表
    private List<String> stepNames;
    // 列名列表
    private List<String> columnNames;
    // 行值列表
    private List<String> rowNames;
    // 选项列表
    private List<PatternGroup> optionNames;
    // 选择框状态
    private int selectedIndex = 0;
    // 选择框标题
    private String selectedName;
    // 底部菜单样式配置器
    private BottomMenuConfig widgetAdapter;
    // 服务器地址
    private String serverAddress;

    private PatternManager() {
    }

    /**
     * Every call, not only the first, reloads the configuration, replaces each map entry with a
     * fresh PatternInfo, and reassigns the lists and menu config.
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
            instance.patternMap.put(patternName, info);
        } else {
            for (int i = 0; i < PatternConfig.getPatternTypes().length; i++) {
                info = new PatternInfo();
                String patternName = PatternConfig.getPatternTypes()[i];
                instance.patternMap.put(patternName, info);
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
        // This reads typeNames. getInstance must have run first, and the list must be non-null, or
        // this throws NullPointerException.
        Object[] temArray = instance.typeNames.toArray();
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
        // This reads paramNames, which holds the level list. Like getLevelNames, it needs
        // getInstance to have run first.
        Object[] temArray = instance.paramNames.toArray();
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
    public final PatternInfo getPattern(PatternConfig.PatternType type) {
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
    public final PatternInfo getPattern(String name) {
        return this.patternMap.get(name);
    }

    /**
     * 获取当前形态配置
     *
     * @return 形态配置
     */
    public final PatternInfo getPatternInfo() {
        // The current type comes from ATradeApp.patternType. Null is returned if no entry has that
        // name.
        return this.patternMap.get(ATradeApp.patternType.toString());
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    public final String getKLineType() {
        return this.title;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public final void setKLineType(String title) {
        this.title = title;
    }

    /**
     * 设置子标题
     *
     * @param title 标题
     */
    public final void setCurrentWareName(String title) {
        this.subtitle = title;
    }

    /**
     * 获取页索引
     *
     * @return 页索引
     */
    public final int getIdleTimeoutMinutes() {
        return pageIndex;
    }

    /**
     * 设置页索引
     *
     * @param index 页索引
     */
    public final void setPageIndex(int index) {
        this.pageIndex = index;
    }

    /**
     * 获取页大小
     *
     * @return 页大小
     */
    public final int getChartType() {
        return pageSize;
    }

    /**
     * 设置页大小
     *
     * @param size 页大小
     */
    public final void setChartType(int size) {
        this.pageSize = size;
    }

    /**
     * 获取时间戳
     *
     * @return 时间戳
     */
    public final long getLastActionTime() {
        return lastTime;
    }

    /**
     * 设置时间戳
     *
     * @param time 时间戳
     */
    public final void setLastActionTime(long time) {
        this.lastTime = time;
    }

    /**
     * 设置错误码
     *
     * @param state 错误码
     */
    public final void setMarketType(int state) {
        this.state = state;
    }

    /**
     * 返回错误信息
     *
     * @return 错误信息
     */
    public final String getSignature() {
        return this.message;
    }

    /**
     * 设置错误信息
     *
     * @param msg 错误信息
     */
    public final void setSignature(String msg) {
        this.message = msg;
    }

    /**
     * 返回结果集
     *
     * @return 结果集
     */
    public final ArrayList<Map<String, String>> getTimeSlots() {
        // records is never assigned in this class, so this returns null unless it is set
        // elsewhere.
        return this.records;
    }

    /**
     * 获取形态名称列表
     *
     * @return 形态列表
     */
    public final List<String> getFuturesNameFields() {
        return patternNames;
    }

    /**
     * 获取类型列表
     *
     * @return 列表
     */
    public final List<String> getFuturesKeyFields() {
        return typeNames;
    }

    /**
     * 获取档位列表
     *
     * @return 档位列表
     */
    public final List<String> getSpotNameFields() {
        // Returns levelNames, which getInstance fills from the range list.
        return levelNames;
    }

    /**
     * 获取参数列表
     *
     * @return 参数列表
     */
    public final List<String> getSpotKeyFields() {
        return paramNames;
    }

    /**
     * 获取标签列表
     *
     * @return 标签列表
     */
    public final List<String> getWareIds() {
        return tags;
    }

    /**
     * 获取字段列表
     *
     * @return 字段列表
     */
    public final List<String> getWareNames() {
        return fieldNames;
    }

    /**
     * 获取区间列表
     *
     * @return 列表
     */
    public final List<String> getOptionKeyFields() {
        // Returns lineNames, which getInstance fills from the rule list.
        return lineNames;
    }

    /**
     * 获取规则列表
     *
     * @return 规则列表
     */
    public final List<String> getOptionNameFields() {
        // Returns ruleNames, which getInstance fills from the step list.
        return ruleNames;
    }

    /**
     * 获取步长列表
     *
     * @return 列表
     */
    public final List<String> getTitles() {
        // Returns stepNames, which getInstance fills from the code list.
        return stepNames;
    }

    /**
     * 获取字段名称列表
     *
     * @return 名称列表
     */
    public final List<String> getQuoteLabels() {
        // The chart's quote-bar names from the yzb entries of the config.
        return columnNames;
    }

    /**
     * 获取字段值列表
     *
     * @return 值列表
     */
    public final List<String> getQuoteKeys() {
        return rowNames;
    }

    /**
     * 获取选择框标题
     *
     * @return 类型标识
     */
    public final String getCurrentWareId() {
        return selectedName;
    }

    /**
     * 设置选择框标题
     *
     * @param name 类型标识
     */
    public final void setCurrentWareId(String name) {
        this.selectedName = name;
    }

    /**
     * 获取选择框状态
     *
     * @return 状态类型
     */
    public final int getCurrentIndex() {
        return selectedIndex;
    }

    /**
     * 设置选择框状态
     *
     * @param index 状态类型
     */
    public final void setCurrentIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * 获取界面配置类
     *
     * @return 配置类
     */
    public final BottomMenuConfig getWidgetAdapter() {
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
        // setEndTime writes the type field; endTime keeps its value.
        this.type = time;
    }

    public final void setSaleMyQuote(String code) {
        // setCode writes the account field; code keeps its value.
        this.account = code;
    }

    public final void setSaleDefaultOrderKinds(String type) {
        // setType writes the market field; type keeps its value.
        this.market = type;
    }


    /**
     * The list reference is stored as given, so later changes by the caller show through getTags.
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

    // 以下为调用方使用的其他名称

    public final PatternInfo getPatternInfo(PatternConfig.PatternType type) {
        return getPattern(type);
    }

    public final PatternInfo getPatternInfo(String name) {
        return getPattern(name);
    }

    public final PatternInfo getPatternByType(PatternConfig.PatternType type) {
        return getPattern(type);
    }

    public final PatternInfo getAccount(PatternConfig.PatternType type) {
        return getPattern(type);
    }

    public final PatternInfo loadPatternInfo(PatternConfig.PatternType type) {
        return getPattern(type);
    }

    public final PatternInfo getPatternConfig(PatternConfig.PatternType type) {
        return getPattern(type);
    }

    public final PatternInfo getAccountInfo(String name) {
        return getPattern(name);
    }

    public final PatternInfo getPatternByName(String name) {
        return getPattern(name);
    }

    public final PatternInfo getPatternInfoByName(String name) {
        return getPattern(name);
    }

    public final PatternInfo getAccountInfo() {
        return getPatternInfo();
    }

    public final PatternInfo getTradeAccount() {
        return getPatternInfo();
    }

    public final PatternInfo getCurrentPatternInfo() {
        return getPatternInfo();
    }

    public final PatternInfo getCurrentPattern() {
        return getPatternInfo();
    }

    public final PatternInfo getDefaultPatternInfo() {
        return getPatternInfo();
    }

    public final PatternInfo getSession() {
        return getPatternInfo();
    }

    public final PatternInfo getAccountManager() {
        return getPatternInfo();
    }

    public final PatternInfo getLoginInfo() {
        return getPatternInfo();
    }

    /**
     * 设置当前形态类型（ATradeApp.patternType）
     */
    public final void setPatternType(PatternConfig.PatternType type) {
        ATradeApp.patternType = type;
    }

    public final BottomMenuConfig getBottomMenuConfig() {
        return getWidgetAdapter();
    }

    public final List<String> getMarketNames() {
        return getTitles();
    }

    public final List<String> getMenuTitles() {
        return getTitles();
    }

    public final List<String> getQueryMenuTitles() {
        return getTitles();
    }

    public final void setLastRequestTime(long time) {
        setLastActionTime(time);
    }

    public final String getWareId() {
        return getCurrentWareId();
    }

    public final String getProductCode() {
        return getCurrentWareId();
    }

    public final String getPeriodCode() {
        return getKLineType();
    }

    public final String getPeriodType() {
        return getKLineType();
    }

    public final void setPeriodCode(String code) {
        setKLineType(code);
    }

    public final int getPeriodIndex() {
        return getChartType();
    }

    public final void setPeriodIndex(int index) {
        setChartType(index);
    }

    public final void setTabIndex(int index) {
        setChartType(index);
    }

    public final void setTickType(int type) {
        setChartType(type);
    }

    public final void setDisplayMode(int mode) {
        setChartType(mode);
    }

    public final void setSortOrder(int order) {
        setChartType(order);
    }

    public final void setPosition(int index) {
        setCurrentIndex(index);
    }

    public final void setCurrentPosition(int index) {
        setCurrentIndex(index);
    }

    public final void setWareIndex(int index) {
        setCurrentIndex(index);
    }

    public final void setEntryType(int type) {
        setMarketType(type);
    }

    public final void setDefaultStartPage(String page) {
        setJqMyQuote(page);
    }

    public final void setDefaultOrderKinds(String kinds) {
        setJqDefaultOrderKinds(kinds);
    }
}
