/*
 * Plain holder for one bottom-menu entry's label, text colour, icon and background resource. The
 * setter names differ from the getters: setLabelColor feeds getTextColor, setIcon feeds
 * getIconRes, and setBgColor feeds getBackgroundRes. Unset ints stay 0 and an unset label stays
 * null.
 */
package com.quarilia.mit_atrade.commons.widget.bottommenu;

/**
 * 底部菜单项
 */
public class MenuItem {

    /** 菜单文字 */
    private String label;
    /** 文字颜色值 */
    private int textColor;
    /** 图标资源 */
    private int iconRes;
    /** 背景资源 */
    private int backgroundRes;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final void setLabelColor(int color) {
        this.textColor = color;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public final int getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * Stored as a resource id and returned by getBackgroundRes, not as a colour value.
     */
    public final void setBgColor(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }
}
