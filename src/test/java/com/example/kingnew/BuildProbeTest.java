package com.example.kingnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildProbeTest {
    @Test
    public void launchesAndBindsBothKinds() {
        BuildProbeActivity activity = Robolectric.buildActivity(BuildProbeActivity.class).setup().get();
        assertEquals("kingnew probe", activity.probeText.getText().toString());
        assertNotNull(activity.ptr);
        assertNotNull(activity.holder.list);
        assertTrue("hand-written binder used", activity.holder.handWritten);
    }
}
