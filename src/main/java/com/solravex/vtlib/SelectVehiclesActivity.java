/*
 * Lets the user pick vehicles to receive alerts for, from a grid that a search box filters.
 * onCreate restores the previous selection from preferences. It then either fetches configuration
 * for the GAPN when no connection token is stored or goes straight to authenticate, and both paths
 * show a non-cancellable progress dialog that dismissProgress closes. Selections live in
 * selectedVehicles, keyed by vehicle id, and are written back to preferences when the user presses
 * back.
 */
package com.solravex.vtlib;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.solravex.api.StatusListener;
import com.solravex.search.TextHighlighter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectVehiclesActivity extends AppCompatActivity {
  /**
   * Starts as an empty array so filtering and selectedIdsJson work before any vehicle list is
   * loaded.
   */
  JSONArray vehicles = new JSONArray();
  /**
   * Null until filterVehicles first runs; each call rebuilds it from scratch.
   */
  JSONArray filteredVehicles;
  CheckBox selectAllBox;
  ProgressDialog progressDialog;
  VehicleListAdapter adapter = null;
  /**
   * Maps a vehicle id to a selection entry; only the keys are read here.
   */
  JSONObject selectedVehicles = new JSONObject();
  JSONArray showOnly = null;
  String gapn;
  PreferenceStore appPrefs;
  private SearchView searchView;
  private String userId;
  String query = "";
  StatusListener resultCallback = new VehicleListCallback(this);

  private SearchView.OnQueryTextListener queryListener = new SearchQueryListener(this);

  final void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  final void filterVehicles(String query) {
    filteredVehicles = new JSONArray();
    for (int i = 0; i < vehicles.length(); i++) {
      try {
        JSONObject jo = vehicles.getJSONObject(i);
        String routeName = jo.getString("route");
        String busNumber = jo.getString("busno");
        String description = jo.getString("desc");
        if (query.length() > 0) {
          if (TextHighlighter.matchesAllTerms(routeName, query)) {
            filteredVehicles.put(jo);
          } else if (TextHighlighter.matchesAllTerms(busNumber, query)) {
            filteredVehicles.put(jo);
          } else if (TextHighlighter.matchesAllTerms(description, query)) {
            filteredVehicles.put(jo);
          }
        } else {
          filteredVehicles.put(jo);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Writes the selection under a key suffixed with the stored pref_gapn value, read into a local
   * that shadows the gapn field.
   */
  final void saveSelection() {
    String gapn = appPrefs.getString("pref_gapn", "");
    appPrefs.putString("pref_vehicles_selected_for_alert" + gapn, selectedVehicles.toString());
  }

  @Override
  public void onBackPressed() {
    // The progress dialog is dismissed before finishing so it is not left attached to a window
    // that is going away.
    dismissProgress();
    saveSelection();
    super.onBackPressed();
  }

  /**
   * Shows a blocking progress dialog and starts the connection for userId with the given token;
   * SelectVehiclesStateCallback receives the outcome.
   */
  final void authenticate(String token) {
    progressDialog = ProgressDialog.show(this, getString(R.string.PleaseWait), getString(R.string.Authenticating), true);
    progressDialog.setCancelable(false);
    VTLib.getSolraVex().initializeConnection(userId, token, new SelectVehiclesStateCallback(this));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_subscribe_alert);
    GridView gridView = findViewById(R.id.gridBusList);
    selectAllBox = findViewById(R.id.chkSelectAll);
    Button okButton = findViewById(R.id.btnSubscribeAlert);
    appPrefs = VTLib.getAppPref();
    setTitle(R.string.SelectAndSubscribe);
    okButton.setOnClickListener(new SubscribeClickListener(this));

    Intent intent = getIntent();
    gapn = VTLib.getGAPN();
    userId = VTLib.getUserId();
    // The selection is stored as JSON text; an empty or unparsable value keeps the empty default
    // object.
    String selectedVehiclesJson = appPrefs.getString("pref_vehicles_selected_for_alert" + gapn, "");
    if (selectedVehiclesJson.length() > 0) {
      try {
        selectedVehicles = new JSONObject(selectedVehiclesJson);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (intent.hasExtra("SHOWONLY")) {
      String value = intent.getStringExtra("SHOWONLY");
      try {
        showOnly = new JSONArray(value);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    adapter = new VehicleListAdapter(this, getApplicationContext());
    try {
      gridView.setAdapter(adapter);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    selectAllBox.setOnClickListener(new SelectAllClickListener(this));
    // Without a stored connection token, the configuration must be fetched first;
    // SelectVehiclesAuthCallback receives that result.
    String authToken = appPrefs.getString("pref_connection_token" + gapn, "");
    if (authToken.length() == 0) {
      progressDialog = ProgressDialog.show(this, getString(R.string.PleaseWait), getString(R.string.ConnectingToGAPN), true);
      progressDialog.setCancelable(false);
      VTLib.getSolraVex().fetchConfig(gapn, new SelectVehiclesAuthCallback(this));
    } else {
      authenticate(authToken);
    }
  }

  /**
   * Lists selected ids in the order of vehicles and drops ids that are not in the current list;
   * e.g. vehicles a, b, c with selected keys c, a, z give ["a","c"].
   */
  final String selectedIdsJson() {
    JSONArray ids = new JSONArray();
    for (int i = 0; i < vehicles.length(); i++) {
      try {
        JSONObject jo = vehicles.getJSONObject(i);
        String id = jo.getString("id");
        if (selectedVehicles.has(id)) {
          ids.put(id);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return ids.toString();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Get the SearchView and set the searchable configuration
    getMenuInflater().inflate(R.menu.action_menu_select_vehicle, menu);
    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
    // Keeps the soft keyboard from opening a full-screen extract editor, so the list stays visible
    // while typing.
    searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    ComponentName componentName = getComponentName();
    searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));
    searchView.setOnQueryTextListener(queryListener);
    Button doneButton = (Button) MenuItemCompat.getActionView(menu.findItem(R.id.btnDone));
    doneButton.setText(R.string.Done);
    doneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.done, 0, 0, 0);
    doneButton.setBackgroundResource(R.drawable.btn_background);
    doneButton.setOnClickListener(new DoneClickListener(this));
    return true;
  }
}
