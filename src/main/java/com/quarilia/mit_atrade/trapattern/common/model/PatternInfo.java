package com.quarilia.mit_atrade.trapattern.common.model;

/**
 * 形态配置对象
 *
 */
public final class PatternInfo {
    // 代码
    public String code;
    // 名称
    public String name;
    // 取值
    public String value;
    // 形态标识
    private String patternId = null;
    // 形态类型
    private String patternType = null;
    // 形态名称
    private String patternName = null;
    // 级别
    private String patternLevel = null;
    // 范围
    private String patternRange = null;
    // 时间
    private String patternTime = null;
    // 描述
    private String patternDesc = null;
    // 选项
    private String patternOption = null;
    // 规则
    private String patternRule = null;
    // 步长
    private String patternStep = null;
    // 代码
    private String patternCode = null;
    // 参数
    private String patternParam = null;
    // 字段
    private String patternField = null;
    // 标签
    private String patternTag = null;
    // 区间
    private String patternLine = null;
    // 分组
    private String patternGroup = null;
    // 值
    private String patternValue = null;
    // 扩展
    private String patternExtra = null;
    // 提示
    private String patternHint = null;
    // 后缀
    private String patternSuffix = "";
    // 备注
    private String patternNote = null;
    // 标注
    private String patternMark = null;
    // 状态
    private String patternFlag = null;
    // 使能
    private String patternEnabled = null;
    // 选择标识
    private boolean patternChecked = false;

    /**
     * 获取形态标识
     *
     * @return 标识
     */
    public String getPatternCode() {
        // getPatternCode returns patternId, not patternCode.
        return patternId;
    }

    /**
     * 设置形态标识
     *
     * @param id 标识
     */
    public void setPatternId(String id) {
        this.patternId = id;
    }

    /**
     * 获取形态类型
     *
     * @return 类型
     */
    public String getPatternName() {
        // getPatternName returns patternType, not patternName.
        return patternType;
    }

    /**
     * 设置形态类型
     *
     * @param type 类型
     */
    public void setPatternType(String type) {
        this.patternType = type;
    }

    /**
     * 获取形态名称
     *
     * @return 名称
     */
    public String getPatternValue() {
        // getPatternValue returns patternName, not patternValue.
        return patternName;
    }

    /**
     * 设置形态名称
     *
     * @param name 名称
     */
    public void setPatternName(String name) {
        this.patternName = name;
    }

    /**
     * 获取形态档位
     *
     * @return 档位
     */
    public String getCustBankAcctNo() {
        return patternLevel;
    }

    /**
     * 设置形态档位
     *
     * @param name 档位
     */
    public void setCustBankAcctNo(String name) {
        this.patternLevel = name;
    }

    /**
     * 获取形态规则
     *
     * @return 规则
     */
    public String getMoneyPassword() {
        return patternRule;
    }

    /**
     * 设置形态规则
     *
     * @param rule 规则
     */
    public void setMoneyPassword(String rule) {
        this.patternRule = rule;
    }

    /**
     * 获取形态步长
     *
     * @return 步长
     */
    public String getBankType() {
        return patternStep;
    }

    /**
     * 设置形态步长
     *
     * @param step 步长
     */
    public void setBankType(String step) {
        this.patternStep = step;
    }

    /**
     * 获取形态代码
     *
     * @return 代码
     */
    public String getPatternCodeField() {
        // getPatternCodeField is the getter that returns patternCode.
        return patternCode;
    }

    /**
     * 设置形态代码
     *
     * @param code 代码
     */
    public void setPatternCode(String code) {
        this.patternCode = code;
    }

    /**
     * 获取形态参数
     *
     * @return 参数
     */
    public String getPasswordType() {
        return patternParam;
    }

    /**
     * 设置形态参数
     *
     * @param param 参数
     */
    public void setPasswordType(String param) {
        this.patternParam = param;
    }

    /**
     * 获取形态字段
     *
     * @return 字段
     */
    public String getEAccount() {
        return patternField;
    }

    /**
     * 设置形态字段
     *
     * @param field 字段
     */
    public void setEAccount(String field) {
        this.patternField = field;
    }

    /**
     * 获取形态后缀
     *
     * @return 后缀
     */
    public String getPatternSuffix() {
        // The suffix starts as an empty string, not null, and neither clear method resets it.
        return patternSuffix;
    }

    /**
     * 设置形态标签
     *
     * @param tag 标签
     */
    public void setPatternTag(String tag) {
        this.patternTag = tag;
    }

    /**
     * 获取形态备注
     *
     * @return 备注
     */
    public String getWareId() {
        return patternNote;
    }

    /**
     * 设置形态提示
     *
     * @param hint 提示
     */
    public void setPatternHint(String hint) {
        this.patternHint = hint;
    }

    /**
     * 获取形态区间
     *
     * @return 区间
     */
    public String getXAccount() {
        return patternLine;
    }

