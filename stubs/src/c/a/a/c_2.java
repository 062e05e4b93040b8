// Stand-in for an about-page library's element (kept under the name the app calls): one text row
// of the page; a(String) sets its title. Rows the page builds itself also carry an Intent that a
// tap starts.
package c.a.a;

import android.content.Intent;

public class c_2 {
    String title;
    Intent intent;

    public c_2 a(String title) {
        this.title = title;
        return this;
    }
}
