/*
 * Hosts the app's three main screens in one container and switches between them from a bottom
 * navigation bar. A tab press sets the static selectedTab index, and loadActivityOrFragment maps
 * that index to a tag and a new fragment, which setFragment swaps into the frame.
 * openBusinessDirectory, the MenuCallback entry point, selects the search item so that the same
 * listener does the switch. A first back press only warns, and a second one within four seconds
 * closes the activity.
 */
package com.zaldalor.olm.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zaldalor.olm.R;
import com.zaldalor.olm.home.HomeFragment;
import com.zaldalor.olm.menu.MenuFragment;
import com.zaldalor.olm.menu.callback.MenuCallback;
import com.zaldalor.olm.search.fragment.BusinessDirectoryFragment;

public class MainActivity extends BaseActivity implements MenuCallback {
    private String currentTag;
    /**
     * Static, so it is shared across instances: 0 is home, 1 is search and 2 is menu, which is not
     * the order of the cases in the listener.
     */
    public static int selectedTab;
    private BottomNavigationView bottomNavigation;
    private long lastBackPressTime;
    private Toast exitToast;

    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = (MenuItem item) -> {
        switch (item.getItemId()) {
            case R.id.nav_home:
                // A tap on the tab that is already checked does nothing, so the current fragment
                // is not rebuilt.
                if (!item.isChecked()) {
                    selectedTab = 0;
                    loadActivityOrFragment();
                }
                break;
            case R.id.nav_menu:
                if (!item.isChecked()) {
                    selectedTab = 2;
                    loadActivityOrFragment();
                }
                break;
            case R.id.nav_search:
                if (!item.isChecked()) {
                    selectedTab = 1;
                    loadActivityOrFragment();
                }
                break;
            default:
        }
        item.setChecked(true);
        // Returning false keeps the view from marking the item itself, so the checked state comes
        // from the setChecked call above.
        return false;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        // With saved state the fragment manager restores the fragment that was shown, so only a
        // fresh start loads home.
        if (savedInstanceState == null) {
            // no saved state: first time load
            selectedTab = 0;
            loadActivityOrFragment();
        }
    }

    public void loadActivityOrFragment() {
        switch (selectedTab) {
            case 0:
                currentTag = "Home";
                setFragment(HomeFragment.newInstance());
                break;
            case 1:
                currentTag = "Search";
                setFragment(BusinessDirectoryFragment.newInstance());
                break;
            case 2:
                currentTag = "Menu";
                setFragment(MenuFragment.newInstance());
                break;
        }
    }

    @Override
    public void openBusinessDirectory() {
        selectedTab = 1;
        currentTag = "Search";
        // Selecting the item fires the navigation listener, which loads the search fragment if
        // that tab was not already checked.
        bottomNavigation.setSelectedItemId(R.id.nav_search);
    }

    @Override
    public void onBackPressed() {
        Long now = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast; a press at 12500 ms (2500 apart) exits,
        // while one at 15000 ms (5000 apart) warns again.
        if (now - lastBackPressTime > 4000) {
            exitToast = Toast.makeText(getBaseContext(), "Press back again to exit",
                    Toast.LENGTH_LONG);
            exitToast.show();
            lastBackPressTime = now;
        } else {
            exitToast.cancel();
            finish();
        }
    }

    public void setFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is tagged with currentTag, so callers set the tag before calling; commit
        // schedules the swap rather than running it at once.
        ft.replace(R.id.frame, fragment, currentTag);
        ft.commit();
    }
}
