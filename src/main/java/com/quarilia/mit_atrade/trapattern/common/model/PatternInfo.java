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
    // 交易账号
    private String patternId = null;
    // 形态类型
    private String patternType = null;
    // 交易密码（密码索引PWDINDEX）
    private String patternName = null;
    // 签约银行账号
    private String patternLevel = null;
    // 银行代码
    private String patternRange = null;
    // 交易员编号
    private String patternTime = null;
    // 默认品种代码
    private String patternDesc = null;
    // 银行名称
    private String patternOption = null;
    // 资金密码
    private String patternRule = null;
    // 银行类型
    private String patternStep = null;
    // 代码
    private String patternCode = null;
    // 密码类型
    private String patternParam = null;
    // E账号
    private String patternField = null;
    // 标签
    private String patternTag = null;
    // X账号
    private String patternLine = null;
    // yzs支付方式标志
    private String patternGroup = null;
    // ezh支付方式标志
    private String patternValue = null;
    // 扩展
    private String patternExtra = null;
    // 提示
    private String patternHint = null;
    // 后缀
    private String patternSuffix = "";
    // 当前交易品种代码
    private String patternNote = null;
    // 当前交易品种名称
    private String patternMark = null;
    // 状态
    private String patternFlag = null;
    // 使能
    private String patternEnabled = null;
    // 选择标识
    private boolean patternChecked = false;

    /**
     * 获取交易账号
     *
     * @return 交易账号（请求中作TRADERID）
     */
    public String getTraderId() {
        // The account is kept in patternId, not patternCode.
        return patternId;
    }

    /**
     * 设置交易账号
     *
     * @param id 交易账号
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
     * 获取交易密码（登录返回的密码索引PWDINDEX）
     *
     * @return 密码索引（请求中作TRADEPWD，退出登录时作PWDINDEX）
     */
    public String getTradePassword() {
        // The password index is kept in patternName.
        return patternName;
    }

    /**
     * 设置交易密码（登录返回的密码索引PWDINDEX）
     *
     * @param name 密码索引
     */
    public void setPatternName(String name) {
        this.patternName = name;
    }

    /**
     * 获取签约银行账号
     *
     * @return 银行账号（CUSTBANKACCTNO）
     */
    public String getCustBankAcctNo() {
        return patternLevel;
    }

    /**
     * 设置签约银行账号
     *
     * @param name 银行账号
     */
    public void setCustBankAcctNo(String name) {
        this.patternLevel = name;
    }

    /**
     * 获取资金密码
     *
     * @return 资金密码（CUSTMONEYPWD）
     */
    public String getMoneyPassword() {
        return patternRule;
    }

    /**
     * 设置资金密码
     *
     * @param rule 资金密码
     */
    public void setMoneyPassword(String rule) {
        this.patternRule = rule;
    }

    /**
     * 获取银行类型
     *
     * @return 银行类型（BANKTYPE）
     */
    public String getBankType() {
        return patternStep;
    }

    /**
     * 设置银行类型
     *
     * @param step 银行类型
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
     * 获取密码类型
     *
     * @return 密码类型（PASSWORDTYPE）
     */
    public String getPasswordType() {
        return patternParam;
    }

    /**
     * 设置密码类型
     *
     * @param param 密码类型
     */
    public void setPasswordType(String param) {
        this.patternParam = param;
    }

    /**
     * 获取E账号
     *
     * @return E账号（EACCOUNT）
     */
    public String getEAccount() {
        return patternField;
    }

    /**
     * 设置E账号
     *
     * @param field E账号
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
     * 获取当前交易品种代码
     *
     * @return 品种代码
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
     * 获取X账号
     *
     * @return X账号（XACCOUNT）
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
     * 获取yzs支付方式标志
     *
     * @return YZSFLAG，"0"为支持
     */
    public String getYzsFlag() {
        return patternGroup;
    }

    /**
     * 设置当前交易品种代码
     *
     * @param note 品种代码
     */
    public void setWareId(String note) {
        this.patternNote = note;
    }

    /**
     * 获取ezh支付方式标志
     *
     * @return EZHFLAG，"0"为支持
     */
    public String getEzhFlag() {
        // The flag is kept in patternValue.
        return patternValue;
    }

    /**
     * 设置当前交易品种名称
     *
     * @param mark 品种名称
     */
    public void setWareName(String mark) {
        this.patternMark = mark;
    }

    /**
     * 获取银行代码
     *
     * @return 银行代码（BANKID）
     */
    public String getBankId() {
        return patternRange;
    }

    /**
     * 设置X账号
     *
     * @param line X账号
     */
    public void setXAccount(String line) {
        this.patternLine = line;
    }

    /**
     * 获取交易员编号
     *
     * @return 交易员编号（TRADERNO）
     */
    public String getTraderNo() {
        return patternTime;
    }

    /**
     * 设置yzs支付方式标志
     *
     * @param group YZSFLAG
     */
    public void setYzsFlag(String group) {
        this.patternGroup = group;
    }

    /**
     * 获取默认品种代码
     *
     * @return 品种代码
     */
    public String getDefaultWareId() {
        return patternDesc;
    }

    /**
     * 设置ezh支付方式标志
     *
     * @param value EZHFLAG
     */
    public void setEzhFlag(String value) {
        this.patternValue = value;
    }

    /**
     * 获取银行名称
     *
     * @return 银行名称（BANKNAME）
     */
    public String getBankName() {
        return patternOption;
    }

    /**
     * 设置银行代码
     *
     * @param range 银行代码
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
     * 设置交易员编号
     *
     * @param time 交易员编号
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
     * 设置默认品种代码
     *
     * @param desc 品种代码
     */
    public void setDefaultWareId(String desc) {
        this.patternDesc = desc;
    }

    /**
     * 设置银行名称
     *
     * @param option 银行名称
     */
    public void setBankName(String option) {
        this.patternOption = option;
    }
}
