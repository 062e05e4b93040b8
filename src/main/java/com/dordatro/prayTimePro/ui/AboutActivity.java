package com.dordatro.prayTimePro.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import c.a.a.a_2;
import c.a.a.c_2;

import com.dordatro.prayTimePro.R;

public class AboutActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String description=getString(R.string.aboutText);

        // The version number is a literal in the format argument, so it has to be changed here by
        // hand for each release.
        c_2 versionElement=new  c_2().a(getString(R.string.version, "4.1.0"));


        View aboutPage = new  a_2( this)
                .a(false)
                .a(R.drawable.ic_launcher_big)
                .e(description)
                .a(versionElement)
                .a("contact@app.example")
                .b("ExamplePage")
                .c("ExampleDeveloper")
                .d("com.dordatro.prayTimePro")
                .a();

        // The built view is the whole content; no layout resource is inflated for this screen.
        setContentView(aboutPage);
    }
}
