/*
 * Read-only bundle of device and install values reported in the MT1001 registration. All eleven
 * fields are strings, set once in the constructor and read through getters only, so an instance
 * never changes after it is built.
 */
package com.quarilia.mit_atrade.trapattern.common.model;

/**
 * 终端安装信息，MT1001 上报给服务器
 */
public class RegisterRequest {
    private String brand;
    private String model;
    private String os;
    private String osVersion;
    /** 屏幕尺寸，如 "4.7" */
    private String screen;
    /** 分辨率，如 "1080x1920" */
    private String resolution;
    private String density;
    /**
     * Kept as a string, like every other field, with no check on its format.
     */
    private String uniqueId;
    private String osId;
    private String terminalVersion;
    /** 终端类型，"A" 为 Android */
    private String type;

    /**
     * The parameters follow the field order, and since all eleven are strings the compiler cannot
     * catch two swapped arguments, such as screen and resolution.
     */
    public RegisterRequest(String brand, String model, String os, String osVersion, String screen,
            String resolution, String density, String uniqueId, String osId, String terminalVersion,
            String type) {
        this.brand = brand;
        this.model = model;
        this.os = os;
        this.osVersion = osVersion;
        this.screen = screen;
        this.resolution = resolution;
        this.density = density;
        this.uniqueId = uniqueId;
        this.osId = osId;
        this.terminalVersion = terminalVersion;
        // Each value is stored as given, and nothing here checks it for null or empty text.
        this.type = type;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getScreen() {
        return screen;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDensity() {
        return density;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getOsId() {
        return osId;
    }

    public String getTerminalVersion() {
        return terminalVersion;
    }

    public String getType() {
        return type;
    }
}
