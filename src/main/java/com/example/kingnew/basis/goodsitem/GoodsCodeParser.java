/*
 * Accepts a scanned code only when it is at least 11 characters and all digits, and returns it
 * whole.
 */
package com.example.kingnew.basis.goodsitem;

/**
 * Reads the goods part of a scanned trace code.
 */
public class GoodsCodeParser {

    /**
     * A trace code is all digits, at least 11 of them; it is returned as it is, anything else
     * gives "". Its first 8 or 11 digits name the goods item (its traceCode).
     */
    public static String parse(String code) {
        // "12345678901" passes unchanged; "1234567890" (10 digits), null, "" and "12a45678901" all
        // give "".
        if (code == null || code.length() < 11 || !code.matches("\\d+")) {
            return "";
        }
        return code;
    }
}
