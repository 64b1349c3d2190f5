/*
 * Builds the stock quantity text from a goods item's raw string fields. It picks one of three
 * layouts and puts any minus sign in front of the absolute value.
 */
package com.example.kingnew.stock;

import android.text.TextUtils;

import com.example.kingnew.basis.goodsitem.GoodsItemHelper;
import com.example.kingnew.common.span.NumberFormatUtils;

/**
 * Stock quantity as shown to the user: multi-unit goods in the primary unit with decimals, goods
 * with a bulk unit as "n bulk [rest primary]", the others as "n primary". A negative stock keeps
 * its sign in front.
 */
public class QuantityFormatter {
    public static String format(String quantity, String primaryUnit, String bulkUnit, String bulkQuantity,
                                String packingQuantity, String accessoryUnit) {
        double total = NumberFormatUtils.toDouble(quantity);
        String sign = total < 0 ? "-" : "";
        total = Math.abs(total);
        if (GoodsItemHelper.isMultiUnit(packingQuantity, accessoryUnit)) {
            return sign + NumberFormatUtils.formatDecimal(total) + " " + primaryUnit;
        }
        // The bulk size is cut to a whole number, so 12.5 becomes 12.
        long bulkSize = (long) NumberFormatUtils.toDouble(bulkQuantity);
        // Falls back to primary units when there is no bulk unit, the bulk size is zero or less,
        // or the stock is less than one bulk. Example: 5 with bulk size 12 prints as 5 in the
        // primary unit.
        if (TextUtils.isEmpty(bulkUnit) || bulkSize <= 0 || total < bulkSize) {
            return sign + NumberFormatUtils.formatQuantity(total) + " " + primaryUnit;
        }
        // Example: a total of 30 with bulk size 12 gives bulkCount 2 and rest 6, printed as 2 bulk
        // then 6 primary. A total of 24 gives rest 0, so the remainder part is left out.
        long bulkCount = (long) (total / bulkSize);
        double rest = total % bulkSize;
        StringBuilder builder = new StringBuilder(sign).append(bulkCount).append(" ").append(bulkUnit);
        if (rest != 0) {
            builder.append(" ").append(NumberFormatUtils.formatQuantity(rest)).append(" ").append(primaryUnit);
        }
        return builder.toString();
    }
}
