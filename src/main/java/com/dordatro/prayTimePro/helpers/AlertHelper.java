package com.dordatro.prayTimePro.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dordatro.prayTimePro.R;

/**
 * Shows a simple dialog with a title, a message and an OK button. It may be called from any
 * thread: the dialog is always shown on the main thread.
 */
public class AlertHelper {

    public void showAlert(final Context context, final String title, final String message) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.themedDialog);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper())
            show.run();
        else
            new Handler(Looper.getMainLooper()).post(show);
    }
}
