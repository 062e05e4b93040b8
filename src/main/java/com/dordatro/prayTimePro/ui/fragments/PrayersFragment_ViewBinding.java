/*
 * Connects the views of an inflated layout to the fields of a PrayersFragment and routes taps on
 * some of them to its handler methods. The constructor looks up each id in the source view and
 * checks its type. It writes the view into the target's field and, for tappable views, keeps its
 * own reference and installs a debouncing click listener that calls hijriDateClick, soundAction,
 * settingsAction, editOffSetAction or currentCityClick. unbind undoes this: it nulls the target's
 * fields, detaches the listeners and drops its own references. It is meant to be called once after
 * a constructor that completed, and a second call throws IllegalStateException.
 */
package com.dordatro.prayTimePro.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordatro.prayTimePro.R;

public class PrayersFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set by the constructor and nulled by unbind, which treats the null
   * as its already-cleared marker.
   */
  private PrayersFragment target;

  /**
   * Views that get click listeners are kept here as well as in the target's fields, so unbind can
   * still detach the listeners after it has nulled those fields.
   */
  private View viewNormalDate;

  private View viewHijriDate;

  private View viewFajrSound;

  private View viewDhuhrSound;

  private View viewAsrSound;

  private View viewMaghribSound;

  private View viewIshaSound;

  private View viewFajrSettings;

  private View viewDhuhrSettings;

  private View viewAsrSettings;

  private View viewMaghribSettings;

  private View viewIshaSettings;

  private View viewFajrEdit;

  private View viewDhuhrEdit;

  private View viewAsrEdit;

  private View viewMaghribEdit;

  private View viewIshaEdit;

  private View viewCurrentCity;

  /**
   * source is the view whose subtree is searched for every id, and every lookup is required. A
   * missing id makes Utils.findRequiredView throw IllegalStateException naming the quoted field or
   * method, and a view of the wrong class makes castView throw. Fields assigned before such a
   * failure stay set on the target.
   */
  @UiThread
  public PrayersFragment_ViewBinding(final PrayersFragment target, View source) {
    this.target = target;

    View view;
    // The normalDate and hijriDate views both call hijriDateClick, so a tap on either one has the
    // same effect.
    view = Utils.findRequiredView(source, R.id.normalDate, "field 'mNormalDateTV' and method 'hijriDateClick'");
    target.mNormalDateTV = Utils.castView(view, R.id.normalDate, "field 'mNormalDateTV'", TextView.class);
    viewNormalDate = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances. After a tap, any
    // further tap on any of these views is dropped until the re-enable it posts to the tapped view
    // has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hijriDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.hijriDate, "field 'mHijriDateTV' and method 'hijriDateClick'");
    target.mHijriDateTV = Utils.castView(view, R.id.hijriDate, "field 'mHijriDateTV'", TextView.class);
    viewHijriDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hijriDateClick();
      }
    });
    // Views without a click handler are found and cast in one step and are not kept here, since
    // unbind has no listener to remove from them.
    target.mDelayToNextPrayTimeTV = Utils.findRequiredViewAsType(source, R.id.delayToNextPrayTime, "field 'mDelayToNextPrayTimeTV'", TextView.class);
    // The rows are bound as plain View, so no cast can fail for them; the label and time views
    // below must be TextView.
    target.mRowFajr = Utils.findRequiredView(source, R.id.rowFajr, "field 'mRowFajr'");
    target.mRowDhuhr = Utils.findRequiredView(source, R.id.rowDhuhr, "field 'mRowDhuhr'");
    target.mRowAsr = Utils.findRequiredView(source, R.id.rowAsr, "field 'mRowAsr'");
    target.mRowMaghrib = Utils.findRequiredView(source, R.id.rowMaghrib, "field 'mRowMaghrib'");
    target.mRowIsha = Utils.findRequiredView(source, R.id.rowIsha, "field 'mRowIsha'");
    target.mRowNextFajr = Utils.findRequiredView(source, R.id.rowNextFajr, "field 'mRowNextFajr'");
    target.mLblFajr = Utils.findRequiredViewAsType(source, R.id.lblFajr, "field 'mLblFajr'", TextView.class);
    target.mLblDhuhr = Utils.findRequiredViewAsType(source, R.id.lblDhuhr, "field 'mLblDhuhr'", TextView.class);
    target.mLblAsr = Utils.findRequiredViewAsType(source, R.id.lblAsr, "field 'mLblAsr'", TextView.class);
    target.mLblMaghrib = Utils.findRequiredViewAsType(source, R.id.lblMaghrib, "field 'mLblMaghrib'", TextView.class);
    target.mLblIsha = Utils.findRequiredViewAsType(source, R.id.lblIsha, "field 'mLblIsha'", TextView.class);
    target.mLblNextFajr = Utils.findRequiredViewAsType(source, R.id.lblNextFajr, "field 'mLblNextFajr'", TextView.class);
    target.mFajrTV = Utils.findRequiredViewAsType(source, R.id.Fajr, "field 'mFajrTV'", TextView.class);
    target.mSunriseTV = Utils.findRequiredViewAsType(source, R.id.Sunrise, "field 'mSunriseTV'", TextView.class);
    target.mDhuhrTV = Utils.findRequiredViewAsType(source, R.id.Dhuhr, "field 'mDhuhrTV'", TextView.class);
    target.mAsrTV = Utils.findRequiredViewAsType(source, R.id.Asr, "field 'mAsrTV'", TextView.class);
    target.mMaghribTV = Utils.findRequiredViewAsType(source, R.id.Maghrib, "field 'mMaghribTV'", TextView.class);
    target.mIshaTV = Utils.findRequiredViewAsType(source, R.id.Isha, "field 'mIshaTV'", TextView.class);
    target.mNextFajrTV = Utils.findRequiredViewAsType(source, R.id.NextFajr, "field 'mNextFajrTV'", TextView.class);
    // The five sound icons share soundAction and pass it the tapped view, unlike the date and city
    // handlers, which take no argument. Only the five prayers get sound, settings and edit icons;
    // Sunrise and the next Fajr have none.
    view = Utils.findRequiredView(source, R.id.FajrSound, "field 'mFajrSound' and method 'soundAction'");
    target.mFajrSound = Utils.castView(view, R.id.FajrSound, "field 'mFajrSound'", ImageView.class);
    viewFajrSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.DhuhrSound, "field 'mDhuhrSound' and method 'soundAction'");
    target.mDhuhrSound = Utils.castView(view, R.id.DhuhrSound, "field 'mDhuhrSound'", ImageView.class);
    viewDhuhrSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.AsrSound, "field 'mAsrSound' and method 'soundAction'");
    target.mAsrSound = Utils.castView(view, R.id.AsrSound, "field 'mAsrSound'", ImageView.class);
    viewAsrSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.MaghribSound, "field 'mMaghribSound' and method 'soundAction'");
    target.mMaghribSound = Utils.castView(view, R.id.MaghribSound, "field 'mMaghribSound'", ImageView.class);
    viewMaghribSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.IshaSound, "field 'mIshaSound' and method 'soundAction'");
    target.mIshaSound = Utils.castView(view, R.id.IshaSound, "field 'mIshaSound'", ImageView.class);
    viewIshaSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundAction(p0);
      }
    });
    // The settings icons follow the same pattern, each calling settingsAction with the tapped
    // view.
    view = Utils.findRequiredView(source, R.id.FajrSettings, "field 'mFajrSetting' and method 'settingsAction'");
    target.mFajrSetting = Utils.castView(view, R.id.FajrSettings, "field 'mFajrSetting'", ImageView.class);
    viewFajrSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.DhuhrSettings, "field 'mDhuhrSetting' and method 'settingsAction'");
    target.mDhuhrSetting = Utils.castView(view, R.id.DhuhrSettings, "field 'mDhuhrSetting'", ImageView.class);
    viewDhuhrSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.AsrSettings, "field 'mAsrSetting' and method 'settingsAction'");
    target.mAsrSetting = Utils.castView(view, R.id.AsrSettings, "field 'mAsrSetting'", ImageView.class);
    viewAsrSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.MaghribSettings, "field 'mMaghribSetting' and method 'settingsAction'");
    target.mMaghribSetting = Utils.castView(view, R.id.MaghribSettings, "field 'mMaghribSetting'", ImageView.class);
    viewMaghribSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.IshaSettings, "field 'mIshaSetting' and method 'settingsAction'");
    target.mIshaSetting = Utils.castView(view, R.id.IshaSettings, "field 'mIshaSetting'", ImageView.class);
    viewIshaSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsAction(p0);
      }
    });
    // The edit icons call editOffSetAction with the tapped view; all fifteen per-prayer icons must
    // be ImageView in the layout.
    view = Utils.findRequiredView(source, R.id.FajrEdit, "field 'mFajrEdit' and method 'editOffSetAction'");
    target.mFajrEdit = Utils.castView(view, R.id.FajrEdit, "field 'mFajrEdit'", ImageView.class);
    viewFajrEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editOffSetAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.DhuhrEdit, "field 'mDhuhrEdit' and method 'editOffSetAction'");
    target.mDhuhrEdit = Utils.castView(view, R.id.DhuhrEdit, "field 'mDhuhrEdit'", ImageView.class);
    viewDhuhrEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editOffSetAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.AsrEdit, "field 'mAsrEdit' and method 'editOffSetAction'");
    target.mAsrEdit = Utils.castView(view, R.id.AsrEdit, "field 'mAsrEdit'", ImageView.class);
    viewAsrEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editOffSetAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.MaghribEdit, "field 'mMaghribEdit' and method 'editOffSetAction'");
    target.mMaghribEdit = Utils.castView(view, R.id.MaghribEdit, "field 'mMaghribEdit'", ImageView.class);
    viewMaghribEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editOffSetAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.IshaEdit, "field 'mIshaEdit' and method 'editOffSetAction'");
    target.mIshaEdit = Utils.castView(view, R.id.IshaEdit, "field 'mIshaEdit'", ImageView.class);
    viewIshaEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editOffSetAction(p0);
      }
    });
    // stopAdhan is bound as a Button but gets no listener here, so it is not kept for unbind.
    target.stopAdhan = Utils.findRequiredViewAsType(source, R.id.stopAdhan, "field 'stopAdhan'", Button.class);
    // The city label is the last view bound and, like the date views, calls a handler that takes
    // no argument.
    view = Utils.findRequiredView(source, R.id.currentCity, "field 'currentCity' and method 'currentCityClick'");
    target.currentCity = Utils.castView(view, R.id.currentCity, "field 'currentCity'", TextView.class);
    viewCurrentCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.currentCityClick();
      }
    });
  }

  /**
   * Reverses the constructor. It relies on the constructor having finished, since only then are
   * all the kept view fields non-null.
   */
  @Override
  public void unbind() {
    PrayersFragment target = this.target;
    // Clearing the target before anything else means a second call sees null and throws instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the old view tree.
    target.mNormalDateTV = null;
    target.mHijriDateTV = null;
    target.mDelayToNextPrayTimeTV = null;
    target.mRowFajr = null;
    target.mRowDhuhr = null;
    target.mRowAsr = null;
    target.mRowMaghrib = null;
    target.mRowIsha = null;
    target.mRowNextFajr = null;
    target.mLblFajr = null;
    target.mLblDhuhr = null;
    target.mLblAsr = null;
    target.mLblMaghrib = null;
    target.mLblIsha = null;
    target.mLblNextFajr = null;
    target.mFajrTV = null;
    target.mSunriseTV = null;
    target.mDhuhrTV = null;
    target.mAsrTV = null;
    target.mMaghribTV = null;
    target.mIshaTV = null;
    target.mNextFajrTV = null;
    target.mFajrSound = null;
    target.mDhuhrSound = null;
    target.mAsrSound = null;
    target.mMaghribSound = null;
    target.mIshaSound = null;
    target.mFajrSetting = null;
    target.mDhuhrSetting = null;
    target.mAsrSetting = null;
    target.mMaghribSetting = null;
    target.mIshaSetting = null;
    target.mFajrEdit = null;
    target.mDhuhrEdit = null;
    target.mAsrEdit = null;
    target.mMaghribEdit = null;
    target.mIshaEdit = null;
    target.stopAdhan = null;
    target.currentCity = null;

    // Each listener holds the target captured in the constructor, so removing it stops a view that
    // is still alive from calling into the fragment or keeping it reachable.
    viewNormalDate.setOnClickListener(null);
    viewNormalDate = null;
    viewHijriDate.setOnClickListener(null);
    viewHijriDate = null;
    viewFajrSound.setOnClickListener(null);
    viewFajrSound = null;
    viewDhuhrSound.setOnClickListener(null);
    viewDhuhrSound = null;
    viewAsrSound.setOnClickListener(null);
    viewAsrSound = null;
    viewMaghribSound.setOnClickListener(null);
    viewMaghribSound = null;
    viewIshaSound.setOnClickListener(null);
    viewIshaSound = null;
    viewFajrSettings.setOnClickListener(null);
    viewFajrSettings = null;
    viewDhuhrSettings.setOnClickListener(null);
    viewDhuhrSettings = null;
    viewAsrSettings.setOnClickListener(null);
    viewAsrSettings = null;
    viewMaghribSettings.setOnClickListener(null);
    viewMaghribSettings = null;
    viewIshaSettings.setOnClickListener(null);
    viewIshaSettings = null;
    viewFajrEdit.setOnClickListener(null);
    viewFajrEdit = null;
    viewDhuhrEdit.setOnClickListener(null);
    viewDhuhrEdit = null;
    viewAsrEdit.setOnClickListener(null);
    viewAsrEdit = null;
    viewMaghribEdit.setOnClickListener(null);
    viewMaghribEdit = null;
    viewIshaEdit.setOnClickListener(null);
    viewIshaEdit = null;
    viewCurrentCity.setOnClickListener(null);
    viewCurrentCity = null;
  }
}
