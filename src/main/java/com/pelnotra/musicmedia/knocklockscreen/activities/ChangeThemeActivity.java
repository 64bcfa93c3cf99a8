/*
 * Shows the available themes as swipeable pages with a matching tab strip. onCreate inflates the
 * layout and then initViews wires the pager, the tabs and a back button that closes the screen.
 */
package com.pelnotra.musicmedia.knocklockscreen.activities;

import adapters.ThemePagerAdapter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnotra.musicmedia.knocklockscreen.R;

public class ChangeThemeActivity extends AppCompatActivity {

    private RelativeLayout layoutAds;
    private ViewPager viewPager;
    private TabLayout slidingTabs;
    private ImageView btnBack;

    /**
     * Must run after setContentView, because every findViewById here reads the inflated
     * activity_change_theme layout. The adapter is given this activity's support fragment manager
     * and the activity itself.
     */
    private void initViews() {
        layoutAds = (RelativeLayout) findViewById(R.id.layout_ads);

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        viewPager.setAdapter(new ThemePagerAdapter(getSupportFragmentManager(), this));

        slidingTabs = (TabLayout) findViewById(R.id.sliding_tabs);
        // The tab strip builds its tabs from the pager's adapter, which is already attached above.
        slidingTabs.setupWithViewPager(viewPager);

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        initViews();
    }
}
