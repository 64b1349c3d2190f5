/*
 * Drives a QuickIndexBar through a down, two moves and an up, each sent straight to onTouchEvent,
 * and checks that the listener hears each new letter once and then the release. The touch heights
 * come from the same 14dp font metrics that the test expects the bar to size its rows with, with
 * the five rows centred in 400 pixels.
 */
package com.example.kingnew.myview;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickIndexBarTest {
    @Test
    public void reportsTheLetterUnderTheFingerAndTheRelease() {
        QuickIndexBar bar = new QuickIndexBar(RuntimeEnvironment.getApplication());
        String[] letters = {"A", "B", "C", "D", "E"};
        bar.setLetters(letters);
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 400);
        List<String> heard = new ArrayList<>();
        bar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
            public void onLetterChanged(String letter) {
                heard.add(letter);
            }

            public void onTouchReleased() {
                heard.add("released");
            }
        });
        Paint paint = new Paint();
        paint.setTextSize(QuickIndexBar.dipToPx(bar.getContext(), 14));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // One row is the font's height from ascent to descent, rounded up to whole pixels.
        float row = (float) Math.ceil(metrics.descent - metrics.ascent);
        // The int cast covers only the free height, so the halving truncates: with a 19-pixel row,
        // (400 - 95) / 2 = 152.
        int top = (int) (400 - row * letters.length) / 2;

        // Half a row into row 2 lands on C, and 4.5 rows lands on E. Nine rows is below the last
        // letter and must add nothing, and the up event must not repeat a letter.
        touch(bar, MotionEvent.ACTION_DOWN, top + row * 2.5f);
        touch(bar, MotionEvent.ACTION_MOVE, top + row * 4.5f);
        touch(bar, MotionEvent.ACTION_MOVE, top + row * 9f);
        touch(bar, MotionEvent.ACTION_UP, top + row * 9f);
        assertEquals(List.of("C", "E", "released"), heard);
    }

    private static void touch(QuickIndexBar bar, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x = 20 is the middle of the 40-pixel width. Down time and event time are equal, which is
        // enough for a single synthetic event.
        bar.onTouchEvent(MotionEvent.obtain(now, now, action, 20, y, 0));
    }
}
