/*
 * Robolectric tests lay out a PieChartView or PieChartViewForStatus at 300 × 200 and call its
 * onDraw with a Recorder canvas. The canvas logs each arc (start and sweep rounded, colour in
 * hex), each text and each bitmap in order. Comparing these logs checks slice angles, percent
 * labels, colours and the no-data cases without rendering.
 */
package com.example.kingnew.myview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.example.kingnew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    /** Records the slices, labels and bitmaps a chart draws. */
    static class Recorder extends Canvas {
        final List<String> calls = new ArrayList<>();

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
            // Angles are rounded so float results compare as whole degrees.
            calls.add("arc " + Math.round(start) + " " + Math.round(sweep) + " " + Integer.toHexString(paint.getColor()));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            calls.add(text);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            calls.add("bitmap");
        }
    }

    private static String color(int id) {
        return Integer.toHexString(RuntimeEnvironment.getApplication().getResources().getColor(id));
    }

    private static List<String> draw(View chart) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 300, 200);
        Recorder canvas = new Recorder();
        // onDraw is called directly on the concrete type after layout, so the chart has its size.
        if (chart instanceof PieChartView) {
            ((PieChartView) chart).onDraw(canvas);
        } else {
            ((PieChartViewForStatus) chart).onDraw(canvas);
        }
        return canvas.calls;
    }

    @Test
    public void pieChartDrawsEachShareClockwiseWithItsPercent() {
        PieChartView chart = new PieChartView(RuntimeEnvironment.getApplication());
        chart.setDatas(1, -3, 0);
        // Shares use magnitudes, 1 and |−3| of 4: 25% sweeps 90° and 75% sweeps 270° from 90°, and
        // the label keeps the sign. The zero value draws nothing.
        assertEquals(List.of("arc 0 90 ffff0000", "25.0%", "arc 90 270 ff00ff00", "-75.0%"), draw(chart));
    }

    @Test
    public void pieChartHidesTheLabelOfASliceThatRoundsToZero() {
        PieChartView chart = new PieChartView(RuntimeEnvironment.getApplication());
        chart.setDatas(1, 0.0001);
        // 0.0001 of 1.0001 sweeps under half a degree. Its arc is still drawn, but its label is
        // not.
        assertEquals(List.of("arc 0 360 ffff0000", "100.0%", "arc 360 0 ff00ff00"), draw(chart));
    }

    @Test
    public void pieChartWithoutATotalSaysNoData() {
        PieChartView chart = new PieChartView(RuntimeEnvironment.getApplication());
        chart.setDatas(0, 0);
        assertEquals(List.of("暂无数据"), draw(chart));
        // setData with {2} and −2 also draws only the no-data text.
        chart.setData(new double[]{2}, -2);
        assertEquals(List.of("暂无数据"), draw(chart));
    }

    @Test
    public void statusChartCentresTheShareOnThreeOClockInTheSignColour() {
        PieChartViewForStatus chart = new PieChartViewForStatus(RuntimeEnvironment.getApplication());
        chart.setValues(200, -50);
        // 50 of 200 is 25%, a 90° sweep centred on 0° that starts at −45°. Its colour follows the
        // value's sign, and a zero value draws nothing.
        assertEquals(List.of("arc -45 90 " + color(R.color.negative_profit), "-25.0%"), draw(chart));
        chart.setValues(200, 50);
        assertEquals(List.of("arc -45 90 " + color(R.color.common_red_color), "25.0%"), draw(chart));
        chart.setValues(200, 0);
        assertEquals(List.of(), draw(chart));
    }

    @Test
    public void statusChartWithZeroOrNegativeTotal() {
        PieChartViewForStatus chart = new PieChartViewForStatus(RuntimeEnvironment.getApplication());
        chart.setValues(0, 5);
        // With a zero total, a nonzero value gives a signed 100% label alone, and zero gives the
        // no-data text. A negative total draws only a bitmap.
        assertEquals(List.of("100%"), draw(chart));
        chart.setValues(0, -5);
        assertEquals(List.of("-100%"), draw(chart));
        chart.setValues(0, 0);
        assertEquals(List.of("暂无数据"), draw(chart));
        chart.setValues(-10, 5);
        assertEquals(List.of("bitmap"), draw(chart));
    }
}
