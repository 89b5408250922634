/*
 * Carries the configuration lists as plain references: each setter stores the list it is given and
 * each getter returns that object, so the caller and this holder share one list, and lists never
 * set stay null. PatternManager.getInstance reads every list through these getters on each call
 * and copies the references into its own fields.
 */
package com.quarilia.mit_atrade.trapattern.common.model;

import java.util.List;

/**
 * 列表配置对象
 *
 */
public final class PatternLists {
    /**
     * 形态列表
     */
    private List<String> patternList;
    /**
     * 类型列表
     */
    private List<String> typeList;
    /**
     * 范围列表
     */
    private List<String> rangeList;
    /**
     * 档位列表
     */
    private List<String> levelList;
    /**
     * 时间列表
     */
    private List<String> timeList;
    /**
     * 选项列表
     */
    private List<String> optionList;
    /**
     * 规则列表
     */
    private List<String> ruleList;
    /**
     * 步长列表
     */
    private List<String> stepList;
    /**
     * 代码列表
     */
    private List<String> codeList;
    /**
     * 分组列表
     */
    private List<PatternGroup> groupList;
    /**
     * 报价栏字段列表（yzb：字段、小数位、变色规则）与名称列表
     */
    private List<String> quoteKeyList;
    /**
     * Set only together with quoteKeyList, through setQuoteLists.
     */
    private List<String> quoteLabelList;

    public final List<String> getQuoteKeyList() {
        return quoteKeyList;
    }

    public final List<String> getQuoteLabelList() {
        return quoteLabelList;
    }

    /**
     * Replaces both quote lists at once; lengths and nulls are not checked, so a mismatched pair
     * is stored as given.
     */
    public final void setQuoteLists(List<String> keys, List<String> labels) {
        this.quoteKeyList = keys;
        this.quoteLabelList = labels;
    }

    /**
     * 获取形态列表
     */
    public final List<String> getPatternList() {
        // PatternManager.getInstance keeps this list in patternNames, which getFuturesNameFields
        // returns.
        return this.patternList;
    }

    /**
     * 设置形态列表
     */
    public final void setPatternList(List<String> list) {
        this.patternList = list;
    }

    /**
     * 获取类型列表
     */
    public final List<String> getTypeList() {
        // PatternManager keeps this list in typeNames, which getFuturesKeyFields returns.
        return this.typeList;
    }

    /**
     * 设置类型列表
     */
    public final void setTypeList(List<String> list) {
        this.typeList = list;
    }

    /**
     * 获取时间列表
     */
    public final List<String> getTimeList() {
        return this.timeList;
    }

    /**
     * 设置范围列表
     */
    public final void setRangeList(List<String> list) {
        this.rangeList = list;
    }

    /**
     * 获取范围列表
     */
    public final List<String> getRangeList() {
        // PatternManager keeps this list in levelNames, which getSpotNameFields returns.
        return this.rangeList;
    }

    /**
     * 设置档位列表
     */
    public final void setLevelList(List<String> list) {
        this.levelList = list;
    }

    /**
     * 获取档位列表
     */
    public final List<String> getLevelList() {
        // PatternManager keeps this list in paramNames, which getLevelNames and getSpotKeyFields
        // read.
        return this.levelList;
    }

    /**
     * 获取选项列表
     */
    public final List<String> getOptionList() {
        return this.optionList;
    }

    /**
     * 设置规则列表
     */
    public final void setOptionList(List<String> list) {
        this.ruleList = list;
    }

    /**
     * 获取规则列表
     */
    public final List<String> getRuleList() {
        // PatternManager keeps this list in lineNames, which getOptionKeyFields returns.
        return ruleList;
    }

    /**
     * 设置步长列表
     */
    public final void setTimeList(List<String> list) {
        this.stepList = list;
    }

    /**
     * 获取步长列表
     */
    public final List<String> getStepList() {
        return stepList;
    }

    /**
     * 设置代码列表
     */
    public final void setCodeList(List<String> list) {
        this.codeList = list;
    }

    /**
     * 获取代码列表
     */
    public final List<String> getCodeList() {
        // PatternManager keeps this list in stepNames, which getTitles and getCodeNames read.
        return codeList;
    }

    /**
     * 获取分组列表
     */
    public final List<PatternGroup> getGroupList() {
        // PatternManager keeps this list in optionNames, which getPatternGroups returns.
        return this.groupList;
    }

    /**
     * 设置分组列表
     */
    public final void setGroupList(List<PatternGroup> list) {
        this.groupList = list;
    }
}
