/*
 * Runs the app's main screen: it builds the navigation drawer from stored preferences, gates the
 * first network refresh behind three runtime permissions, and handles the term-end logout.
 * onCreate records today's date in Constants, may raise the logout dialog, and wires up the
 * toolbar, drawer and menu. onStart then checks the phone-state, storage and SMS permissions in
 * that order and, once all three are held, runs fetchData once per process, tracked by the shared
 * Constants.FIRST_RUN flag. When a permission is missing, the answer arrives in
 * onRequestPermissionsResult, which walks the same chain and ends in the same fetch or offline
 * prompt. Logout wipes preferences and local tables and restarts at the splash screen, and the
 * public view-click methods open content screens or the child-selection panel.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.DataCallback;
import com.garnedor.intellinectsschool.cjmnaigaon.Network;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.adapters.NavAdapter;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.CircularDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.ClassTimetableDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.EventDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.ExamTimetableDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.FacilityDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.HomeworkDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.MessageDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.NewsDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.models.NavItems;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class HomeActivity extends AppCompatActivity {
    DrawerLayout drawerLayout;
    /**
     * The outer parent panel is what LaunchLoginActivity and EndFragment show and hide; the inner
     * container is the slot the fragment is placed into.
     */
    LinearLayout sc_frag_container, sc_frag_container_parent;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    ActionBarDrawerToggle toggle;
    Toolbar toolbar;
    ArrayList<NavItems> navArray;
    NavAdapter navAdapter;
    FirebaseAnalytics analytics;
    Bundle bundle;

    //PERMISSION CODE
    private static final int PERMISSION_REQUEST_PHONE_STATE_CODE = 1;
    /**
     * Together with the phone-state code, these request codes must stay distinct, because
     * onRequestPermissionsResult routes each answer by its code alone.
     */
    private static final int PERMISSION_REQUEST_MEDIA_CODE = 2;
    private static final int PERMISSION_REQUEST_SMS_CODE = 3;
    /**
     * Request code sent with the app-settings intent that permissionSettings opens.
     */
    private static final int REQUEST_PERMISSION_SETTING = 123;

    private static int permission_check = 0;
    /**
     * Tells NavAdapter which menu was built: 1 for the stored post-login items, 2 for the default
     * items, and it stays 0 when the chosen list turns out empty.
     */
    int drawerCheck = 0;

    /**
     * Order matters here: the date must be stored before the term-end check compares against it,
     * and the check runs before the drawer is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //Get FCM TOKEN
        if (checkPlayServices()) {
            // Only whether a token exists is logged, never its value, and analytics is set up only
            // when Play Services reported success.
            Log.e("FCM TOKEN", " -> token available: " + (FirebaseInstanceId.getInstance().getToken() != null) + " <- ");
            analytics = FirebaseAnalytics.getInstance(this); //Firebase Analytics
        }

        //Get current date
        getCurrentDate();

        //Auto logout functionality
        if(Constants.TERM_END_DATE.equalsIgnoreCase(Constants.CURRENT_DATE)) {
          // Logout only shows a confirmation dialog, so the screen is still built below and
          // nothing is cleared unless the user confirms. The match is an exact, case-insensitive
          // string comparison with the date formatted in getCurrentDate, so it fires only on the
          // end day itself, and TERM_END_DATE must be non-null for the call to work.
          Logout();
        }
        // This has to run in onCreate, because onPostCreate calls syncState on the toggle created
        // here.
        InitialiseHome();
    }

    /**
     * Returns true only for a SUCCESS result. A user-resolvable problem also shows a
     * non-cancelable dialog offering the Play Services store page, and an unresolvable one just
     * returns false with no message.
     */
    private boolean checkPlayServices() {
        boolean isAvailable = false;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                //Play Services not available. Attempt to download from Playstore
                new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.google_play_services)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Load the "Google Play Services" app
                                dialog.dismiss();
                                try {
                                    // Tries the store app's market scheme first. If no app handles
                                    // it, ActivityNotFoundException falls back to the same listing
                                    // opened as a web page.
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=com.google.android.gms")));
                                } catch (ActivityNotFoundException exception) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
                                }

                            }
                        })
                        .setCancelable(false)
                        .setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_alert_box, null))
                        .show();
            }
        } else {
            // Only this branch sets the result, so a dialog being shown still means false is
            // returned.
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Stores today's date in the shared Constants.CURRENT_DATE so that onCreate and the login
     * callback can compare it with the term end date.
     */
    private void getCurrentDate() {
        String stDt;
        Date cDate = new Date();
        // The pattern zero-pads day and month, so the 5th of March becomes "05-03-" followed by
        // the four-digit year. A fixed locale keeps the text the same whatever the device language
        // is.
        stDt = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(cDate);
        Constants.CURRENT_DATE = stDt;
    }

    /**
     * Does nothing while offline, so callers that retry after a dialog may get a silent no-op if
     * the connection is still down.
     */
    private void fetchData() {
        if (Network.isInternetAvailable(HomeActivity.this)) {
            // The non-cancelable progress dialog is dismissed only from the getNews callback
            // below, so it stays up until that request reports success.
            final ProgressDialog progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            //Api Call To fetch Video files
            Network.getYoutubeVideos(HomeActivity.this);
            //Api Call To fetch Event files
            Network.getEvents(HomeActivity.this);
            //Api call to send token at App Launch
            Network.sendTokenAppLaunch();
            //Refresh the stored login from the portal, when someone is logged in
            SharedPreferences prefs = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
            // A stored username means someone logged in earlier. The same username and password
            // are sent again, and the password is null if only the username key exists.
            if (prefs.getString("key_of_username", null) != null) {
                Network.login(HomeActivity.this, prefs.getString("key_of_username", null), prefs.getString("key_of_password", null), new DataCallback() {
                    @Override
                    public void onSuccess(@NotNull String response) {
                        //Auto logout functionality, now that the login has brought the term end date
                        if(Constants.TERM_END_DATE.equalsIgnoreCase(Constants.CURRENT_DATE)) {
                            // This repeats the term-end check from onCreate after the login call
                            // returns, so a logout can be offered during this session as well as
                            // at startup.
                            Logout();
                        }
                    }
                });
            }
            // The news request is the one tied to the loading dialog. The other requests above run
            // without holding the dialog open.
            Network.getNews(HomeActivity.this, new DataCallback() {
                @Override
                public void onSuccess(@NotNull String response) {
                    // The isShowing check avoids dismissing a dialog that is no longer on screen.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });

        }
    }

    /**
     * Builds the toolbar, the drawer toggle and the navigation list, which comes either from
     * labels saved in preferences after login or from the fixed default arrays in Constants.
     */
    private void InitialiseHome() {
        //Initialise Toolbar
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        //Initialise DrawerLayout
        drawerLayout = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close);
        // Registering the toggle as a drawer listener keeps the toolbar icon in step with the
        // drawer opening and closing.
        drawerLayout.addDrawerListener(toggle);

        //Initialise RecyclerView
        recyclerView = findViewById(R.id.nav_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        navArray = new ArrayList<>();

        SharedPreferences prefs = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
        // The saved item count defaults to 0, so with no saved menu the array below is empty.
        int size = prefs.getInt("navItemsPostLogin_size", 0);

        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            // Labels are read from keys numbered from 0 up to size - 1. A missing key leaves a
            // null label in that slot.
            array[i] = prefs.getString("navItemsPostLogin_" + i, null);
        }

        // The loggedInFlag, not the item count, decides which menu is built, so a logged-in state
        // with zero saved items gives an empty drawer.
        if (prefs.getBoolean("loggedInFlag", false)) {
            for (int i = 0; i < array.length; i++) {
                // The icon arrays are indexed by the same position as the saved labels, so each
                // must hold at least size entries. For example, a saved count of 6 reads icons 0
                // to 5 from both arrays.
                NavItems navItems = new NavItems(array[i], Constants.NAV_ICONS_POST_LOGIN[i], Constants.NAV_ICONS_POST_LOGIN_WHITE[i]);
                navArray.add(navItems);
                drawerCheck = 1;
            }
        } else {
            // The loop length comes from NAV_ICONS, so NAV_ITEMS and NAV_ICONS_WHITE must be at
            // least as long.
            for (int i = 0; i < Constants.NAV_ICONS.length; i++) {
                NavItems navItems = new NavItems(Constants.NAV_ITEMS[i], Constants.NAV_ICONS[i], Constants.NAV_ICONS_WHITE[i]);
                navArray.add(navItems);
                drawerCheck = 2;
            }
        }
        sc_frag_container_parent = findViewById(R.id.sc_frag_container_parent);
        sc_frag_container = findViewById(R.id.sc_frag_container);
        // The adapter gets the drawer and the fragment panel so that it can close the drawer and
        // show the panel when items are tapped, and it uses drawerCheck to know which menu it
        // holds.
        navAdapter = new NavAdapter(navArray, HomeActivity.this, drawerLayout, drawerCheck, sc_frag_container_parent);
        recyclerView.setAdapter(navAdapter);
    }

    /**
     * This runs on every return to the screen, but the data fetch is guarded by
     * Constants.FIRST_RUN, so it happens once per process until Logout sets the flag back to true.
     */
    @Override
    protected void onStart() {
        super.onStart();


        // The && stops at the first missing permission: only that one's dialog is shown, and the
        // later checks wait until onRequestPermissionsResult continues the chain.
        if (askPhoneStatePermission() && askMediaPermission() && askSMSPermission()) {
            // On a first run with a connection, this block fetches and clears the flag, so the
            // online branch below finds the flag false and does not fetch again.
            if (Network.isInternetAvailable(HomeActivity.this) && Constants.FIRST_RUN) {
                fetchData();
                Constants.FIRST_RUN = false;
            }


            if (Network.isInternetAvailable(HomeActivity.this)) {
                if (Constants.FIRST_RUN) {
                    fetchData();
                    Constants.FIRST_RUN = false;
                }
            } else {
                // Offline, the user is prompted on every onStart. Pressing OK calls fetchData,
                // which does nothing if the device is still offline, and it does not clear
                // FIRST_RUN.
                AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
                alert.setTitle(R.string.app_name);
                alert.setMessage(R.string.no_internet);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fetchData();
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_alert_box, null));
                alert.show();

            }
        }
    }


    //-------------------- Permission Check-----------------------------------------------------------------------------------------------------------------------------------

    private boolean askPhoneStatePermission() {
        // Returns true only when READ_PHONE_STATE is already granted. Otherwise it shows a
        // non-cancelable explanation and returns false at once, and the grant or denial later
        // arrives in onRequestPermissionsResult.
        boolean result = false;
        if (ContextCompat.checkSelfPermission(HomeActivity.this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(HomeActivity.this)
                    .setMessage(getResources().getText(R.string.phoneState_Text))
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Runtime requests exist only from API 23. Either rationale branch
                            // sends the same request with the phone-state code.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE},
                                            PERMISSION_REQUEST_PHONE_STATE_CODE);
                                } else {
                                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE},
                                            PERMISSION_REQUEST_PHONE_STATE_CODE);
                                }
                            }
                        }
                    })
                    .show();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Same pattern as askPhoneStatePermission for WRITE_EXTERNAL_STORAGE: true only when already
     * granted, otherwise an explanation dialog whose OK sends the request with the media code.
     */
    private boolean askMediaPermission() {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(HomeActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(HomeActivity.this)
                    .setMessage(getResources().getText(R.string.media_text))
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            PERMISSION_REQUEST_MEDIA_CODE);
                                } else {
                                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            PERMISSION_REQUEST_MEDIA_CODE);
                                }
                            }
                        }
                    })
                    .show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same pattern for READ_SMS, using the SMS code. A grant here is the point where the chain
     * moves on to fetching data.
     */
    private boolean askSMSPermission() {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(HomeActivity.this,
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(HomeActivity.this)
                    .setMessage(getResources().getText(R.string.SMS_text))
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS)) {
                                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.READ_SMS},
                                            PERMISSION_REQUEST_SMS_CODE);
                                } else {
                                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.READ_SMS},
                                            PERMISSION_REQUEST_SMS_CODE);
                                }
                            }
                        }
                    })
                    .show();
        } else {
            result = true;
        }
        return result;
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void permissionSettings() {
        // Reached from any denial. The OK button opens this app's system details page, which is
        // built from the package name, and a centered toast asks the user to enable the
        // permissions.
        new AlertDialog.Builder(HomeActivity.this)
                .setMessage("We are redirecting you to Settings page. Please enable all the permissions.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // The result is requested under REQUEST_PERMISSION_SETTING, a code outside
                        // the three that onRequestPermissionsResult handles.
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast toast = Toast.makeText(getApplication(), "Please Enable All the Permissions", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL,0,0);
                        toast.show();
                    }
                }).show();
    }

    /**
     * The tag exceeds the platform's usual log tag length, which is why the long-tag lint warning
     * is suppressed.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permissions are chained phone state, then media, then SMS. Each grant asks for the
        // next one, which goes on as its own grant when it is already held, and only the SMS
        // grant goes on to the data fetch.
        switch (requestCode) {
            case PERMISSION_REQUEST_PHONE_STATE_CODE:
                // An empty result array, which occurs when a request is interrupted, counts as a
                // denial and leads to the settings dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PERMISSION_REQUEST_PHONE_STATE_CODE", "Granted");
                    if (askMediaPermission()) {
                        // The recursive call reuses this grant's arrays, so grantResults[0] is
                        // still the phone-state grant and the media case takes its granted branch.
                        // If SMS is not yet held, askSMSPermission shows its dialog and the chain
                        // pauses until that answer arrives.
                        onRequestPermissionsResult(PERMISSION_REQUEST_MEDIA_CODE, permissions, grantResults);
                    }
                } else {
                    permissionSettings();
                }
                break;
            case PERMISSION_REQUEST_MEDIA_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PERMISSION_REQUEST_MEDIA_CODE", "Granted");
                    if (askSMSPermission()) {
                        onRequestPermissionsResult(PERMISSION_REQUEST_SMS_CODE, permissions, grantResults);
                    }
                } else {
                    permissionSettings();
                }
                break;
            case PERMISSION_REQUEST_SMS_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PERMISSION_REQUEST_SMS_CODE", "Granted");
                    // Once the last permission is granted, this mirrors onStart: fetch once on a
                    // first run when online, or offer the no-internet dialog when offline.
                    if (Network.isInternetAvailable(HomeActivity.this) && Constants.FIRST_RUN) {
                        fetchData();
                        Constants.FIRST_RUN = false;
                    }
                    if (Network.isInternetAvailable(HomeActivity.this)) {
                        if (Constants.FIRST_RUN) {
                            fetchData();
                            Constants.FIRST_RUN = false;
                        }
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
                        alert.setTitle(R.string.app_name);
                        alert.setMessage(R.string.no_internet);
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                fetchData();
                            }
                        });
                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_alert_box, null));
                        alert.show();
                    }
                } else {
                    permissionSettings();
                }
                break;
        }
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restoration makes the toggle icon match whether the drawer was restored
        // open or closed.
        toggle.syncState();
    }

    /**
     * Asks for confirmation first. Only the positive button clears state, and the negative button
     * just closes the dialog.
     */
    public void Logout() {
        new android.support.v7.app.AlertDialog.Builder(HomeActivity.this)
                .setTitle("Example School App")
                .setMessage(R.string.term_end_logout)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //Clears the stored login data
                        SharedPreferences preferences = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Clearing every preference removes the saved login, the saved menu labels
                        // and loggedInFlag, so the next InitialiseHome builds the default menu.
                        editor.clear().apply();
                        // Setting the flag back lets the next onStart run fetchData again for the
                        // fresh session.
                        Constants.FIRST_RUN = true;
                        //Resets the logins re-request counter
                        Constants.NEW_SECURE_LOGIN_REQUEST_LIMITER = 5;
                        Toast toast = Toast.makeText(HomeActivity.this, "Logged out successfully.", Toast.LENGTH_LONG);
                        toast.show();
                        //Delete Tables
                        NewsDataSource ndq = new NewsDataSource();
                        // Each of the eight data sources is opened, has its tables deleted, and is
                        // closed in turn, so no locally cached content survives the logout.
                        ndq.open(HomeActivity.this);
                        ndq.deleteTables(HomeActivity.this);
                        ndq.close(HomeActivity.this);
                        EventDataSource eds = new EventDataSource();
                        eds.open(HomeActivity.this);
                        eds.deleteTables(HomeActivity.this);
                        eds.close(HomeActivity.this);
                        CircularDataSource cds = new CircularDataSource();
                        cds.open(HomeActivity.this);
                        cds.deleteTables(HomeActivity.this);
                        cds.close(HomeActivity.this);
                        HomeworkDataSource hds = new HomeworkDataSource();
                        hds.open(HomeActivity.this);
                        hds.deleteTables(HomeActivity.this);
                        hds.close(HomeActivity.this);
                        MessageDataSource mds = new MessageDataSource();
                        mds.open(HomeActivity.this);
                        mds.deleteTables(HomeActivity.this);
                        mds.close(HomeActivity.this);
                        ClassTimetableDataSource ctds = new ClassTimetableDataSource();
                        ctds.open(HomeActivity.this);
                        ctds.deleteTables(HomeActivity.this);
                        ctds.close(HomeActivity.this);
                        ExamTimetableDataSource etds = new ExamTimetableDataSource();
                        etds.open(HomeActivity.this);
                        etds.deleteTables(HomeActivity.this);
                        etds.close(HomeActivity.this);
                        FacilityDataSource fds = new FacilityDataSource();
                        fds.open(HomeActivity.this);
                        fds.deleteTables(HomeActivity.this);
                        fds.close(HomeActivity.this);
                        Intent intent = new Intent(HomeActivity.this, SplashActivity.class);
                        // The clear flags combined with finish take this screen off the back
                        // stack, so Back from the splash screen cannot return to it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        HomeActivity.this.startActivity(intent);
                        HomeActivity.this.finish();

                    }

                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_alert_box, null)).show();
    }

    /**
     * The View parameter gives these launchers the signature that a layout click handler needs.
     * Each one starts its screen on top of this one.
     */
    public void LaunchNewsActivity(View view) {
        Intent intent = new Intent(HomeActivity.this, NewsActivity.class);
        startActivity(intent);
    }

    public void LaunchEventsActivity(View view) {
        Intent intent = new Intent(HomeActivity.this, EventsActivity.class);
        startActivity(intent);
    }

    public void LaunchYouTubeActivity(View view) {
        Intent intent = new Intent(HomeActivity.this, YoutubeActivity.class);
        startActivity(intent);
    }

    public void LaunchAcademicsActivity(View view) {
        Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
        // WebViewActivity reads the page address from the "URL" extra, and each of the following
        // launchers differs only in the address it passes.
        intent.putExtra("URL", "http://school.example/academics/");
        startActivity(intent);
    }

    public void LaunchFacilitiesActivity(View view) {
        Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
        intent.putExtra("URL", "http://school.example/facilities/");
        startActivity(intent);
    }

    public void LaunchContactUsActivity(View view) {
        Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
        intent.putExtra("URL", "http://school.example/contact-us/");
        startActivity(intent);
    }

    public void LaunchStudentCabinetActivity(View view) {
        Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
        intent.putExtra("URL", "http://school.example/academics/student-cabinet/");
        startActivity(intent);
    }

    public void LaunchAboutUsActivity(View view) {
        Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
        intent.putExtra("URL", "http://school.example/about-us/");
        startActivity(intent);
    }

    public void LaunchTeachersActivity(View view) {
        Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
        intent.putExtra("URL", "http://school.example/faculty/");
        startActivity(intent);
    }

    public void LaunchPrincipalsMessageActivity(View view) {
        Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
        intent.putExtra("URL", "http://school.example/about-us/principals-message/");
        startActivity(intent);
    }

    public void LaunchSchoolWebsiteActivity(View view) {
        Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
        intent.putExtra("URL", "http://school.example/");
        startActivity(intent);
    }

    /**
     * Shows the panel and places a SelectChildFragment in its inner container. Using replace means
     * repeated taps swap in a new fragment instead of stacking them.
     */
    public void LaunchLoginActivity(View view) {
        sc_frag_container_parent.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SelectChildFragment fragment = new SelectChildFragment();
        fragmentTransaction.replace(R.id.sc_frag_container, fragment);
        fragmentTransaction.commit();
    }

    public void EndFragment(View view) {
        // Only the panel is hidden, and the fragment stays in the container until the next
        // LaunchLoginActivity replaces it.
        sc_frag_container_parent.setVisibility(View.GONE);
    }
}
