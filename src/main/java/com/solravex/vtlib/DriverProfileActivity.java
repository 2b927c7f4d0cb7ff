/*
 * Shows a driver's profile from JSON passed in the launching intent. onCreate binds the views and
 * builds a numbered route-detail list, then bindVehicle fills the name, route, description,
 * vehicle number, mobile number and photo. The small photo and the call button get listener
 * objects holding this activity, and a granted call permission dials the stored mobileNumber. Back
 * first hides the enlarged photo if it is showing, and destroying the screen deletes the app's
 * temporary folder.
 */
package com.solravex.vtlib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solravex.api.SolraVexConnector;
import com.solravex.util.files.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverProfileActivity extends Activity {

  private ImageView profilePicture;
  ImageView profilePictureLarge;
  private TextView driverNameView;
  private TextView routeNameView;
  private TextView routeDescView;
  private TextView vehicleNumberView;
  private TextView mobileView;
  private Button callButton;
  private String driverId;
  /**
   * Stays empty unless the ExtraRouteDetail extra parses; when non-empty it replaces the vehicle's
   * own "desc" text.
   */
  private String routeDetails = "";
  /**
   * Set by bindVehicle and used as the tel: number once call permission is granted.
   */
  String mobileNumber;
  boolean profileImageLoaded = false;
  PreferenceStore appPrefs;
  ImageLoader imageLoader;

  /**
   * Copies each JSON field into its view inside its own try block, so a missing key leaves only
   * that view unfilled and logs the exception.
   */
  private void bindVehicle(JSONObject jo) {
    Log.v("ConfigureVehicle", "joVehicle " + jo.toString());
    try {
      String v = jo.getString("name");
      driverNameView.setText(v);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    try {
      String v = jo.getString("route");
      routeNameView.setText(v);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (routeDetails.length() > 0) {
      routeDescView.setText(routeDetails);
    } else {
      try {
        String v = jo.getString("desc");
        routeDescView.setText(v);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    try {
      String v = jo.getString("busno");
      vehicleNumberView.setText(v);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The mobile text and call button start hidden and reappear only for a non-empty "mobile"
    // value, so a missing or blank number leaves no visible way to call.
    mobileView.setVisibility(View.GONE);
    callButton.setVisibility(View.GONE);
    try {
      mobileNumber = jo.getString("mobile");
      if (mobileNumber.length() > 0) {
        mobileView.setVisibility(View.VISIBLE);
        callButton.setVisibility(View.VISIBLE);
        mobileView.setText(mobileNumber);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    try {
      driverId = jo.getString("id");
      // The photo URL is getPpsUrl() followed directly by the driver id, with no separator added.
      String photoUrl = SolraVexConnector.getPpsUrl() + driverId;
      profileImageLoaded = false;
      imageLoader.displayImage(photoUrl, profilePicture, new ProfileImageLoadListener(this, photoUrl));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {
    // Back first closes the enlarged photo; only when it is already hidden does the activity
    // finish.
    if (profilePictureLarge.getVisibility() == View.VISIBLE) {
      profilePictureLarge.setVisibility(View.GONE);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_driver_profile);

    appPrefs = new PreferenceStore(getApplicationContext());
    vehicleNumberView = findViewById(R.id.txtVehicleNumber);
    driverNameView = findViewById(R.id.txtDriverName);
    mobileView = findViewById(R.id.txtMobileNumber);
    routeNameView = findViewById(R.id.txtRouteName);
    routeDescView = findViewById(R.id.txtRouteDesc);
    profilePicture = findViewById(R.id.imgProfilePicture);
    profilePictureLarge = findViewById(R.id.imgProfilePictureLarge);
    callButton = findViewById(R.id.btnCall);
    imageLoader = ImageLoader.getInstance();
    
    profilePicture.setOnClickListener(new VisibilityClickListener(this));
    callButton.setOnClickListener(new CallDriverClickListener(this));

    Intent intent = getIntent();
    // Example: ["Gate", "Library"] becomes "1. Gate\n2. Library\n"; a value that isn't a JSON
    // array leaves routeDetails empty.
    if (intent.hasExtra("ExtraRouteDetail")) {
      String value = intent.getStringExtra("ExtraRouteDetail");
      try {
        JSONArray ar = new JSONArray(value);
        routeDetails = "";
        for (int i = 0; i < ar.length(); i++) {
          routeDetails += (i + 1) + ". " + ar.getString(i) + "\n";
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // Route details must be parsed before this, because bindVehicle reads routeDetails to choose
    // the description text.
    if (intent.hasExtra("ExtraPersonDetail")) {
      String value = intent.getStringExtra("ExtraPersonDetail");
      try {
        JSONObject jsonObject = new JSONObject(value);
        bindVehicle(jsonObject);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onDestroy() {
    Log.v("ConfigureVehicle", "onDestroy mstrTempProfilePictureFile ");
    // Deletes the app's .temp folder, named from the AppIdentifier string resource, each time this
    // activity is destroyed.
    FileUtils.deleteFolder("/" + getString(R.string.AppIdentifier) + "/.temp/");
    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    boolean allowed;
    switch (requestCode) {
      case 200:
        // Only the first result is checked; an empty result array, as when the request is
        // interrupted, counts as denied.
        allowed = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (allowed == true) {
          Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNumber));
          // CALL_PHONE is checked again right before startActivity, because ACTION_CALL needs that
          // permission at launch.
          if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
          }
        }
        break;
    }
  }


}
