/*
 * Displays web content whose URL, HTML and title come from extras of the launching intent, exposed
 * through overrides of the MenuActivity getters.
 */
package com.selnenia.kace.k1mobile.activities.common;

import android.os.Bundle;

import activity.MenuActivity;

public class WebViewActivity extends MenuActivity {

    @Override
    public String getUrl() { return getIntent().getStringExtra("URL"); }

    @Override
    public String getHtml() { return getIntent().getStringExtra("HTML"); }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("Title"));
        setSubtitleVisibility(8);
    }

}
