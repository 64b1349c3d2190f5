/*
 * Walks the splash screen's branches against BackendServer. On a first run the consent dialog
 * appears, and agreeing (at once or in the second dialog) imports city data and opens the guide.
 * On a device with a saved user, the app logs in again and opens the main screen, or first asks
 * for the stored lock code. The login screen checks its fields before the server answers.
 * storeLoggedInUser prepares the state a returning user's device holds, and every flow follows the
 * app from one started activity to the next through startedBy.
 */
package com.example.kingnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.DataUtils;
import com.example.kingnew.common.PreferencesHelper;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.guide.GuideActivity440;
import com.example.kingnew.model.Constants;
import com.example.kingnew.storage.GoodsItemDao;
import com.example.kingnew.user.aboutuser.UserLoginActivity;
import com.example.kingnew.user.bluetooth.PrinterConnectService;
import com.example.kingnew.user.lock.SetLockAcitivity;
import com.example.kingnew.util.dialog.CommonDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import me.kingnew.dian.User;

public class StartupTest extends AppTest {

    @Test
    public void firstLaunchAgreesImportsCitiesAndOpensTheGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG) != null);
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG);
        // Agrees through the right-hand button; the left one declines, as a later test shows.
        dialog.getDialog().findViewById(R.id.common_dialog_right).performClick();

        Intent next = startedBy(splash);
        assertEquals(GuideActivity440.class.getName(), next.getComponent().getClassName());
        // Checked right after the guide starts, with no further looper run, so the splash has set
        // these by then.
        assertEquals("1", AppConfig.companyId);
        SQLiteDatabase db = splash.openOrCreateDatabase("kingnewTest", 0, null);
        try (Cursor cursor = db.rawQuery("select count(*) from wheelcity", null)) {
            cursor.moveToFirst();
            assertEquals(23, cursor.getInt(0));
        }
        assertEquals(false, DataUtils.isCityDataOutdated(splash));
    }

    /** Notes that the app was told of the user's consent. */
    public static class ConsentApp extends DaggerApplication {
        /**
         * Static, so the test can read it on the class; Robolectric creates the app object itself.
         */
        static boolean agreed;

        @Override
        public void onPrivacyAgreed() {
            agreed = true;
        }
    }

    @Test
    @Config(application = ConsentApp.class)
    public void agreeingInTheSecondDialogTellsTheAppToo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG) != null);
        DialogFragment first = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG);
        // Declines first, which brings up a second dialog under the same tag.
        first.getDialog().findViewById(R.id.common_dialog_left).performClick();
        DialogFragment[] second = {null};
        // Waits for a different fragment under the tag, not just any, since the first may still be
        // found there for a while.
        waitFor(() -> (second[0] = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG)) != null
                && second[0] != first);
        second[0].getDialog().findViewById(R.id.common_dialog_right).performClick();

        assertEquals(GuideActivity440.class.getName(), startedBy(splash).getComponent().getClassName());
        assertTrue(ConsentApp.agreed);
    }

    private static void storeLoggedInUser() {
        // With a saved user, first run off and city data marked current, the launch below goes
        // straight to MainActivity, as asserted.
        new PreferencesHelper(RuntimeEnvironment.getApplication()).putBoolean("isFirstIn", false);
        DataUtils.markCityDataUpdated(RuntimeEnvironment.getApplication());
        // Password and token are stored encoded, the same way the login screen stores them
        // (checked in the last test).
        GoodsItemDao.getInstance(RuntimeEnvironment.getApplication())
                .saveUser(new User(1L, "boss", NumberFormatUtils.encode("123456"), NumberFormatUtils.encode("old")));
    }

    @Test
    public void laterLaunchLogsTheStoredUserInAndOpensTheMainScreen() {
        storeLoggedInUser();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = startedBy(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // These are set by the launch's login against BackendServer.
        assertEquals("100", AppConfig.groupId);
        assertEquals("丰收农资店", AppConfig.storeName);

        // with a saved printer, the main screen reconnects it in the background
        AppConfig.deviceAddress = "00:11:22:33:44:55";
        // Drains the service starts already recorded, so the assertion below sees only what
        // MainActivity starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services start-up started
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(PrinterConnectService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // AppConfig is static, so the saved address is cleared to keep it out of later tests.
        AppConfig.deviceAddress = null;
    }

    @Test
    public void aStoredLockPasswordIsAskedForBeforeTheMainScreen() {
        storeLoggedInUser();
        // Stores the lock code under key "1", the value the first test expects AppConfig.companyId
        // to hold.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SP_NAME_COMPANY, 0).edit().putString("1", "8888").commit();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = startedBy(splash);
        assertEquals(SetLockAcitivity.class.getName(), next.getComponent().getClassName());

        SetLockAcitivity lock = Robolectric.buildActivity(SetLockAcitivity.class, next).setup().get();
        ((EditText) lock.findViewById(R.id.lock_password_et)).setText("1234");
        // A wrong code only shows a toast; the right one below leads on to MainActivity.
        lock.findViewById(R.id.lock_confirm_btn).performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) lock.findViewById(R.id.lock_password_et)).setText("8888");
        lock.findViewById(R.id.lock_confirm_btn).performClick();
        assertEquals(MainActivity.class.getName(), startedBy(lock).getComponent().getClassName());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // Empty fields are refused locally: the toast is there right after the click, with no
        // wait.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.user_name_et)).setText("boss");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.password_et)).setText("wrong");
        // A wrong password is refused only once the server answers, so this waits for the toast.
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.password_et)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        Intent next = startedBy(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Login saves the user with the password encoded; decoding gives back what was typed.
        assertNotNull(GoodsItemDao.getInstance(login).getUser());
        assertEquals("123456", NumberFormatUtils.decode(GoodsItemDao.getInstance(login).getUser().getPassword()));
    }
}
