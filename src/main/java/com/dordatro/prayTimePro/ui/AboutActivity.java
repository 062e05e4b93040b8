/*
 * Builds the about screen entirely in code: the AboutPage library assembles one view from the
 * description text, a version row, an email link, social links and a store link, and that view
 * becomes the activity's whole content.
 */
package com.dordatro.prayTimePro.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dordatro.prayTimePro.R;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

public class AboutActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String description=getString(R.string.aboutText);

        // The version number is a literal formatted into the version string resource, so it does
        // not follow the installed package and has to be edited here.
        Element versionElement=new  Element().setTitle(getString(R.string.version, "4.1.0"));


        View aboutPage = new  AboutPage( this)
                .isRTL(false)
                .setImage(R.drawable.ic_launcher_big)
                .setDescription(description)
                .addItem(versionElement)
                .addEmail("contact@app.example")
                .addFacebook("ExamplePage")
                .addTwitter("ExampleDeveloper")
                .addPlayStore("com.dordatro.prayTimePro")
                .create();

        setContentView(aboutPage);
    }
}
