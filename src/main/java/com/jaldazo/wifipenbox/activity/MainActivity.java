/*
 * Shows a layout with two text views, where tapping the first speaks a fixed phrase through the
 * shared SystemTTS instance.
 */
package com.jaldazo.wifipenbox.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldazo.wifipenbox.R;

public class MainActivity extends AppCompatActivity {
    private SystemTTS systemTTS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The instance is fetched once here and reused by every click.
        systemTTS = SystemTTS.getInstance(this);
        TextView txt_content = findViewById(R.id.txt_content);
        TextView txt_contents = findViewById(R.id.txt_contents);
        txt_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("TAG", "onClick: ");
                systemTTS.speak("中国");
            }
        });

        txt_contents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
