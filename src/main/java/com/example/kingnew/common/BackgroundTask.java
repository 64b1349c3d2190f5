/*
 * execute shows the activity's loading dialog, runs doInBackground on a new thread, and posts its
 * result to the main looper. There onPostExecute hides the dialog. The dialog is touched only when
 * the context is a BaseActivity.
 */
package com.example.kingnew.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.kingnew.BaseActivity;

/**
 * Runs doInBackground on a worker thread and onPostExecute on the main thread, with the
 * activity's loading dialog shown in between.
 */
public abstract class BackgroundTask {
    /**
     * Used only to reach the loading dialog; the thread keeps it referenced until doInBackground
     * returns.
     */
    private final Context context;

    public BackgroundTask(Context context) {
        this.context = context;
    }

    protected abstract Object doInBackground(Object... params);

    /**
     * Subclasses that override this must call super, or the loading dialog started by execute
     * stays on screen.
     */
    protected void onPostExecute(Object result) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoading();
        }
    }

    public void execute(final Object... params) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
        // Bound to the main looper rather than the caller's, so execute may be called from any
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // A fresh thread for each call; nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If this throws, the thread ends before posting, so onPostExecute never runs and
                // the dialog stays. doInBackground must catch its own failures.
                final Object result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }).start();
    }
}
