/*
 * Launcher activity that, on first creation only, adds a SyveTiaRssFragment over the whole content
 * area and passes it the category_key string as a one-element array.
 */
package com.syvetia.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.syvetia.news.providers.rss.ui.SyveTiaRssFragment;

/**
 * The launcher: shows the list of the category that the category_key setting names.
 */
public class syveTiaMainActivity extends FragmentActivity {
    /**
     * The argument key under which the fragment finds the category array.
     */
    public static final String FRAGMENT_DATA = "fragment_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is re-created, the fragment manager restores the existing fragment, so
        // adding one again would stack a second list.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putStringArray(FRAGMENT_DATA, new String[]{getString(R.string.category_key)});
            Fragment fragment = new SyveTiaRssFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
