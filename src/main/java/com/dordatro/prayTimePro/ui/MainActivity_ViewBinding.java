package com.dordatro.prayTimePro.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.ui.components.ToolbarArcBackground;

/**
 * Field binding for MainActivity.
 * Injects: mToolbarArcBackground (custom arc view), bottomNavigationView (bottom navigation bar).
 */
public class MainActivity_ViewBinding implements Unbinder {

    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        // Fails if the layout lacks toolbarArcBackground or it is not a ToolbarArcBackground; the
        // text names the field for the error.
        target.mToolbarArcBackground = Utils.findRequiredViewAsType(source, R.id.toolbarArcBackground,
                "field 'mToolbarArcBackground'", ToolbarArcBackground.class);
        target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation,
                "field 'bottomNavigationView'", BottomNavigationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is cleared before the fields, so any later unbind hits the check
        // above.
        this.target = null;
        target.mToolbarArcBackground = null;
        target.bottomNavigationView = null;
    }
}
