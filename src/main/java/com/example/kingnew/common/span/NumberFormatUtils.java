/*
 * Static helpers for the screens: number parsing that falls back to 0, rounding through a
 * BigDecimal built from the double's decimal text, and a two-decimal input filter. It also checks
 * number, code and phone texts, joins URLs, codes text in Base64 and builds coloured spans. The
 * format methods share scale and strip, so they all round HALF_UP.
 */
package com.example.kingnew.common.span;

import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.example.kingnew.DaggerApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

/**
 * Number and text formatting shared by the screens.
 */
public class NumberFormatUtils {

    /** Keeps at most two decimals in a number field. */
    public static final InputFilter DECIMAL_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text the field would hold after this edit, then judges that whole text.
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            int dot = result.indexOf('.');
            // Rejects a third decimal or a second dot: "12.3" + "4" passes, while "12.34" + "5"
            // and "1.2" + "." are dropped. Returning "" drops the typed text; null keeps it.
            if (dot >= 0 && (result.length() - dot - 1 > 2 || result.indexOf('.', dot + 1) >= 0)) {
                return "";
            }
            return null;
        }
    };

    public static boolean isEmpty(Object value) {
        // Anything whose toString is empty counts, not only strings.
        return value == null || TextUtils.isEmpty(value.toString());
    }

    public static double toDouble(String value) {
        try {
            // Null, blank or non-numeric text gives 0 because the exception is caught; "  3.5 "
            // gives 3.5.
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int toInt(String value) {
        // Truncates toward zero: "2.9" gives 2 and "-2.9" gives -2.
        return (int) toDouble(value);
    }

    private static String scale(double value, int decimals) {
        // Going through the double's decimal text keeps the value as printed, so 2.675 rounds to
        // "2.68", where the binary value would give 2.67. NaN or infinity throw
        // NumberFormatException.
        return new BigDecimal(String.valueOf(value)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    private static String strip(double value, int decimals) {
        // Trailing zeros are dropped after rounding: 1.5 gives "1.5", 2.0 gives "2", and 1.23456
        // at 3 places gives "1.235".
        String text = new BigDecimal(scale(value, decimals)).stripTrailingZeros().toPlainString();
        return "-0".equals(text) ? "0" : text;
    }

    /** Money with two decimals, "0.00" style; an empty text stays empty. */
    public static String formatPrice(String value) {
        // A non-numeric text gives "0.00" rather than an empty one.
        return TextUtils.isEmpty(value) ? "" : formatPrice(toDouble(value));
    }

    public static String formatPrice(double value) {
        // Always two decimals: 3 gives "3.00" and 1.005 gives "1.01".
        return scale(value, 2);
    }

    /** A quantity with up to three decimals, no trailing zeros; an empty text stays empty. */
    public static String formatQuantity(String value) {
        return TextUtils.isEmpty(value) ? "" : formatQuantity(toDouble(value));
    }

    public static String formatQuantity(double value) {
        return strip(value, 3);
    }

    /** A number with up to four decimals, no trailing zeros. */
    public static String formatDecimal(String value) {
        return TextUtils.isEmpty(value) ? "" : formatDecimal(toDouble(value));
    }

    public static String formatDecimal(double value) {
        return strip(value, 4);
    }

    public static CharSequence getSeparator() {
        return "|";
    }

    /** A path the server gave, made absolute against the host when it is relative. */
    public static String toAbsoluteUrl(String url, String baseHost) {
        // Null and http or https addresses pass through; for a relative path, baseHost must not be
        // null.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return baseHost.replaceAll("/+$", "") + "/" + url.replaceAll("^/+", "");
    }

    /** Decodes a stored secret (Base64 of its UTF-8 bytes). */
    public static String decode(String value) {
        // Null or empty gives "" without decoding.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // NO_WRAP means no line breaks; a text that is not valid Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String encode(String value) {
        // The reverse of decode; a null value throws.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The text in a colour (and background colour, both resource ids), bold when asked; flags are
     * the span flags (0 = SPAN_EXCLUSIVE_EXCLUSIVE).
     */
    public static SpannableString createSpan(String text, boolean bold, int colorRes, int bgColorRes, int flags) {
        // The colour resource is resolved with the application context, not an activity's theme.
        return createColorSpan(text, bold, ContextCompat.getColor(DaggerApplication.appContext, colorRes), bgColorRes, flags);
    }

    /** As createSpan, with the text colour given as a colour value rather than a resource id. */
    public static SpannableString createColorSpan(String text, boolean bold, int color, int bgColorRes, int flags) {
        SpannableString span = new SpannableString(text);
        // A flags value of 0 is read as SPAN_EXCLUSIVE_EXCLUSIVE, so 0 is never passed to setSpan.
        int spanFlags = flags == 0 ? Spanned.SPAN_EXCLUSIVE_EXCLUSIVE : flags;
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), spanFlags);
        // The background is always set, so bgColorRes must name a colour resource; each span
        // covers the whole text.
        span.setSpan(new BackgroundColorSpan(ContextCompat.getColor(DaggerApplication.appContext, bgColorRes)), 0, text.length(), spanFlags);
        if (bold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), spanFlags);
        }
        return span;
    }

    /** A plain decimal number such as "12", "-3.5" or "0.25". */
    public static boolean isNumber(CharSequence value) {
        // Accepts only digits with an optional leading minus and an optional fraction, so ".5",
        // "5.", "+1" and "1e3" fail.
        return value != null && value.toString().matches("-?\\d+(\\.\\d+)?");
    }

    public static boolean isInteger(String value) {
        // "-7" passes; "7.0" fails.
        return value != null && value.matches("-?\\d+");
    }

    /** A scanned code made of digits only (a trace or QR code rather than a bar code). */
    public static boolean isNumericCode(String value) {
        // No sign or dot is allowed, and an empty text fails since at least one digit is needed.
        return value != null && value.matches("\\d+");
    }

    /** The whole part of a number: "12.7" gives "12". */
    public static String toIntegerString(String value) {
        // The long cast cuts toward zero, so "-12.7" gives "-12"; non-numeric text gives "0".
        return String.valueOf((long) toDouble(value));
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobile(String phone) {
        // Exactly 11 digits with no spaces or country prefix, so a number written with "+86"
        // fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /** The number of a text with a unit, e.g. "12.50 元" gives "12.50". */
    public static String removeUnit(String text) {
        // Keeps every digit, dot and minus wherever it stands: "欠款 -3.00 元" gives "-3.00", and
        // null gives "".
        return text == null ? "" : text.replaceAll("[^0-9.\\-]", "");
    }

    /** A unit price: at least two decimals, up to four, e.g. "2.5" gives "2.50". */
    public static String formatUnitPrice(String value) {
        // First rounded to four places without trailing zeros; if that leaves fewer than two
        // decimals, the value is re-rounded to exactly two.
        String text = strip(toDouble(value), 4);
        int dot = text.indexOf('.');
        // "3" gives "3.00", "2.5" gives "2.50", "1.2300" gives "1.23" and "1.23456" gives
        // "1.2346".
        return dot < 0 || text.length() - dot - 1 < 2 ? scale(toDouble(value), 2) : text;
    }

    /** Whole points, the fraction dropped: 6.9 gives "6". */
    public static String formatPoint(double value) {
        // RoundingMode.DOWN cuts toward zero, so -6.9 gives "-6".
        return new BigDecimal(String.valueOf(value)).setScale(0, RoundingMode.DOWN).toPlainString();
    }
}
