/*
 * Serializable row of a pre-order. Every field has a getter and setter except id, which only the
 * full constructor sets and which nothing reads back. The direction accessors read and write
 * buyOrSale. Price and quantity stay as strings, and nothing here parses them.
 */
package com.quarilia.mit_atrade.trapattern.common.model;

import java.io.Serializable;

/**
 * 预下单记录，对应本地表 entypreorder 的一行
 */
public class PreOrderRecord implements Serializable {
    /**
     * Fixed at 1, so the serialized form stays readable as long as the fields stay compatible; a
     * change that breaks them needs a new value.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String wareId;
    private String wareName;
    private String price;
    private String num;
    /** 委托方向，"1" 为采购，其余为销售 */
    private String buyOrSale;
    /** 发送状态，"0" 未发送，"1" 已发送 */
    private String state;
    /** 添加时间 yyyyMMddHHmmss，作为记录的键 */
    private String addTime;

    /**
     * Leaves every string null and id at 0, for filling in through the setters.
     */
    public PreOrderRecord() {
    }

    public PreOrderRecord(int id, String wareId, String wareName, String price, String num, String buyOrSale,
            String state, String addTime) {
        this.id = id;
        this.wareId = wareId;
        this.wareName = wareName;
        this.price = price;
        this.num = num;
        this.buyOrSale = buyOrSale;
        this.state = state;
        this.addTime = addTime;
    }

    public String getWareId() {
        return wareId;
    }

    public void setWareId(String wareId) {
        this.wareId = wareId;
    }

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Returns buyOrSale as it is, with "1" meaning purchase and any other value meaning sale.
     */
    public String getDirection() {
        return buyOrSale;
    }

    /**
     * Writes buyOrSale; nothing here checks the value, and any value other than "1" reads as a
     * sale.
     */
    public void setDirection(String direction) {
        this.buyOrSale = direction;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
