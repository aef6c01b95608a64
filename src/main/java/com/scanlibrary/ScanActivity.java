/*
 * Hosts ScanFragment as the whole content; the null check keeps a recreated activity from adding a
 * second fragment over the restored one.
 */
package com.scanlibrary;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ScanActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScanFragment()).commit();
        }
    }
}
