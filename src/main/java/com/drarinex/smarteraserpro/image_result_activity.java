/*
 * Shows the image file named by the camerapath extra; if the extra is missing, new File gets null
 * and throws.
 */
package com.drarinex.smarteraserpro;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class image_result_activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_result);
        ImageView result = findViewById(R.id.result);
        result.setImageURI(Uri.fromFile(new File(getIntent().getStringExtra("camerapath"))));
    }
}
