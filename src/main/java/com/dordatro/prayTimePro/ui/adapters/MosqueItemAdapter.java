/*
 * Feeds a list view with one row per mosque, built from a list of string maps. getView reuses a
 * recycled row by taking its ViewHolder from the view tag. Otherwise it inflates mosque_list_row
 * and stores a new holder in the tag. It then writes the name and both distances into the holder's
 * TextViews.
 */
package com.dordatro.prayTimePro.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.helpers.MosqueKeys;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per mosque: each HashMap holds the name and two distance strings under MosqueKeys keys,
 * and getView reads only those three keys.
 */
public class MosqueItemAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;

	static class ViewHolder {
		@BindView(R.id.name)
		TextView name;
		@BindView(R.id.distanceKm)
		TextView distanceKm;
		@BindView(R.id.distanceMile)
		TextView distanceMile;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	private ArrayList<HashMap<String, String>> items;
	private Context context;

	public MosqueItemAdapter(Context context, ArrayList<HashMap<String, String>> items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only views this method returned carry a ViewHolder tag, so the cast holds for recycled
		// rows.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.mosque_list_row, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		// position indexes the same list that getCount measures, so it lies in range when the list
		// view asks for a row.
		final HashMap<String, String> data = this.items.get(position);
		holder.name.setText(data.get(MosqueKeys.nameKey));
		// The raw distance strings are not shown as they are; they go in as format arguments to
		// the distanceKm and distanceMile string resources.
		holder.distanceKm.setText(context.getString(R.string.distanceKm, data.get(MosqueKeys.distanceKey)));
		holder.distanceMile.setText(context.getString(R.string.distanceMile, data.get(MosqueKeys.distanceMilesKey)));

		return convertView;
	}

}
