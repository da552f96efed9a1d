/*
 * Shows the activity_wlt layout on an AppCompat base, with no further setup or behavior.
 */
package com.norlatro.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norlatro.app.R;

public class WltActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wlt);
    }
}
