/*
 * Gives each test a fresh BackendServer and points the app's static API_URL at it; on teardown it
 * lets pending network calls and their main-thread callbacks finish before stopping the server.
 * waitFor is the one wait used everywhere: it polls in real time while pushing Robolectric's
 * paused main looper forward, so both OkHttp threads and posted UI work advance. The helpers built
 * on it log in through the real presenter, catch the next started activity and read texts off a
 * screen.
 */
package com.example.kingnew;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.kingnew.api.client.NetworkRequest;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.present.PresenterUserLogin;
import com.example.kingnew.view.SplashView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: a backend stand-in per test, the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
        // This is a static field, so it stays set until the next test's startBackend overwrites
        // it.
        AppConfig.API_URL = server.baseUrl();
    }

    @After
    public void stopBackend() {
        // replies still on their way are handled within this test, not the next one
        waitFor(() -> NetworkRequest.getClient().dispatcher().runningCallsCount() == 0);
        // Runs the callbacks those finished calls posted before the server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        // 20_000_000_000 ns is 20 s of wall time, not looper time.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            try {
                // The real sleep gives OkHttp's threads time to finish a call.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Moves the looper clock 50 ms per round so that delayed posts come due: a 1 s delay
            // runs after about 20 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Logs the seeded store owner in through the app's own login presenter. */
    protected void loginAsOwner() {
        login("boss", "123456");
    }

    protected void login(String userName, String password) {
        final boolean[] done = {false};
        // onRequestLogin takes no credentials, so they are set in AppConfig first.
        AppConfig.userName = userName;
        AppConfig.password = password;
        PresenterUserLogin presenter = new PresenterUserLogin();
        presenter.setView(new SplashView() {
            public void onCompanyIdResult() {
            }

            public void onLoginError(String error) {
                fail(error);
            }

            public void onCompanyRequestFailed(String error) {
            }

            // This is the only signal that ends the wait; onLoginError fails the test instead, and
            // the company callbacks are ignored.
            public void onSplashRequested() {
                done[0] = true;
            }
        });
        presenter.onRequestLogin(false);
        waitFor(() -> done[0]);
    }

    /** Waits for the next screen the activity starts and returns its intent. */
    protected static Intent startedBy(Activity activity) {
        final Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the screen's shown TextViews, in layout order. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also requires every ancestor to be visible; empty texts are still added, as
        // empty strings.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
