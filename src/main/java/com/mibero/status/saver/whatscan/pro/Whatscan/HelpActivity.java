package com.mibero.status.saver.whatscan.pro.Whatscan;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mibero.status.saver.whatscan.pro.R;

/** The steps to link the web client, opened from the web screen's help item. */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
