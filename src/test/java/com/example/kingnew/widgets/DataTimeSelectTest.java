/*
 * Checks the DataTimeSelect picker through its confirm button. A chosen moment comes back as its
 * whole day: start and end milliseconds and a yyyy-MM-dd string. The limit extras refuse days
 * after today, or before an order's date, with a toast while keeping the picker open.
 */
package com.example.kingnew.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.kingnew.AppTest;
import com.example.kingnew.R;
import com.example.kingnew.util.timearea.DataTimeSelect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class DataTimeSelectTest extends AppTest {

    /**
     * The month here is 1-based and becomes Calendar's 0-based month. clear() zeroes seconds and
     * milliseconds, so results compare exactly in the default time zone.
     */
    private static long time(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, h, min);
        return c.getTimeInMillis();
    }

    private DataTimeSelect open(Intent intent) {
        return Robolectric.buildActivity(DataTimeSelect.class, intent).setup().get();
    }

    @Test
    public void confirmReturnsTheChosenDay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataTimeSelect.class);
        intent.putExtra("dateTime", time(2024, 3, 5, 10, 20));
        DataTimeSelect activity = open(intent);
        activity.findViewById(R.id.widgets_select_confirm_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // 10:20 on 5 March gives a start of 00:00 that day and an end one millisecond before 00:00
        // on 6 March.
        assertEquals(time(2024, 3, 5, 0, 0), result.getLongExtra("timelong", -1));
        assertEquals(time(2024, 3, 6, 0, 0) - 1, result.getLongExtra("timelongend", -1));
        assertEquals("2024-03-05", result.getStringExtra("resultymd"));
    }

    @Test
    public void limitsRefuseDaysOutsideTheRange() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataTimeSelect.class);
        intent.putExtra("beforeTodayLimit", true);
        // Three days after now, which lies beyond the before-today limit.
        intent.putExtra("dateTime", System.currentTimeMillis() + 3 * 24 * 3600 * 1000L);
        DataTimeSelect activity = open(intent);
        activity.findViewById(R.id.widgets_select_confirm_btn).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("不能选择今天以后的日期", ShadowToast.getTextOfLatestToast());

        intent = new Intent(RuntimeEnvironment.getApplication(), DataTimeSelect.class);
        intent.putExtra("orderTimeLimit", true);
        // The picked day, 4 March, comes before the order's day, 5 March, so the picker refuses it
        // and stays open.
        intent.putExtra("orderTime", time(2024, 3, 5, 18, 0));
        intent.putExtra("dateTime", time(2024, 3, 4, 9, 0));
        activity = open(intent);
        activity.findViewById(R.id.widgets_select_confirm_btn).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("开单日期不能早于销售单开单日期", ShadowToast.getTextOfLatestToast());
    }
}
