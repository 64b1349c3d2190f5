/*
 * Checks the app-update flow against the test server, end to end. An offered version code of 2
 * makes the update service open UpdateVersionDialog, while 1 opens nothing. The dialog shows the
 * update's content text, and it hides its cancel button when the update is forced. It finishes
 * when there is no update info, and a confirmed download ends either in nothing or in a saved
 * package plus an installer intent. Some tests set the offer through the server's stored version
 * row; others put a bean straight into AppConfig.updateVersionBean, bypassing the service.
 */
package com.example.kingnew.util.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.example.kingnew.AppTest;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.javabean.UpdateVersionBean;
import com.example.kingnew.service.UpdateVersionService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class UpdateVersionTest extends AppTest {

    /**
     * Edits the first row of the server's "version" table in place, so the next version query the
     * service makes sees this code and forced flag. It assumes the table holds at least one row.
     */
    private void offerVersion(int versionCode, boolean forced) throws Exception {
        JSONObject version = server.store.rows("version").get(0);
        version.put("versionCode", versionCode).put("isForced", forced);
    }

    @Test
    public void newerVersionOpensTheDialogWithItsContent() throws Exception {
        offerVersion(2, false);
        // The reply comes back asynchronously, so the started activity is polled for with waitFor
        // rather than read at once.
        Robolectric.buildService(UpdateVersionService.class).create().startCommand(0, 1);
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the intent it found back to the test.
        final Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(UpdateVersionDialog.class.getName(), next[0].getComponent().getClassName());

        // The dialog is built from the very intent the service started, so it reads whatever the
        // service put on that intent.
        UpdateVersionDialog dialog = Robolectric.buildActivity(UpdateVersionDialog.class, next[0]).setup().get();
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        // The offer had isForced false, so the cancel button stays visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_btn).getVisibility());
    }

    @Test
    public void sameVersionOpensNothing() throws Exception {
        offerVersion(1, false);
        // Cleared first, so the null check at the end shows the service stored nothing for this
        // reply, and not merely that an earlier test left nothing behind.
        AppConfig.updateVersionBean = null;
        UpdateVersionService service = Robolectric.buildService(UpdateVersionService.class).create().startCommand(0, 1).get();
        // the reply arrives and the service stops without opening anything
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(AppConfig.updateVersionBean);
    }

    @Test
    public void directDownloadWithNoUpdateInfoClosesTheDialog() {
        AppConfig.updateVersionBean = null;
        // With isDownDirectly and no update info in AppConfig, the dialog has nothing to download
        // and finishes during setup.
        UpdateVersionDialog dialog = Robolectric.buildActivity(UpdateVersionDialog.class,
                new Intent().putExtra("isDownDirectly", true)).setup().get();
        assertTrue(dialog.isFinishing());
    }

    /**
     * Builds the bean by serialising a JSON object and parsing it with JsonUtils, so it goes
     * through the same mapping as a server reply. The bean has versionCode 2 and isForced true.
     */
    private static UpdateVersionBean forcedUpdate(String url) throws Exception {
        return JsonUtils.fromJson(new JSONObject()
                .put("versionCode", 2).put("isForced", true).put("content", "必须更新")
                .put("url", url).toString(), UpdateVersionBean.class);
    }

    @Test
    public void forcedUpdateHidesCancelAndTheDownloadReachesTheInstaller() throws Exception {
        // the device's shared storage, with its Downloads folder
        java.nio.file.Path storage = Files.createTempDirectory("storage");
        ShadowEnvironment.addExternalDir("external");
        // External storage and the public directories both point at the same temp folder, so the
        // Downloads folder the dialog writes to is the one the test inspects.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // The app-op grant, the install permission and the uid-to-package mapping give the app
        // leave to write shared storage and to request package installs.
        android.app.AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(android.app.AppOpsManager.class);
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(android.os.Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName());
        // The expected place of the saved package, checked both after the failed download and
        // after the good one.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Kingnew.apk");

        // an error reply is neither saved nor installed
        AppConfig.updateVersionBean = forcedUpdate(server.fileUrl("files/missing.apk"));
        // Built without an intent, so the dialog takes its update info only from AppConfig.
        UpdateVersionDialog failed = Robolectric.buildActivity(UpdateVersionDialog.class).setup().get();
        failed.findViewById(R.id.update_btn).performClick();
        // A failed download ends with the dialog finishing, and no installer intent or file may
        // follow it.
        waitFor(failed::isFinishing);
        assertNull(shadowOf(failed).getNextStartedActivity());
        assertFalse(apk.exists());

        AppConfig.updateVersionBean = forcedUpdate(server.fileUrl("files/app-latest.apk"));
        UpdateVersionDialog dialog = Robolectric.buildActivity(UpdateVersionDialog.class).setup().get();
        // A forced update leaves no cancel button, so updating is the only way on.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_btn).getVisibility());

        dialog.findViewById(R.id.update_btn).performClick();
        final Intent[] next = {null};
        // The download runs off the main thread, so the installer intent is polled for; it must be
        // a VIEW intent with the APK MIME type.
        waitFor(() -> (next[0] = shadowOf(dialog).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("application/vnd.android.package-archive", next[0].getType());

        // Fetching the same URL again and comparing all bytes shows the whole body was saved, not
        // a truncated or altered copy.
        try (InputStream served = new URL(server.fileUrl("files/app-latest.apk")).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }
}
