/*
 * Defines an activity that only runs the base AppCompatActivity creation and sets no layout or
 * other state.
 */
package com.velbedor.weather.prophet.ui.gtpush;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
