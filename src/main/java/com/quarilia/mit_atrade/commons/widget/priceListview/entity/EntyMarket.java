/*
 * Holds one quote row: a ware ID, a ware name, the raw quote fields, and two color maps keyed by
 * field name, one for font colors and one for background colors. The row can be sent through an
 * Android Parcel: writeToParcel writes the five values and the Parcel constructor reads them back
 * in the same order. Setters store the given references and getters return them, so the row shares
 * its maps with whoever passed or fetched them.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * [报价]
 */
public class EntyMarket implements Parcelable {

    /** [报价对象的ID] */
    private String wareId;

    /** [报价对象的名称] */
    private String wareName;

    /** [存放报价数据] */
    private Map<String, String> dataMap;

    /**
     * [状态Map
     * 
     * <pre>注：主要用于存放字体颜色</pre>
     * 
     * ]
     */
    private Map<String, Integer> statusMap;

    /**
     * [状态值改变时的背景色状态Map]
     */
    private Map<String, Integer> changeMap;

    public EntyMarket()
    {
    }

    /**
     * 反序列化代码。
     */
    public EntyMarket(Parcel in)
    {
        // The reads must follow writeToParcel's order (ID, name, data, status, change); if either
        // side changes, every later value comes back in the wrong field.
        this.wareId = in.readString();
        this.wareName = in.readString();
        // readHashMap always yields a HashMap, whatever Map type was written.
        this.dataMap = in.readHashMap(Map.class.getClassLoader());
        this.statusMap = in.readHashMap(Map.class.getClassLoader());
        this.changeMap = in.readHashMap(Map.class.getClassLoader());
    }

    public final String getWareId()
    {
        return wareId;
    }

    public final void setWareId(String wareId)
    {
        this.wareId = wareId;
    }

    public final void setData(Map<String, String> data)
    {
        this.dataMap = data;
    }

    public final String getWareName()
    {
        return wareName;
    }

    public final void setWareName(String wareName)
    {
        this.wareName = wareName;
    }

    public final void setStatusMap(Map<String, Integer> statusMap)
    {
        this.statusMap = statusMap;
    }

    /**
     * This returns the stored map itself, so a caller's put, as in the list classes' removeMarket,
     * changes this row directly.
     */
    public final Map<String, String> getData()
    {
        return dataMap;
    }

    /**
     * Same map as getData().
     */
    public final Map<String, String> getValues()
    {
        return dataMap;
    }

    public final void setChangeMap(Map<String, Integer> changeMap)
    {
        this.changeMap = changeMap;
    }

    @Override
    public int describeContents()
    {
        // Returning 0 declares that the flattened data holds no file descriptors.
        return 0;
    }

    public final Map<String, Integer> getChangeMap()
    {
        return changeMap;
    }

    public final Map<String, Integer> getStatusMap()
    {
        return statusMap;
    }

    /**
     * 定义一个CREATOR常量，用来对外提供Parcelable.Creator 接口实现类的实例。
     */
    public static final Parcelable.Creator<EntyMarket> CREATOR = new EntyMarketCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        /*********************************************************
         * 将类的数据写入外部提供的Parcel中。
         * 打包需要传递的数据到Parcel容器保存，以便从Parcel容器获取数据
         *********************************************************/
        dest.writeString(wareId);
        dest.writeString(wareName);

        // The three maps go out in the order the Parcel constructor reads them.
        dest.writeMap(dataMap);

        dest.writeMap(statusMap);
        dest.writeMap(changeMap);
    }

}
