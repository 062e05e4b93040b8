/*
 * Binds ActivitySetup's list view into its mListView field and clears it again on unbind.
 */
package com.dordatro.prayTimePro.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordatro.prayTimePro.R;

public class ActivitySetup_ViewBinding implements Unbinder {
    private ActivitySetup target;

    @UiThread
    public ActivitySetup_ViewBinding(ActivitySetup target, View source) {
        this.target = target;
        // Fails at bind time if the layout has no listView of type ListView.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    }

    @CallSuper
    public void unbind() {
        ActivitySetup target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mListView = null;
    }
}
