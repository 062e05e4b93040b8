/*
 * First step of the setup flow: a list of languages, each a flag and a name. LanguageImageAdapter
 * builds the rows from a fixed icon array and the language_list string array, reusing row views
 * through a tagged ViewHolder. A tap stores the row's position as the language index in
 * PrayerPrefs, then closes this screen and opens ActivitySetup1.
 */
package com.dordatro.prayTimePro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.app.AppUtils;
import com.dordatro.prayTimePro.app.LocaleContextWrapper;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;

public class ActivitySetup extends BaseActivity {

    @BindView(R.id.listView)
    ListView mListView;
    /**
     * Filled in onCreate before the listener can fire, since the listener writes into it.
     */
    private PrayerPrefs settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        ButterKnife.bind(this);

        settings = PrayerPrefs.getInstance(this);

        mListView.setAdapter(new LanguageImageAdapter(this));
        mListView.setOnItemClickListener(itemClickListener);

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The row position is stored as the language index unchanged, 0 to 10; any other
            // position falls back to 0. For example, tapping the third row stores 2.
            switch (position) {
                case 0:
                    settings.setLanguage(0);
                    break;
                case 1:
                    settings.setLanguage(1);
                    break;
                case 2:
                    settings.setLanguage(2);
                    break;
                case 3:
                    settings.setLanguage(3);
                    break;
                case 4:
                    settings.setLanguage(4);
                    break;
                case 5:
                    settings.setLanguage(5);
                    break;
                case 6:
                    settings.setLanguage(6);
                    break;
                case 7:
                    settings.setLanguage(7);
                    break;
                case 8:
                    settings.setLanguage(8);
                    break;
                case 9:
                    settings.setLanguage(9);
                    break;
                case 10:
                    settings.setLanguage(10);
                    break;
                default:
                    settings.setLanguage(0);
                    break;
            }

            Intent intent = new Intent(ActivitySetup.this, ActivitySetup1.class);
            LocaleContextWrapper.wrap(ActivitySetup.this, AppUtils.getLocale(ActivitySetup.this));
            // finish is called before the next screen starts, so back from ActivitySetup1 does not
            // return to this list.
            finish();
            startActivity(intent);
        }

    };

    class LanguageImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Row order: index i shows flagIcons[i] and languageNames[i] and stores language i, so
         * this array, language_list and the language indices must stay in the same order.
         */
        private Integer[] flagIcons = {R.drawable.ic_lang_english_large, R.drawable.ic_lang_french_large,
                R.drawable.ic_lang_arabic_large, R.drawable.ic_lang_spanish_large, R.drawable.ic_lang_italien_large,
                R.drawable.ic_lang_deutch_large, R.drawable.ic_lang_hindi_large, R.drawable.ic_lang_indonesia_large,
                R.drawable.ic_lang_albanian_large, R.drawable.ic_lang_turkish_large, R.drawable.ic_lang_pakistan_large};

        private String[] languageNames;

        LanguageImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            languageNames = context.getResources().getStringArray(R.array.language_list);
        }

        @Override
        public int getCount() {
            // The count is the number of icons, 11, so language_list needs at least 11 entries or
            // getView goes out of bounds.
            return flagIcons.length;
        }

        @Override
        public Object getItem(int i) {
            // Rows are never looked up through the adapter; the click listener works from the
            // position alone.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        class ViewHolder {
            @BindView(R.id.lang_image)
            ImageView langImage;
            @BindView(R.id.lang_text)
            TextView langText;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and given a holder only when no recycled view is offered; a
            // recycled view brings its holder back through its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_row_setup, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.langText.setText(languageNames[position]);
            holder.langImage.setImageResource(flagIcons[position]);

            return convertView;
        }


    }
}
