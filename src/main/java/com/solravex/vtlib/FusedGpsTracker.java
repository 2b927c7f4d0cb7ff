/*
 * Wraps Google Play services' fused location provider for one activity. The calls must go in
 * order: startTracking stores the listener and builds a GoogleApiClient only when Play services
 * are available, then connect starts the connection. Once the connection callbacks given to the
 * constructor report success, requestUpdates can run. It picks high accuracy when GPS is on and
 * balanced power when only the network provider is on; with both off it offers a dialog that leads
 * to the location settings.
 */
package com.solravex.vtlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class FusedGpsTracker
{

    /**
     * Used for the Play services error dialog and the GPS dialog; GpsSettingsClickListener also
     * starts the settings screen through it.
     */
    Activity activity;
    GoogleApiClient apiClient;
    LocationRequest locationRequest;
    LocationListener listener;
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
    /**
     * The application context, rather than the activity, is used for the availability check, the
     * client and LocationManager.
     */
    private Context appContext;

    public FusedGpsTracker(Activity act,
                           GoogleApiClient.ConnectionCallbacks connectioncb,
                           GoogleApiClient.OnConnectionFailedListener onConnectionFailed)
    {
        activity = act;
        appContext = act.getApplicationContext();
        connectionCallbacks = connectioncb;
        connectionFailedListener = onConnectionFailed;
    }


    /**
     * Interval 10 s, fastest 5 s, and an update only after a move of at least 10 m. Each call
     * replaces locationRequest with a new object.
     */
    private void createRequest(int locationPriority)
    {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(locationPriority);
        locationRequest.setSmallestDisplacement(10);
    }

    /**
     * Returns true only when Play services report SUCCESS. For an error the user can resolve, it
     * shows Google's error dialog with request code 0 and still returns false, so startTracking
     * builds no client.
     */
    private boolean isPlayServicesAvailable()
    {

        int status;
        boolean result = false;
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        status = api.isGooglePlayServicesAvailable(appContext);

        if (status != ConnectionResult.SUCCESS)
        {

            if (api.isUserResolvableError(status))
            {
                Dialog errDialog = api.getErrorDialog(activity, status, 0);
                errDialog.show();
            }
        }
        else
            result = true;

        return result;
    }

    public void connect()
    {
        // Requires a prior startTracking that found Play services; otherwise apiClient is null and
        // this throws NullPointerException.
        apiClient.connect();
    }

    /**
     * The listener is stored even when no client is built; it is registered only later, by
     * requestUpdates.
     */
    public void startTracking(LocationListener locListener)
    {

        listener = locListener;
        if (isPlayServicesAvailable())
            apiClient = new GoogleApiClient.Builder(appContext).addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener).build();
    }

    public void requestUpdates()
    {
        // Before the connection completes this call does nothing, so it has to be repeated once
        // connected.
        if (apiClient.isConnected())
        {
            try
            {
                boolean isGPSEnabled, isNetworkEnabled;

                LocationManager mLocationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);

                // Provider states come from the platform LocationManager; they only choose the
                // priority of the fused request.
                isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                Log.d("FusedGPSTracker", "isNetworkEnabled " + isNetworkEnabled + " isGPSEnabled " + isGPSEnabled);

                if (isGPSEnabled)
                {

                    createRequest(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    // A SecurityException thrown for a missing location permission lands in the
                    // catch below and is only printed.
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                            locationRequest, listener);
                    Log.d("FusedGPSTracker", "Location " + "PRIORITY_HIGH_ACCURACY ");

                }
                else if (isNetworkEnabled)
                {
                    createRequest(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                            locationRequest, listener);
                    Log.d("FusedGPSTracker", "Location " + "PRIORITY_BALANCED_POWER_ACCURACY: ");
                }
                else
                {
                    // With both providers off, no updates are requested at all; requestUpdates
                    // must run again after the user returns from settings.
                    showGpsSettingsDialog();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Function to show settings alert dialog
     */
    public void showGpsSettingsDialog()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new GpsSettingsClickListener(this));
        // Cancel only dismisses the dialog; Settings opens the location source settings.
        alertDialog.setNegativeButton("Cancel", new GpsDialogCancelListener(this));
        // Showing Alert Message
        alertDialog.show();
    }
}
