/*
 * Edits per-driver alert settings: five alert checkboxes plus chosen pickup and drop stops. They
 * are stored as one JSON object in preferences under "pref_alerts_settings" followed by the stored
 * GAPN and the driver id. onCreate loads that object for the intent's ExtraDriverId, and
 * onActivityResult applies stop names and ids returned for request codes 0 and 1.
 * saveAlertSettings writes everything back on back press, so until then the in-memory fields hold
 * the current choices.
 */
package com.solravex.vtlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAlertsActivity extends AppCompatActivity {
  private CheckBox dropApproachBox;
  private CheckBox pickupApproachBox;
  private CheckBox pickupStartBox;
  private CheckBox dropStartBox;
  private CheckBox reachedBox;
  private TextView pickupPointView;
  private TextView dropPointView;
  /**
   * Stop names and ids default to empty so the labels and the saved JSON never show null before a
   * stop is chosen.
   */
  private String pickupPointName = "";
  private String dropPointName = "";
  private String pickupPointId = "";
  private String dropPointId = "";
  String routeName = "";
  /**
   * Null when the intent has no ExtraDriverId; the save key then ends in the text "null".
   */
  String driverId;
  private String gapn;
  private PreferenceStore appPrefs;

  /**
   * Writes all ten keys each time. The key's GAPN part is read from pref_gapn into a local that
   * shadows the gapn field, matching how onCreate builds the key.
   */
  final void saveAlertSettings() {
    String gapn = appPrefs.getString("pref_gapn", "");
    JSONObject settings = new JSONObject();
    try {
      settings.put("dropapproach", dropApproachBox.isChecked());
      settings.put("dropstart", dropStartBox.isChecked());
      settings.put("pickupapproach", pickupApproachBox.isChecked());
      settings.put("pickupstart", pickupStartBox.isChecked());
      settings.put("reached", reachedBox.isChecked());
      settings.put("pickuppointname", pickupPointName);
      settings.put("droppointname", dropPointName);
      settings.put("pickuppointid", pickupPointId);
      settings.put("droppointid", dropPointId);
      settings.put("routename", routeName);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    appPrefs.putString("pref_alerts_settings" + gapn + driverId, settings.toString());
  }

  /**
   * Renders the label, a newline and the stop name, and shrinks everything after the label to 70%;
   * e.g. a 12-character label and "Gate 3" span characters 12 to 19.
   */
  private void showPickupPoint() {
    String pickupPoint = getString(R.string.PickupPoint) + "\n" + pickupPointName;
    Spannable spanPublic = new SpannableString(pickupPoint);
    spanPublic.setSpan(new RelativeSizeSpan(.7f), getString(R.string.PickupPoint).length(), pickupPoint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    pickupPointView.setText(spanPublic);
  }

  /**
   * Same layout as showPickupPoint, using the drop-point label and name.
   */
  private void showDropPoint() {
    String droppoint = getString(R.string.DropPoint) + "\n" + dropPointName;
    Spannable spanPublic = new SpannableString(droppoint);
    spanPublic.setSpan(new RelativeSizeSpan(.7f), getString(R.string.DropPoint).length(), droppoint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    dropPointView.setText(spanPublic);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 0 updates the drop stop and 1 the pickup stop; extras are read by their exact
    // keys, and a result lacking one keeps the previous value.
    switch (requestCode) {
      case 0:
        if (resultCode == Activity.RESULT_OK) {
          if (data.hasExtra("exrta_stop_name")) {
            dropPointName = data.getStringExtra("exrta_stop_name");
            showDropPoint();
          }
          if (data.hasExtra("exrta_stop_id")) {
            dropPointId = data.getStringExtra("exrta_stop_id");
          }
        }
        break;
      case 1:
        if (resultCode == Activity.RESULT_OK) {
          if (data.hasExtra("exrta_stop_name")) {
            pickupPointName = data.getStringExtra("exrta_stop_name");
            showPickupPoint();
          }
          if (data.hasExtra("exrta_stop_id")) {
            pickupPointId = data.getStringExtra("exrta_stop_id");
          }
        }
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // Saving before super.onBackPressed records the current choices before the activity finishes.
    saveAlertSettings();
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_alerts);
    dropApproachBox = findViewById(R.id.chkDropBusApproches);
    pickupApproachBox = findViewById(R.id.chkPickupBusApproches);
    pickupStartBox = findViewById(R.id.chkPickupBusStarts);
    dropStartBox = findViewById(R.id.chkDropBusStarts);
    reachedBox = findViewById(R.id.chkBusReachesSchool);
    pickupPointView = findViewById(R.id.txtPickupPoint);
    dropPointView = findViewById(R.id.txtDropPoint);
    Button changeDropStopButton = findViewById(R.id.btnChangeDropPoint);
    Button changePickupStopButton = findViewById(R.id.btnChangePickupPoint);
    changeDropStopButton.setOnClickListener(new DropPointClickListener(this));
    changePickupStopButton.setOnClickListener(new PickupPointClickListener(this));
    appPrefs = VTLib.getAppPref();
    Intent intent = getIntent();

    if (intent.hasExtra("routename")) {
      routeName = intent.getStringExtra("routename");
      setTitle(routeName + " " + getString(R.string.alerts));
    }
    // Settings load only when a driver id is given; otherwise the boxes keep their layout
    // defaults.
    if (intent.hasExtra("ExtraDriverId")) {
      driverId = intent.getStringExtra("ExtraDriverId");
      gapn = appPrefs.getString("pref_gapn", "");
      // A missing entry yields "{}", so every flag below falls back to checked and no stop is
      // shown.
      String settings = appPrefs.getString("pref_alerts_settings" + gapn + driverId, "{}");
      try {
        JSONObject settingsJson = new JSONObject(settings);
        if (settingsJson.has("dropapproach")) {
          dropApproachBox.setChecked(settingsJson.getBoolean("dropapproach"));
        } else {
          dropApproachBox.setChecked(true);
        }
        if (settingsJson.has("pickupapproach")) {
          pickupApproachBox.setChecked(settingsJson.getBoolean("pickupapproach"));
        } else {
          pickupApproachBox.setChecked(true);
        }
        if (settingsJson.has("pickupstart")) {
          pickupStartBox.setChecked(settingsJson.getBoolean("pickupstart"));
        } else {
          pickupStartBox.setChecked(true);
        }
        if (settingsJson.has("dropstart")) {
          dropStartBox.setChecked(settingsJson.getBoolean("dropstart"));
        } else {
          dropStartBox.setChecked(true);
        }
        if (settingsJson.has("reached")) {
          reachedBox.setChecked(settingsJson.getBoolean("reached"));
        } else {
          reachedBox.setChecked(true);
        }
        if (settingsJson.has("pickuppointname")) {
          pickupPointName = settingsJson.getString("pickuppointname");
          // optString returns an empty string when the id key is absent, so an entry holding a
          // name but no id still loads, with an empty id.
          pickupPointId = settingsJson.optString("pickuppointid");
          showPickupPoint();
        }
        if (settingsJson.has("droppointname")) {
          dropPointName = settingsJson.getString("droppointname");
          dropPointId = settingsJson.optString("droppointid");
          showDropPoint();
        }
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.action_menu_set_alert, menu);
    Button doneButton = (Button) MenuItemCompat.getActionView(menu.findItem(R.id.btnDone));
    doneButton.setText(R.string.Done);
    doneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.done, 0, 0, 0);
    doneButton.setBackgroundResource(R.drawable.btn_background);
    // The Done action view is a plain Button styled here, and its clicks go to
    // SaveAlertsClickListener with this activity.
    doneButton.setOnClickListener(new SaveAlertsClickListener(this));
    return true;
  }
}
