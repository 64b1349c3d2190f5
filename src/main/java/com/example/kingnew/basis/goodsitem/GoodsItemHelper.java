/*
 * Answers category and unit questions from raw goods fields. A category text containing 农药 marks a
 * pesticide, and an item is multi-unit only with both an accessory unit and a positive packing
 * quantity.
 */
package com.example.kingnew.basis.goodsitem;

import android.text.TextUtils;

import com.example.kingnew.common.span.NumberFormatUtils;

/**
 * Rules on a goods item's category and units.
 */
public class GoodsItemHelper {

    /** Pesticides (category "农药") need a production batch number. */
    public static boolean isPesticide(String categoryName, String categoryDescription) {
        // Either field is enough; a null field counts as not matching.
        return (categoryName != null && categoryName.contains("农药"))
                || (categoryDescription != null && categoryDescription.contains("农药"));
    }

    /** Sold in its primary unit only: no accessory unit or no packing quantity. */
    public static boolean isSingleUnit(String packingQuantity, String accessoryUnit) {
        // A missing or unparsable packing quantity reads as 0. So ("12", "箱") is multi-unit, while
        // ("", "箱") and ("12", "") are single-unit.
        return TextUtils.isEmpty(accessoryUnit) || NumberFormatUtils.toDouble(packingQuantity) <= 0;
    }

    /**
     * Always the exact negation of isSingleUnit.
     */
    public static boolean isMultiUnit(String packingQuantity, String accessoryUnit) {
        return !isSingleUnit(packingQuantity, accessoryUnit);
    }
}
