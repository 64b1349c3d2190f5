/*
 * Read-only pair; the area is text, so parse it before any arithmetic.
 */
package com.example.kingnew.javabean;

/**
 * A crop a customer plants and its area in mu.
 */
public class PlantCropBean {
    private String crop;
    private String plantingArea;

    public String getCrop() {
        return crop;
    }

    public String getPlantingArea() {
        return plantingArea;
    }
}
