/*
 * Drives a first launch through the real screens: it waits for the splash's agreement dialog,
 * agrees, then follows each started activity in turn (guide, login, and whatever login opens) and
 * prints every screen's visible text. Each step rebuilds the next activity from the intent
 * Robolectric recorded, so the extras reach it as the app set them.
 */
package com.example.kingnew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.example.kingnew.util.dialog.CommonDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as the launcher does, against the backend stand-in, and prints each screen it
 * reaches with its visible texts (README: "Start the app"). Not part of the test suite.
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG) != null);
        DialogFragment agreement = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG);
        print("SplashActivity (agreement dialog)", agreement.getDialog().getWindow().getDecorView());
        // The right-hand button is the agreeing choice, the same one StartupTest clicks to reach
        // the guide.
        agreement.getDialog().findViewById(R.id.common_dialog_right).performClick();

        Activity guide = next(splash);
        guide.findViewById(R.id.guide_start_btn).performClick();
        Activity login = next(guide);
        ((EditText) login.findViewById(R.id.user_name_et)).setText("boss");
        ((EditText) login.findViewById(R.id.password_et)).setText("123456");
        // Sends the seeded owner's credentials typed above, the same pair AppTest.loginAsOwner
        // uses.
        login.findViewById(R.id.login_btn).performClick();
        next(login);
    }

    private Activity next(Activity from) {
        // A one-slot array, because the lambda may only capture effectively final locals.
        final Intent[] intent = {null};
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        Activity screen = (Activity) Robolectric.buildActivity(classOf(intent[0]), intent[0]).setup().get();
        print(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // A missing class means the intent named something off the test classpath; it is
            // rethrown unchecked so next needs no throws clause.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(String screen, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + screen + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Views that are GONE or INVISIBLE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text wins over hint, so an empty EditText (also a TextView) prints its hint in brackets
        // instead.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            texts.append("\n   [").append(((TextView) view).getHint()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
