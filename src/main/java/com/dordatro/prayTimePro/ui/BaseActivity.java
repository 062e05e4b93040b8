/*
 * Gives every activity that extends it a base context wrapped by LocaleContextWrapper before
 * attachment.
 */
package com.dordatro.prayTimePro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.dordatro.prayTimePro.app.LocaleContextWrapper;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }
}
