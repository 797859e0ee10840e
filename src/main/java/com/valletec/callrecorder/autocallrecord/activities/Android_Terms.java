/*
 * Gate shown before the splash screen. It reads the terms flag from the private PREFS file and
 * shows the accept/deny layout only while the flag is still the default "0"; otherwise it goes
 * straight to SplashActivity.
 */
package com.valletec.callrecorder.autocallrecord.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.callrecorder.autocallrecord.R;

public class Android_Terms extends AppCompatActivity {
    public Button acceptButton,denyButton;


    public String termsStatus;
    public SharedPreferences prefs;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("PREFS",MODE_PRIVATE);
        termsStatus = prefs.getString("terms", "0");
        // Any stored value other than "0" counts as accepted, so the text written on accept only
        // has to differ from "0".
        if (termsStatus.equals("0")){
        setContentView(R.layout.activity_android_terms);

        acceptButton=(Button)findViewById(R.id.accept);
        denyButton=(Button)findViewById(R.id.deny);


        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor e=prefs.edit();
                e.putString("terms", "terms accept");
                // apply writes to disk asynchronously but updates the in-memory value at once, so
                // a later launch reads the accepted value and skips this screen.
                e.apply();

                startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                finish();
            }
        });


        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing stores nothing, so the terms appear again on the next launch.
                finishAffinity();
            }
        });
        }
        else {
            // This activity is finished, so back from SplashActivity does not return to it.
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
            finish();
        }
    }
}
