/*
 * Popup screen that NotificationReceiver starts after the device time or time zone changes while
 * automatic time-zone mode is off. The Open button launches MainActivity and closes the popup,
 * while Later only closes it.
 */
package com.dordatro.prayTimePro.popUp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.ui.MainActivity;

public class DialogPopUpTimeChange extends Activity{

    private Button openButton, laterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_popup_timechange);
        openButton = findViewById(R.id.btnOpen);
        openButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DialogPopUpTimeChange.this, MainActivity.class);
                startActivity(intent);
                // finish removes the popup from the back stack, so going back from MainActivity
                // does not show it again.
                finish();
            }

        });

        laterButton = findViewById(R.id.btnLater);
        laterButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }

        });
    }
}
