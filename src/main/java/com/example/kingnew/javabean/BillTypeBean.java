/*
 * Holds a bill type label, a selection flag and an int value as a serializable bean; callers read
 * the flag through isSelected and change it through setIsSelected.
 */
package com.example.kingnew.javabean;

import java.io.Serializable;

public class BillTypeBean implements Serializable{
    private String type;
    private boolean isSelected;
    private int value;

    public BillTypeBean() {
    }
    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Sets only the label and the flag, so value stays 0 until setValue is called.
     */
    public BillTypeBean(String type, boolean isSelected) {
        this.type = type;
        this.isSelected = isSelected;
    }
}
