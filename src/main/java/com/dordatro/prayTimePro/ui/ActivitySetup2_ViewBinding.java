/*
 * Connects ActivitySetup2 to its layout through ButterKnife. The constructor copies three required
 * views into the activity's fields. It then attaches debounced click listeners to the finish,
 * previous, manual and automatic buttons, each calling the matching action method. unbind clears
 * those fields and removes the listeners.
 */
package com.dordatro.prayTimePro.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordatro.prayTimePro.R;

public class ActivitySetup2_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the activity's fields.
     */
    private ActivitySetup2 target;
    /**
     * The button views are kept only so unbind can remove their listeners.
     */
    private View          finishView;
    private View          previousView;
    private View          manualView;
    private View          automaticView;

    @UiThread
    public ActivitySetup2_ViewBinding(final ActivitySetup2 target, View source) {
        this.target = target;
        // Each lookup fails when the id is missing or the view is of another type; the text names
        // the field for the error message.
        target.hijriOffsetSpinner = Utils.findRequiredViewAsType(source, R.id.hijri_offset_spinner, "field 'hijriOffsetSpinner'", Spinner.class);
        target.hijriToday         = Utils.findRequiredViewAsType(source, R.id.hijriToday,          "field 'hijriToday'",         TextView.class);
        target.currentCity        = Utils.findRequiredViewAsType(source, R.id.currentCity,          "field 'currentCity'",        EditText.class);

        View view = Utils.findRequiredView(source, R.id.finish, "method 'finishAction'");
        this.finishView = view;
        // ButterKnife's debouncing listener ignores a click that follows another too soon, so a
        // double tap runs finishAction once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) { target.finishAction(); }
        });

        view = Utils.findRequiredView(source, R.id.previous, "method 'previousAction'");
        this.previousView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) { target.previousAction(); }
        });

        view = Utils.findRequiredView(source, R.id.btnManual, "method 'manualAction'");
        this.manualView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) { target.manualAction(); }
        });

        view = Utils.findRequiredView(source, R.id.btnAutomatic, "method 'automaticAction'");
        this.automaticView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) { target.automaticAction(); }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // After this the views no longer call into the activity, and the activity's fields are
        // null.
        this.target.hijriOffsetSpinner = null;
        this.target.hijriToday         = null;
        this.target.currentCity        = null;
        this.finishView.setOnClickListener(null); this.finishView = null;
        this.previousView.setOnClickListener(null); this.previousView = null;
        this.manualView.setOnClickListener(null); this.manualView = null;
        this.automaticView.setOnClickListener(null); this.automaticView = null;
    }
}
