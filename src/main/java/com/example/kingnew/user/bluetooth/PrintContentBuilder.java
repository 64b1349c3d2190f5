/*
 * Produces the receipt text for one print job: every method appends to the caller's StringBuffer,
 * and the finished text goes to the printer as a whole. Widths are counted as GBK bytes, the same
 * encoding the printer receives, so padding lines up for mixed Chinese and ASCII text. Each call
 * reads AppConfig.printPaperType again, so a paper change takes effect from the next line.
 */
package com.example.kingnew.user.bluetooth;

import android.text.TextUtils;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.span.NumberFormatUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Lays out receipt lines into a buffer for BluetoothPrinter.printText. Line width follows the
 * paper (AppConfig.printPaperType 0/1/2 = 58/76/80 mm = 32/42/48 columns); a Chinese character
 * takes two columns.
 */
public class PrintContentBuilder {

    private static final int[] LINE_WIDTHS = {32, 42, 48};
    private static final Charset GBK = Charset.forName("GBK");

    private int lineWidth() {
        int type = AppConfig.printPaperType;
        // A paper type out of range falls back to 58 mm, which is 32 columns.
        return LINE_WIDTHS[type >= 0 && type < LINE_WIDTHS.length ? type : 0];
    }

    private static int columns(String text) {
        // An ASCII character is one GBK byte and a Chinese character two, so the byte count equals
        // the printed columns; a two-character Chinese word counts 4.
        return text.getBytes(GBK).length;
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    private void centre(String text, boolean dashed, int width, StringBuffer buffer) {
        char fill = dashed ? '-' : ' ';
        // Example at 32 columns with a 10-column text: left is 11. The dashed form adds 32 - 10 -
        // 11 = 11 dashes on the right, while a plain line gets no right padding. A text wider than
        // the line gets no fill.
        int left = Math.max(0, (width - columns(text)) / 2);
        buffer.append(repeat(fill, left)).append(text);
        if (dashed) {
            buffer.append(repeat(fill, Math.max(0, width - columns(text) - left)));
        }
        buffer.append("\n");
    }

    /** A centred line; dashed fills both sides with '-' (section headings). */
    public void printTitle(String text, boolean dashed, StringBuffer buffer) {
        centre(text, dashed, lineWidth(), buffer);
    }

    /** A centred line for double-width printing (commands 14 and 15): half as many columns. */
    public void printLargeTitle(String text, boolean dashed, StringBuffer buffer) {
        // Halving keeps the centring right when double width makes every character twice as wide,
        // so 48 columns become 24.
        centre(text, dashed, lineWidth() / 2, buffer);
    }

    public void printLine(String text, StringBuffer buffer) {
        buffer.append(text).append("\n");
    }

    /** ESC a n: 0 left, 1 centre, 2 right, for the lines that follow. */
    public void printAlignment(int alignment, StringBuffer buffer) {
        // The appended char is the alignment number itself, not its digit: 1 goes in as char 1. No
        // newline is added.
        buffer.append('\u001B').append('a').append((char) alignment);
    }

    public void printDivider(boolean dashed, StringBuffer buffer) {
        buffer.append(repeat(dashed ? '-' : '=', lineWidth())).append("\n");
    }

    /** Right-aligned line. */
    public void printTotal(String text, StringBuffer buffer) {
        // Example: at 32 columns an 8-column text gets 24 leading spaces. A text longer than the
        // line is appended as it is.
        buffer.append(repeat(' ', Math.max(0, lineWidth() - columns(text)))).append(text).append("\n");
    }

    /** Left and right text on one line, or on two when they do not fit. */
    public void appendTwoColumns(String left, String right, StringBuffer buffer) {
        // At least one space must separate the two texts. At 32 columns, left 20 and right 8 give
        // a gap of 4. Left 25 and right 8 give -1, so the row splits into a left line and a
        // right-aligned line.
        int gap = lineWidth() - columns(left) - columns(right);
        if (gap < 1) {
            printLine(left, buffer);
            printTotal(right, buffer);
        } else {
            buffer.append(left).append(repeat(' ', gap)).append(right).append("\n");
        }
    }

    public void feedPaper(int lines, StringBuffer buffer) {
        for (int i = 0; i < lines; i++) {
            buffer.append("\n");
        }
    }

    public void appendGoodsHeader(boolean withPrice, StringBuffer buffer) {
        if (withPrice) {
            appendTwoColumns("商品/单价×数量", "小计", buffer);
        } else {
            printLine("商品/数量", buffer);
        }
    }

    /**
     * One goods row per JSON object (goodsName, price, quantity, bagSale, primaryUnit, bulkUnit):
     * the name, then "price 元 × quantity unit" and the subtotal; hidePrice prints the quantity only.
     */
    public void printItems(StringBuffer buffer, String goodsJson, boolean hidePrice) throws JSONException {
        JSONArray goods = new JSONArray(goodsJson);
        for (int i = 0; i < goods.length(); i++) {
            JSONObject item = goods.getJSONObject(i);
            // bagSale 2 selects the bulk unit; any other value, including a missing one, uses the
            // primary unit.
            String unit = item.optInt("bagSale") == 2 ? item.optString("bulkUnit") : item.optString("primaryUnit");
            // The quantity is printed as given, with no conversion between units; a missing
            // quantity prints as 0.
            String quantity = NumberFormatUtils.formatQuantity(item.optString("quantity", "0")) + unit;
            printLine(item.optString("goodsName"), buffer);
            if (hidePrice) {
                printTotal("× " + quantity, buffer);
            } else {
                // The subtotal multiplies the raw price and quantity strings, not the formatted
                // ones.
                appendTwoColumns(NumberFormatUtils.formatPrice(item.optString("price", "0")) + "元 × " + quantity,
                        subtotal(item.optString("price", "0"), item.optString("quantity", "0")) + "元", buffer);
            }
        }
    }

    /** Packages: {packageName, packagePrice, packageQuantity, goodsItems[{goodsName, quantity}]}. */
    public void appendPackages(List packages, StringBuffer buffer) throws JSONException {
        // A null list prints nothing.
        if (packages == null) {
            return;
        }
        for (Object o : packages) {
            // Every element must be a JSONObject, or the cast throws ClassCastException.
            JSONObject pack = (JSONObject) o;
            String price = pack.optString("packagePrice", "0");
            String quantity = pack.optString("packageQuantity", "0");
            printLine("【套餐】" + pack.optString("packageName"), buffer);
            appendTwoColumns(NumberFormatUtils.formatPrice(price) + "元 × " + NumberFormatUtils.formatQuantity(quantity),
                    subtotal(price, quantity) + "元", buffer);
            JSONArray items = pack.optJSONArray("goodsItems");
            // A package without goodsItems prints only its name line and price line. Contained
            // goods are indented by two spaces and show no price.
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                printLine("  " + item.optString("goodsName") + " × " + NumberFormatUtils.formatQuantity(item.optString("quantity", "0")), buffer);
            }
        }
    }

    private static String subtotal(String price, String quantity) {
        // An empty string gives zero. The "0" defaults keep missing keys out of this branch.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(quantity)) {
            return NumberFormatUtils.formatPrice(0);
        }
        // BigDecimal multiplies exactly, so 2.35 × 3 gives 7.05 with no binary rounding.
        // Non-numeric input throws NumberFormatException.
        return NumberFormatUtils.formatPrice(new BigDecimal(price).multiply(new BigDecimal(quantity)).toString());
    }
}
