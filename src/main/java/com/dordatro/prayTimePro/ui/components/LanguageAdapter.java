/*
 * Supplies spinner rows that pair a flag image with a language name, using the same row for the
 * closed spinner and its drop-down list. Both getView and getDropDownView delegate to getRowView.
 * getRowView inflates lang_spinner_row and picks the flag and the name at the same position.
 */
package com.dordatro.prayTimePro.ui.components;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatro.prayTimePro.R;

public class LanguageAdapter extends ArrayAdapter<String> {
	private Activity activity;
	private String[] languageNames;
	/**
	 * Flag drawables in language order: position i must match languageNames[i], since getRowView
	 * indexes both arrays with one position.
	 */
	private int[] flagIds = {
			R.drawable.ic_lang_english,
			R.drawable.ic_lang_french,
			R.drawable.ic_lang_arabic,
			R.drawable.ic_lang_spanish,
			R.drawable.ic_lang_italien,
			R.drawable.ic_lang_deutch,
			R.drawable.ic_lang_hindi,
			R.drawable.ic_lang_indonesia,
			R.drawable.ic_lang_albanian,
			R.drawable.ic_lang_turkish,
			R.drawable.ic_lang_pakistan,
	};

	public LanguageAdapter(Activity activity, int id, String[] languageNames) {
		// The superclass receives the base context and the same name array, so its row count
		// follows languageNames.length.
		super(activity.getBaseContext(), id, languageNames);
		this.activity = activity;
		this.languageNames = languageNames;
	}

	public View getRowView(int position, View convertView, ViewGroup parent) {
		View row = activity.getLayoutInflater().inflate(R.layout.lang_spinner_row, parent, false);
		ImageView imageView = row.findViewById(R.id.lang_image);
		imageView.setImageResource(this.flagIds[position]);
		TextView textView = row.findViewById(R.id.lang_text);
		textView.setText(languageNames[position]);

		return row;
	}

	@Override
	public View getDropDownView( int position, View convertView, ViewGroup parent) {
		return getRowView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRowView(position, convertView, parent);
	}
}
