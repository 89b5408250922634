/*
 * Holds a String-to-String map in a Serializable wrapper; serializing it works only if the stored
 * Map implementation is itself serializable.
 */
package com.quarilia.mit_atrade.trapattern.common.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化映射表
 *
 */
public final class SerializableMap implements Serializable {
    private Map<String, String> map;

    /**
     * 获取映射表
     *
     * @return 映射表
     */
    public final Map<String, String> getMap() {
        return map;
    }

    /**
     * 设置映射表
     *
     * @param map 映射表
     */
    public final void setMap(Map<String, String> map) {
        this.map = map;
    }
}
