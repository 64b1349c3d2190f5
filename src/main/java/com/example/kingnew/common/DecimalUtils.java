/*
 * Computes with BigDecimal on the texts as given, so "0.1" times "3" is exactly "0.3", and returns
 * results in plain notation without trailing zeros.
 */
package com.example.kingnew.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact arithmetic on the number texts of the bills; an empty text counts as 0.
 */
public class DecimalUtils {

    private static BigDecimal toDecimal(String value) {
        // Surrounding spaces are ignored; a non-numeric text throws NumberFormatException.
        return value == null || value.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }

    public static String multiply(String a, String b) {
        // "2.50" × "4" gives "10.00", stripped to "10"; toPlainString keeps it from printing as
        // "1E+1".
        return toDecimal(a).multiply(toDecimal(b)).stripTrailingZeros().toPlainString();
    }

    /** a ÷ b to 10 decimals; a zero divisor throws. */
    public static String divide(String a, String b) throws IllegalAccessException {
        BigDecimal divisor = toDecimal(b);
        if (divisor.signum() == 0) {
            // An empty or blank divisor counts as 0 and throws as well.
            throw new IllegalAccessException("divide by zero");
        }
        // For example, "1" ÷ "3" gives "0.3333333333" and "1" ÷ "4" gives "0.25".
        return toDecimal(a).divide(divisor, 10, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
