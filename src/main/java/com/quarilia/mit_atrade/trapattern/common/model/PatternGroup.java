package com.quarilia.mit_atrade.trapattern.common.model;

import java.util.List;

/**
 * 选项分组
 *
 */
public final class PatternGroup {
    // 选项名称
    private List<String> names;
    // 选项代码
    private List<String> values;

    /**
     * 获取名称列表
     *
     * @return 选项名称
     */
    public final List<String> getNames() {
        return names;
    }

    /**
     * 设置名称列表
     *
     * @param name 选项名称
     */
    public final void setNames(List<String> name) {
        // The given list is kept by reference; nothing here checks that names and values have the
        // same length.
        this.names = name;
    }

    /**
     * 获取值列表
     *
     * @return 选项代码
     */
    public final List<String> getValues() {
        return values;
    }

    /**
     * 设置代码列表
     *
     * @param value 选项代码
     */
    public final void setValues(List<String> value) {
        this.values = value;
    }
}
