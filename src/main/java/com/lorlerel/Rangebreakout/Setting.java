/*
 * Lets the user choose the app's data channel with two radio buttons. A stored value of "NSE"
 * checks the first button, and anything else checks the second. Checking a button writes "NSE" or
 * "OTH" under the data_channel preference key, then sends the user back to MainPage.
 */
package com.lorlerel.Rangebreakout;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.PreferencesStore;

public class Setting extends AppCompatActivity {
    public Toolbar toolbar1;
    public RadioGroup radioGroup;
    public RadioButton nseButton, othButton;
    public String selectedChannel;
    public PreferencesStore preferences;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        toolbar1 = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar1);

        getSupportActionBar().setTitle("SETTING");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        radioGroup = findViewById(R.id.radio);
        nseButton = findViewById(R.id.radioButton);
        othButton = findViewById(R.id.radioButton2);
        preferences = new PreferencesStore(this);
        // getDataChannel must return a non-null value, since equals is called on its result.
        selectedChannel = preferences.getDataChannel();
        if(selectedChannel.equals("NSE"))
        {
            nseButton.setChecked(true);
        }
        else {
            othButton.setChecked(true);
        }
        // The initial check is set before this listener is attached, so opening the screen neither
        // writes a value nor leaves the page.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId)
                {
                    case R.id.radioButton:
                    {
                        // Writes through the PreferencesStore's shared prefs. apply updates the
                        // in-memory copy at once and saves to disk in the background.
                        SharedPreferences.Editor editor =  preferences.prefs.edit();
                        editor.putString("data_channel","NSE");
                        editor.apply();
                        returnToMainPage(Setting.this);
                        break;
                    }
                    case R.id.radioButton2:
                    {
                        SharedPreferences.Editor editor =  preferences.prefs.edit();
                        editor.putString("data_channel","OTH");
                        editor.apply();
                        returnToMainPage(Setting.this);
                        break;
                    }
                }
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;
        switch (id)
        {
            // The up arrow finishes this screen and reports the item handled; any other item
            // returns false.
            case android.R.id.home:
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                result = true;
                finish();
        }
        return result;
    }
    /**
     * Finishes this screen and opens MainPage, clearing any activities that sit above an existing
     * MainPage in the task.
     */
    public static void returnToMainPage(Setting setting)
    {
        Intent i = new Intent(setting.getApplicationContext(), MainPage.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setting.finish();
        setting.startActivity(i);
    }
}
