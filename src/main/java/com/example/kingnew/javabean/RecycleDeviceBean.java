/*
 * Carries a device name, a virtual id and four int status codes (deploy, full, run and type) as a
 * serializable bean with plain getters and setters that check nothing.
 */
package com.example.kingnew.javabean;

import java.io.Serializable;

public class RecycleDeviceBean implements Serializable{
    private int deployStatus;
    private String deviceName;
    private int fullStatus;
    private int runStatus;
    private int type;
    /**
     * Boxed Long, so it stays null until set, unlike the int fields, which default to 0; unboxing
     * a null getVirtualId result into a long throws NullPointerException.
     */
    private Long virtualId;

    public int getDeployStatus() {
        return deployStatus;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getFullStatus() {
        return fullStatus;
    }

    public int getRunStatus() {
        return runStatus;
    }

    public int getType() {
        return type;
    }

    public Long getVirtualId() {
        return virtualId;
    }

    public void setDeployStatus(int deployStatus) {
        this.deployStatus = deployStatus;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFullStatus(int fullStatus) {
        this.fullStatus = fullStatus;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVirtualId(Long virtualId) {
        this.virtualId = virtualId;
    }
}