    /**
     * 设置形态后缀
     *
     * @param suffix 后缀
     */
    public void setPatternSuffix(String suffix) {
        this.patternSuffix = suffix;
    }

    /**
     * 获取形态分组
     *
     * @return 分组
     */
    public String getYzsFlag() {
        return patternGroup;
    }

    /**
     * 设置形态备注
     *
     * @param note 备注
     */
    public void setWareId(String note) {
        this.patternNote = note;
    }

    /**
     * 获取形态取值
     *
     * @return 取值
     */
    public String getEzhFlag() {
        // getPatternValueField is the getter that returns patternValue.
        return patternValue;
    }

    /**
     * 设置形态标注
     *
     * @param mark 标注
     */
    public void setWareName(String mark) {
        this.patternMark = mark;
    }

    /**
     * 获取形态范围
     *
     * @return 范围
     */
    public String getBankId() {
        return patternRange;
    }

    /**
     * 设置形态区间
     *
     * @param line 区间
     */
    public void setXAccount(String line) {
        this.patternLine = line;
    }

    /**
     * 获取形态时间
     *
     * @return 时间
     */
    public String getTraderNo() {
        return patternTime;
    }

    /**
     * 设置形态分组
     *
     * @param group 分组
     */
    public void setYzsFlag(String group) {
        this.patternGroup = group;
    }

    /**
     * 获取形态描述
     *
     * @return 描述
     */
    public String getDefaultWareId() {
        return patternDesc;
    }

    /**
     * 设置形态值
     *
     * @param value 值
     */
    public void setEzhFlag(String value) {
        this.patternValue = value;
    }

    /**
     * 获取形态选项
     *
     * @return 选项
     */
    public String getBankName() {
        return patternOption;
    }

    /**
     * 设置形态范围
     *
     * @param range 范围
     */
    public void setBankId(String range) {
        this.patternRange = range;
    }

    /**
     * 清空配置字段
     */
    public final void clearAll() {
        // clearAll leaves patternDesc, patternCode, patternSuffix and the public name and value
        // fields untouched; only the public code field is cleared.
        this.patternId = null;
        this.patternType = null;
        this.code = null;
        this.patternName = null;
        this.patternLevel = null;
        this.patternRule = null;
        this.patternStep = null;
        this.patternParam = null;
        this.patternField = null;
        this.patternTag = null;
        this.patternLine = null;
        this.patternGroup = null;
        this.patternValue = null;
        this.patternExtra = null;
        this.patternHint = null;
        this.patternNote = null;
        this.patternMark = null;
        this.patternFlag = null;
        this.patternEnabled = null;
        // patternChecked goes back to false, its initial value.
        this.patternChecked = false;

        this.patternRange = null;
        this.patternTime = null;
        this.patternParam = null;
        this.patternOption = null;

    }

    /**
     * 设置形态时间
     *
     * @param time 时间
     */
    public void setTraderNo(String time) {
        this.patternTime = time;
    }

    /**
     * 清空部分配置字段
     */
    public final void clearPartial() {
        // clearPartial keeps patternId, patternType, patternName, patternDesc, patternCode,
        // patternSuffix, patternNote, patternMark, patternFlag, patternEnabled, patternExtra and
        // patternChecked. It also leaves the public fields alone.
        this.patternField = null;
        this.patternLevel = null;
        this.patternRule = null;
        this.patternStep = null;
        this.patternParam = null;
        this.patternTag = null;
        this.patternHint = null;
        this.patternLine = null;
        this.patternGroup = null;
        this.patternValue = null;
        this.patternRange = null;
        this.patternTime = null;
        this.patternParam = null;
        this.patternOption = null;
    }

    /**
     * 设置形态描述
     *
     * @param desc 描述
     */
    public void setDefaultWareId(String desc) {
        this.patternDesc = desc;
    }

    /**
     * 设置形态选项
     *
     * @param option 选项
     */
    public void setBankName(String option) {
        this.patternOption = option;
    }

    // 以下为调用方使用的其他名称

    /** 交易员代码，同 getPatternCode */
    public String getTraderId() {
        return patternId;
    }

    public String getAccountId() {
        return patternId;
    }

    public String getAccount() {
        return patternId;
    }

    public String getCurrentAccount() {
        return patternId;
    }

    public String getUser() {
        return patternId;
    }

    public String getCustTradeId() {
        return patternId;
    }

    /** 交易密码（PWDINDEX），同 getPatternValue */
    public String getTradePassword() {
        return patternName;
    }

    public String getTradePwd() {
        return patternName;
    }

    public String getPwdIndex() {
        return patternName;
    }

    /** 同 clearAll */
    public final void clearLogin() {
        clearAll();
    }

    /** 同 clearAll */
    public final void reset() {
        clearAll();
    }
}
