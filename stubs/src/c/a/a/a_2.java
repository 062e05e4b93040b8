// Stand-in for an about-page library's page builder (kept under the name the app calls): chained
// calls set a right-to-left flag, an image, a description and rows (a plain text element, email,
// Facebook page, publisher's apps, the app's store page); a() builds the page: a ScrollView with
// the image, the description and one TextView per row, in the order added.
package c.a.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final Context context;
    private final List<c_2> rows = new ArrayList<>();
    private boolean rtl;
    private int imageRes;
    private String description;

    public a_2(Context context) {
        this.context = context;
    }

    /** Right-to-left layout flag. */
    public a_2 a(boolean rtl) {
        this.rtl = rtl;
        return this;
    }

    /** The image shown at the top of the page. */
    public a_2 a(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    /** The description shown under the image. */
    public a_2 e(String description) {
        this.description = description;
        return this;
    }

    /** A plain text row. */
    public a_2 a(c_2 element) {
        rows.add(element);
        return this;
    }

    /** An email row; a tap opens a mail app addressed to it. */
    public a_2 a(String email) {
        return addRow("Email: " + email,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    /** A Facebook page row; a tap opens the page. */
    public a_2 b(String page) {
        return addRow("Facebook: " + page,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + page)));
    }

    /** A publisher row; a tap opens the store's list of the publisher's apps. */
    public a_2 c(String publisher) {
        return addRow("More apps from " + publisher,
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisher)));
    }

    /** The app's row; a tap opens the app's store page. */
    public a_2 d(String packageName) {
        return addRow("Rate on the store",
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    private a_2 addRow(String title, Intent intent) {
        c_2 row = new c_2().a(title);
        row.intent = intent;
        rows.add(row);
        return this;
    }

    /** Builds the page. */
    public View a() {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(pad, pad, pad, pad);
        if (Build.VERSION.SDK_INT >= 17) {
            page.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        if (imageRes != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(imageRes);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            page.addView(image, params);
        }

        if (description != null) {
            TextView text = new TextView(context);
            text.setText(description);
            text.setPadding(0, pad, 0, pad);
            page.addView(text);
        }

        for (c_2 row : rows) {
            TextView text = new TextView(context);
            text.setText(row.title);
            text.setPadding(0, pad / 2, 0, pad / 2);
            if (row.intent != null) {
                final Intent intent = row.intent;
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(intent);
                    }
                });
            }
            page.addView(text);
        }

        ScrollView scroll = new ScrollView(context);
        scroll.addView(page);
        return scroll;
    }
}
