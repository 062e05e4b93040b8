/*
 * Sets up the whole app: the base context is wrapped with the language chosen in preferences
 * before any other component reads resources, then crash reporting starts through Fabric.
 */
package com.dordatro.prayTimePro;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.dordatro.prayTimePro.app.AppUtils;
import com.dordatro.prayTimePro.app.LocaleContextWrapper;

import io.fabric.sdk.android.Fabric;


public class MyApplication  extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base, AppUtils.getLocale(base)));
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }

}
