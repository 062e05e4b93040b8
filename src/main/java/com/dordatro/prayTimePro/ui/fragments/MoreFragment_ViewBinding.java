/*
 * Connects the five MoreFragment buttons to their handlers and disconnects them in unbind. The
 * constructor looks up rate, about, share, more and fbPage in turn. It keeps each view in its own
 * field and gives it a debouncing listener that calls the matching fragment method; it sets no
 * fields on the fragment. unbind clears the target, removes all five listeners and nulls the saved
 * views.
 */
package com.dordatro.prayTimePro.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordatro.prayTimePro.R;

public class MoreFragment_ViewBinding implements Unbinder {
  private MoreFragment target;

  private View rateView;

  private View aboutView;

  private View shareView;

  private View moreView;

  private View fbPageView;

  @UiThread
  public MoreFragment_ViewBinding(final MoreFragment target, View view) {
    this.target = target;

    // Each findRequiredView throws if the id is absent, so the layout must hold all five views.
    // view_ is reused for each lookup, while the fields keep the references.
    View view_ = Utils.findRequiredView(view, R.id.rate, "method 'rate'");
    rateView = view_;
    view_.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.rate();
      }
    });
    view_ = Utils.findRequiredView(view, R.id.about, "method 'about'");
    aboutView = view_;
    view_.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.about();
      }
    });
    view_ = Utils.findRequiredView(view, R.id.share, "method 'share'");
    shareView = view_;
    view_.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.share();
      }
    });
    view_ = Utils.findRequiredView(view, R.id.more, "method 'more'");
    moreView = view_;
    view_.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.more();
      }
    });
    view_ = Utils.findRequiredView(view, R.id.fbPage, "method 'fbPage'");
    fbPageView = view_;
    view_.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fbPage();
      }
    });
  }

    @Override
    public void unbind() {
        MoreFragment target = this.target;
        // A null target marks a binding that is already released, so a second unbind throws rather
        // than touching views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

      rateView.setOnClickListener(null);
      rateView = null;
      aboutView.setOnClickListener(null);
      aboutView = null;
      shareView.setOnClickListener(null);
      shareView = null;
      moreView.setOnClickListener(null);
      moreView = null;
      fbPageView.setOnClickListener(null);
      fbPageView = null;
  }
}
