package com.zalridor.practice.supercalculatorjava;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Test host of the calculator screen, as MainActivity holds it: the fragment in a container.
 */
public class ScienceHostActivity extends AppCompatActivity {
    public ScienceFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.content + 1);
        setContentView(container);
        fragment = new ScienceFragment();
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
    }
}
