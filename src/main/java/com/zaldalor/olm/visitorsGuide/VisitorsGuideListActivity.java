/*
 * Sets up a toolbar with back and search actions above a TabLayout bound to a ViewPager of three
 * category fragments. TAB_TITLES drives both the page count and the tab labels. getItem maps
 * position 0, position 1 and any other position to the three fragment classes, so the array and
 * the switch must change together.
 */
package com.zaldalor.olm.visitorsGuide;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaldalor.olm.R;
import com.zaldalor.olm.activity.BaseActivity;
import com.zaldalor.olm.visitorsGuide.fragments.AttractionFragment;
import com.zaldalor.olm.visitorsGuide.fragments.PointOfInterestFragment;
import com.zaldalor.olm.visitorsGuide.fragments.ThingsToDoFragment;

/**
 * The visitors' guide: one tab per category, each tab a list fragment that loads its own pages.
 * The toolbar's search action opens the guide search.
 */
public class VisitorsGuideListActivity extends BaseActivity {

    /**
     * The order must match getItem: index 0 is attractions, 1 is points of interest and 2 is
     * things to do.
     */
    private static final int[] TAB_TITLES = {R.string.tab_attractions, R.string.tab_points_of_interest, R.string.tab_things_to_do};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitors_guide_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager pager = findViewById(R.id.visitors_guide_pager);
        // All three tabs stay attached: a fragment whose view is destroyed and rebuilt would
        // reload its current page as a later page into a list that no longer has its adapter.
        pager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        // FragmentPagerAdapter calls getItem only for a position that has no fragment yet. After
        // that it reuses the attached fragment, so newInstance runs once per position while the
        // fragment manager keeps that fragment.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return AttractionFragment.newInstance();
                    case 1:
                        return PointOfInterestFragment.newInstance();
                    default:
                        return ThingsToDoFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
        TabLayout tabs = findViewById(R.id.visitors_guide_tabs);
        // setupWithViewPager builds the tabs from getPageTitle, so the labels come from
        // TAB_TITLES.
        tabs.setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up acts like back; after either action, super's result is returned.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_search:
                startActivity(new Intent(this, VisitorsGuideSearchActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
