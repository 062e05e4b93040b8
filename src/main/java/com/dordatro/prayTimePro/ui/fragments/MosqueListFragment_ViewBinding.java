/*
 * Connects MosqueListFragment's two buttons and list to views of an inflated layout. It assigns
 * them to the fragment's fields and routes clicks to showOnMapAction and refreshAction. The
 * clicked views are kept so unbind can detach their listeners and clear the fields.
 */
package com.dordatro.prayTimePro.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordatro.prayTimePro.R;

public class MosqueListFragment_ViewBinding implements Unbinder {

    private MosqueListFragment target;

    private View showOnMapView;
    private View refreshView;

    @UiThread
    public MosqueListFragment_ViewBinding(final MosqueListFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id; the text names the field and method for that error
        // message.
        view = Utils.findRequiredView(source, R.id.btnShowOnMap, "field 'btnShowOnMap' and method 'showOnMapAction'");

        target.btnShowOnMap = Utils.castView(view, R.id.btnShowOnMap, "field 'btnShowOnMap'", Button.class);

        showOnMapView = view;
        // ButterKnife's debouncing listener collapses rapid repeated taps into a single call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showOnMapAction();
            }
        });

        view = Utils.findRequiredView(source, R.id.btnRefresh, "field 'btnRefresh' and method 'refreshAction'");
        target.btnRefresh = Utils.castView(view, R.id.btnRefresh, "field 'btnRefresh'", Button.class);

        refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.refreshAction();
            }
        });

        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        MosqueListFragment target = this.target;
        // Unbinding twice is rejected with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnShowOnMap = null;
        target.btnRefresh = null;
        target.listView = null;

        // Removing the listeners stops the views from holding onto the fragment through them.
        showOnMapView.setOnClickListener(null);
        showOnMapView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;
    }
}
