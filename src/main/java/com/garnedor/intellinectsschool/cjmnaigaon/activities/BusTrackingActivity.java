package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solravex.vtlib.SelectVehiclesActivity;
import com.solravex.vtlib.VTLib;
import com.solravex.vtlib.VehicleTrackerActivity;

/**
 * The Bus Tracking tile: hands the bus-tracking library the school's group id and the logged-in user,
 * then opens the vehicle choice the first time and the tracker with the chosen vehicles after that.
 */
public class BusTrackingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
        VTLib.setGAPN(prefs.getString("key_of_school_id", ""));
        VTLib.setUserId(prefs.getString("key_of_username", ""));

        String selected = VTLib.getSelectedVehicleList();
        Intent intent;
        if (selected.length() == 0 || selected.equals("[]")) {
            intent = new Intent(this, SelectVehiclesActivity.class);
        } else {
            intent = new Intent(this, VehicleTrackerActivity.class);
            intent.putExtra(VTLib.EXTRA_SHOW_ONLY, selected);
        }
        startActivity(intent);
        finish();
    }
}
