/*
 * Offers five buttons, for the about screen, rating, sharing, the market page and the fbPage link,
 * each handled by one method bound to its id. onCreateView stores the host activity, binds the
 * click handlers and pads the view. The handlers other than about pass that stored activity to
 * AppUtils or RateDialogHelper, so they rely on onCreateView having run first.
 */
package com.dordatro.prayTimePro.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.app.AppUtils;
import com.dordatro.prayTimePro.rate.RateDialogHelper;
import com.dordatro.prayTimePro.ui.AboutActivity;

public class MoreFragment extends Fragment {
	private FragmentActivity activity = null;

	@OnClick(R.id.about)
    public void about() {
		Intent i = new Intent(getActivity(), AboutActivity.class);
		startActivity(i);
	}

    @OnClick(R.id.fbPage)
    public void fbPage() {
		AppUtils.openFacebookPage(activity);
	}

    @OnClick(R.id.more)
    public void more() {
		AppUtils.openMarketPage(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored here for the click handlers; it stays null until the view is created.
		activity = super.getActivity();
		View view = inflater.inflate(R.layout.frag_tab_more, container, false);
		ButterKnife.bind(this, view);
		int padding = AppUtils.dpToPx(activity);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

    @OnClick(R.id.rate)
    public void rate() {
		RateDialogHelper.showRateDialog(activity);
	}

    @OnClick(R.id.share)
    public void share() {
		AppUtils.shareApp(activity);
	}
}
