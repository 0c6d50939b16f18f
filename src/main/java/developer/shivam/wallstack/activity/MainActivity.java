/*
 * Hosts the home screen: a toolbar with a navigation drawer, and a five-tab ViewPager of
 * categories, new, top downloaded, top viewed and favourite wallpapers. onCreate asks for external
 * storage write permission on Android 6.0 and later, finds the views, wires the pager to the tabs
 * and then sets up the drawer. Drawer items open CategoryWallpaperActivity with a fixed category
 * name, open SettingsActivity, or reach outside apps through share, store and email intents. Each
 * wallpaper tab is a WallpaperFragment told what to list by a "type" string in its arguments.
 */
package developer.shivam.wallstack.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import developer.shivam.wallstack.R;
import developer.shivam.wallstack.fragment.CategoryFragment;
import developer.shivam.wallstack.fragment.WallpaperFragment;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    NavigationView navigationView;
    FloatingActionButton settingsFab;
    RelativeLayout mainLayout;
    private Context context = this;

    /**
     * Must run before setSupportActionBar and setupDrawer, which use the toolbar, drawer and
     * navigation view found here.
     */
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigationView);
        mainLayout = findViewById(R.id.activity_main_layout);
        settingsFab = findViewById(R.id.fabSettings);
    }

    public void setupDrawer() {
        // The toggle ties the drawer to the toolbar's navigation button. The open and close
        // overrides add nothing beyond the superclass behaviour.
        drawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.open, R.string.close) {

            @Override
            public void onDrawerOpened(View v) {
                super.onDrawerOpened(v);
            }

            @Override
            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);

        // Matches the toggle icon to whether the drawer starts open or closed.
        drawerToggle.syncState();

        // The menu is inflated in code, so the item ids handled below come from
        // navigation_fragment_menu.
        navigationView.inflateMenu(R.menu.navigation_fragment_menu);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each category item passes its display name as "category_name".
                // CategoryWallpaperActivity uses that string both as the toolbar title and as the
                // server query, so it has to be the name the server looks up.
                switch (item.getItemId()) {

                    case R.id.cars: {
                        Intent intent = new Intent(context, CategoryWallpaperActivity.class);
                        intent.putExtra("category_name", "Cars");
                        startActivity(intent);
                        break;
                    }

                    case R.id.bikesAndMotorcycles: {
                        Intent intent = new Intent(context, CategoryWallpaperActivity.class);
                        intent.putExtra("category_name", "Bikes and Motorcycles");
                        startActivity(intent);
                        break;
                    }

                    case R.id.cuteAnimals: {
                        Intent intent = new Intent(context, CategoryWallpaperActivity.class);
                        intent.putExtra("category_name", "Cute Animals");
                        startActivity(intent);
                        break;
                    }

                    case R.id.natureAndLandscape: {
                        Intent intent = new Intent(context, CategoryWallpaperActivity.class);
                        intent.putExtra("category_name", "Nature and Landscape");
                        startActivity(intent);
                        break;
                    }

                    case R.id.stockWallpapers: {
                        Intent intent = new Intent(context, CategoryWallpaperActivity.class);
                        intent.putExtra("category_name", "Stock Wallpapers");
                        startActivity(intent);
                        break;
                    }

                    // Shares only text, the app name and a link, with no image attached.
                    case R.id.shareApp:{
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT,"WallStack - HD Wallpapers" + "\nhttps://link.example/app");

                        startActivity(Intent.createChooser(share, "Share with : "));
                        break;
                    }

                    case R.id.rateUs: {
                        // The market: scheme needs an app store to handle it. Without one,
                        // startActivity throws ActivityNotFoundException, which is turned into a
                        // toast.
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName()));
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "No app store found.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }

                    case R.id.sendFeedback: {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("text/plain");
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback - WallStack");
                        Intent emailApps = Intent.createChooser(email, null);
                        startActivity(emailApps);
                        break;
                    }

                    case R.id.request: {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("text/plain");
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT, "Request - WallStack");
                        Intent emailApps = Intent.createChooser(email, null);
                        startActivity(emailApps);
                        break;
                    }

                    case R.id.settings: {
                        Intent intent = new Intent(context, SettingsActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
                // Returning true tells NavigationView the item was handled and shows it as
                // selected. This happens for every id, including ones not listed above.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // settingsFab, registered in onCreate, is the only view given this listener.
            case R.id.fabSettings: {
                startActivity(new Intent(context, SettingsActivity.class));
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Checked at runtime only from API 23 upward, since earlier versions grant the permission
        // at install. The request code 100 is passed back to the activity's permission result
        // callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }

        initViews();
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("WallStack");

        settingsFab.setOnClickListener(this);

        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFB300"));

        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // This is called after the pager adapter is set, so the tabs take their titles from
        // getPageTitle(int).
        tabLayout.setupWithViewPager(viewPager);
        // Opens on position 1, the "New" tab, instead of Categories.
        viewPager.setCurrentItem(1);
        // With five pages, a limit of 5 on each side keeps every other tab in memory once it is
        // created, so switching tabs does not tear any of them down.
        viewPager.setOffscreenPageLimit(5);

        setupDrawer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item starts SettingsActivity, and every item, settings included, then falls
        // through to the superclass result.
        switch (item.getItemId()) {
            case R.id.settings: {
                startActivity(new Intent(context, SettingsActivity.class));
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Positions 0 to 4 here must line up with the titles in getPageTitle(int) and with pageCount.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Bounds the positions the pager asks for to 0 to 4.
         */
        private int pageCount = 5;

        /**
         * FragmentPagerAdapter calls this only when the FragmentManager has no fragment for the
         * position yet. Each fragment is therefore built with its arguments set before it is
         * attached, and positions outside 0 to 4 yield null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0: {
                    fragment = new CategoryFragment();
                    break;
                }
                case 1: {
                    WallpaperFragment newWallpapers = new WallpaperFragment();
                    Bundle data = new Bundle();
                    // The type string selects what WallpaperFragment lists. Tabs 1 to 4 differ
                    // only in this value.
                    data.putString("type", "NEW_WALLPAPERS");
                    newWallpapers.setArguments(data);
                    fragment = newWallpapers;
                    break;
                }
                case 2: {
                    WallpaperFragment topDownloads = new WallpaperFragment();
                    Bundle data = new Bundle();
                    data.putString("type", "TOP_DOWNLOADS");
                    topDownloads.setArguments(data);
                    fragment = topDownloads;
                    break;
                }
                case 3: {
                    WallpaperFragment topViewed = new WallpaperFragment();
                    Bundle data = new Bundle();
                    data.putString("type", "TOP_VIEWED");
                    topViewed.setArguments(data);
                    fragment = topViewed;
                    break;
                }
                case 4: {
                    WallpaperFragment favouritesWallpapers = new WallpaperFragment();
                    Bundle data = new Bundle();
                    data.putString("type", "FAVOURITES_WALLPAPERS");
                    favouritesWallpapers.setArguments(data);
                    fragment = favouritesWallpapers;
                    break;
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0: {
                    title = "Categories";
                    break;
                }
                case 1: {
                    title = "New";
                    break;
                }
                case 2: {
                    title = "Top Downloads";
                    break;
                }
                case 3: {
                    title = "Top Viewed";
                    break;
                }
                case 4: {
                    title = "Favourites";
                    break;
                }
            }
            return title;
        }
    }
}
