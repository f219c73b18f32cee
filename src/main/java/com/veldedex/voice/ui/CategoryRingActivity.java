/*
 * Hosts a TabRingFragment in a FrameLayout built in code. It passes type 2 and the url from the
 * starting intent as fragment arguments, and uses the intent's name as the title.
 */
package com.veldedex.voice.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.veldedex.voice.R;

public class CategoryRingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
        FrameLayout content = new FrameLayout(this);
        // The id lets a restored fragment find its container after the activity is recreated.
        content.setId(R.id.fl_content);
        setContentView(content);
        // Added only on first creation. After a recreate the fragment manager restores the
        // existing fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putString("url", getIntent().getStringExtra("url"));
            TabRingFragment fragment = new TabRingFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        }
    }
}
