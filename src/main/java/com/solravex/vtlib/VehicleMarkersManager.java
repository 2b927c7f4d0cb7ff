/*
 * Keeps one map marker per vehicle and drives its movement and the speed and time readout. setMap
 * and setVehicleInfo must run first. addVehicle then places a marker whose icon comes from the
 * vehicle's type and creates a VehicleAnimator for it. queueLocation normalises each new fix,
 * stores it as the vehicle's last location and hands it to that animator. selectMarker,
 * selectVehicle and focusVehicle set selectedMarker and show the stored speed and time;
 * focusVehicle also animates the camera. markerById and idByMarker are mirror maps filled
 * together.
 */
package com.solravex.vtlib;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

class VehicleMarkersManager {
    GoogleMap map;
    private HashMap markerById = new HashMap();
    private HashMap idByMarker = new HashMap();
    /**
     * Holds the animators by driver id; there is at most one per vehicle, because both places that
     * create them check first.
     */
    private HashMap animations = new HashMap();
    private TextView speedView;
    private TextView timeView;
    Marker selectedMarker = null;
    /**
     * Ten icons indexed by the vehicle's "type" value, filled once by the constructor.
     */
    private BitmapDescriptor[] icons = new BitmapDescriptor[10];

    /**
     * Holds the latest location map per driver id, already in short keys; showInfo reads it to
     * refresh the readout on selection.
     */
    private HashMap lastLocations = new HashMap();
    private JSONObject vehicleInfo;

    boolean animating = false;
    /**
     * Reason code of the latest camera move start, set by CameraMoveListener; it stays -1 until
     * the first move.
     */
    int cameraMoveReason = -1;


    Handler handler = new Handler();

    VehicleMarkersManager() {
        loadIcons();
    }

    private BitmapDescriptor getIcon(int iconIndex) {
        // Out-of-range types use the default icon: type 12 and type -1 both give icons[0].
        if (iconIndex < 0 || iconIndex >= icons.length) {
            iconIndex = 0;
        }
        return icons[iconIndex];
    }

    /**
     * Returns the value as a Float when it is a Float, Integer or Double, and null when the key is
     * missing or the value has another type; Integer 5 gives 5.0f.
     */
    Float getFloat(Map data, String key) {
        if (data.containsKey(key)) {
            Object objVal = data.get(key);
            Class objClass = objVal.getClass();
            if (Float.class == objClass) {
                return (Float) objVal;
            } else if (Integer.class == objClass) {
                return (Integer) objVal * 1.0f;
            } else if (Double.class == objClass) {
                return ((Double) objVal).floatValue();
            }
        }
        return null;
    }

    private String formatTime(long mSecs) {
        Date time = new Date(mSecs);
        // Day, short month, then 12-hour time with AM/PM, in the device's default time zone.
        DateFormat format = new SimpleDateFormat("dd MMM, hh:mm:ss a");
        format.setTimeZone(TimeZone.getDefault());
        return format.format(time);
    }

    private void loadIcons() {
        icons[0] = BitmapDescriptorFactory.fromResource(R.drawable.default_vehicle_marker);
        icons[1] = BitmapDescriptorFactory.fromResource(R.drawable.car_top_view_48);
        icons[2] = BitmapDescriptorFactory.fromResource(R.drawable.auto_yelow_black);
        icons[3] = BitmapDescriptorFactory.fromResource(R.drawable.bus_yellow_56);
        icons[4] = BitmapDescriptorFactory.fromResource(R.drawable.bus_blue_56);
        icons[5] = BitmapDescriptorFactory.fromResource(R.drawable.bus_grey_56);
        icons[6] = BitmapDescriptorFactory.fromResource(R.drawable.truck_grey_56);
        icons[7] = BitmapDescriptorFactory.fromResource(R.drawable.van_grey);
        icons[8] = BitmapDescriptorFactory.fromResource(R.drawable.bike_top_view_56);
        icons[9] = BitmapDescriptorFactory.fromResource(R.drawable.person_walking);
    }

    private void animateTo(LatLng destination, float zoom, long duration) {
        // The selected marker's position is captured before the camera moves and is passed with
        // the duration to MarkerFocusCallback. animating is set to true here, and selectedMarker
        // must already be set.
        LatLng cameraTarget = selectedMarker.getPosition();
        animating = true;
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(destination, zoom), new MarkerFocusCallback(this, cameraTarget, duration));
    }

    void updateInfo(Map hmLoc) {
        if (hmLoc.containsKey("t")) {
            // The timestamp must be a Long in milliseconds, because formatTime builds a Date from
            // it.
            Long timestamp = (Long) hmLoc.get("t");
            timeView.setText(formatTime(timestamp));
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }

        if (hmLoc.containsKey("s")) {
            speedView.setVisibility(View.VISIBLE);
            // The stored speed is treated as metres per second and multiplied by 3.6 to give km/h.
            double speed = getDouble(hmLoc, "s") * 3.6;
            // At 1 km/h and above the value is rounded to a whole number: 2.7 m/s gives 9.72,
            // shown as "10 km/h".
            if (speed >= 1) { // km/h
                speedView.setText("" + Math.round(speed) + " km/h");
            } else {
                // special rounding to two decimals
                speed = Math.round(speed * 100.0) / 100.0;
                // Below 1 km/h two decimals are kept: 0.123 m/s gives 0.4428, which becomes 44.28,
                // rounds to 44, and is shown as "0.44 km/h".
                speedView.setText("" + speed + " km/h");
            }
        } else {
            speedView.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same conversion as getFloat but to Double, and returns null for a missing key or
     * another type.
     */
    private Double getDouble(Map data, String key) {
        if (data.containsKey(key)) {
            Object objVal = data.get(key);
            Class objClass = objVal.getClass();
            if (Float.class == objClass) {
                return ((Float) objVal).doubleValue();
            } else if (Integer.class == objClass) {
                return ((Integer) objVal).doubleValue();
            } else if (Double.class == objClass) {
                return (Double) objVal;
            }
        }
        return null;
    }

    /**
     * @param strId vehicle driver id
     */
    private void showInfo(String strId) {
        // Refreshes the readout only when a location is stored for the id; an unknown id leaves
        // the views as they were.
        if (lastLocations != null) {
            Map hmLoc = (Map) lastLocations.get(strId);
            if (hmLoc != null) {
                updateInfo(hmLoc);
            }
        }
    }

    String selectMarker(Marker marker) {
        // A marker that is not a vehicle marker gives a null id, so no info is shown and null is
        // returned.
        String strId = (String) idByMarker.get(marker);
        selectedMarker = marker;
        showInfo(strId);
        return strId;
    }

    public void setInfoViews(TextView speedView, TextView timeView) {
        this.speedView = speedView;
        this.timeView = timeView;
    }

    void setMap(GoogleMap map) {
        this.map = map;
        // The camera listener is registered here, so cameraMoveReason only updates once a map has
        // been set.
        this.map.setOnCameraMoveStartedListener(new CameraMoveListener(this));
    }

    public void focusVehicle(String strId) {
        // An id without a marker does nothing. The vehicle's animator is stopped before the
        // selection and the camera change.
        if (markerById.containsKey(strId)) {
            // ensure animation is stopped before focus
            if (animations.containsKey(strId)) {
                ((VehicleAnimator) animations.get(strId)).stopAnimation();
            }
            // With no earlier selection the camera stays on its current target and zooms to 4, and
            // the new marker's position goes to the callback with 3000.
            if (selectedMarker == null) {
                selectedMarker = (Marker) markerById.get(strId);
                LatLng cameraTarget = (map.getCameraPosition()).target;
                animateTo(cameraTarget, 4.0f, 3000);
            } else {
                // Otherwise the camera goes back to the previously selected marker at zoom 8
                // before the selection switches, and the new marker's position goes to the
                // callback with 100.
                LatLng cameraTarget = selectedMarker.getPosition();
                selectedMarker = (Marker) markerById.get(strId);
                animateTo(cameraTarget, 8.0f, 100);
            }
        }
    }

    public void addVehicle(String driverId, String displayName, Map hmLoc) {
        // A driver id that already has a marker is ignored, so later positions must go through
        // queueLocation.
        if (!markerById.containsKey(driverId)) {
            // These reads use the short keys, which addVehicle does not translate; lat and lng
            // must be Doubles.
            Double lat = (Double) hmLoc.get("a");
            Double lng = (Double) hmLoc.get("o");
            Float dir = getFloat(hmLoc, "d");
            int vehicleType = 0;
            JSONObject vehicleInfo = null;
            // Reads the type from vehicleInfo, so setVehicleInfo must come first. A missing entry
            // or a missing "type" leaves type 0 and the default icon.
            try {
                vehicleInfo = this.vehicleInfo.getJSONObject(driverId);
                vehicleType = vehicleInfo.getInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Without both coordinates nothing is stored and no marker is made.
            if (lat != null && lng != null) {
                LatLng pos = new LatLng(lat,lng);
                BitmapDescriptor icon = this.getIcon(vehicleType);
                lastLocations.put(driverId, hmLoc);
                // A flat marker lies against the map surface and turns with it; the anchor sits at
                // mid-width, 30% down from the top.
                Marker vehicleMarker = map.addMarker(new MarkerOptions()
                        .position(pos)
                        .flat(true)
                        .anchor(0.5f, 0.3f)
                        .icon(icon)
                        .title(displayName));
                if (dir != null) {
                    vehicleMarker.setRotation(dir);
                }
                // get the marker to interact with
                idByMarker.put(vehicleMarker, driverId);
                markerById.put(driverId, vehicleMarker);

                //Initialize animation framework
                if (!animations.containsKey(driverId)) {
                    Float accuracy = getFloat(hmLoc, "y");
                    // The accuracy from "y" is null when the fix carries none.
                    VehicleAnimator animation = new VehicleAnimator(this, map, vehicleMarker, accuracy);
                    animations.put(driverId, animation);
                }
            }
        }
    }

    void queueLocation(String mapKey, Map hmLoc) {
        Log.v("VehicleMarkersManager", "sendtoAnimationQ Id " + mapKey + " hmLoc " + hmLoc);
        // Map long keys to the short keys used internally
        if (hmLoc.containsKey("lat")) {
            hmLoc.put("a", hmLoc.remove("lat"));
        }
        if (hmLoc.containsKey("lng")) {
            hmLoc.put("o", hmLoc.remove("lng"));
        }
        if (hmLoc.containsKey("dir")) {
            hmLoc.put("d", hmLoc.remove("dir"));
        }
        if (hmLoc.containsKey("spd")) {
            hmLoc.put("s", hmLoc.remove("spd"));
        }
        if (hmLoc.containsKey("acy")) {
            hmLoc.put("y", hmLoc.remove("acy"));
        }
        if (hmLoc.containsKey("tim")) {
            hmLoc.put("t", hmLoc.remove("tim"));
        }
        // The location is stored even for a vehicle without a marker, so a later selection of that
        // id can still show it.
        lastLocations.put(mapKey, hmLoc);
        VehicleAnimator animation = null;
        // The animator is created lazily when a marker exists; with no marker the fix is stored
        // but not animated.
        if (animations.containsKey(mapKey)) {
            animation = (VehicleAnimator) animations.get(mapKey);
        } else {
            Marker marker = (Marker) markerById.get(mapKey);
            if (marker != null) {
                Float accuracy = getFloat(hmLoc, "y");
                animation = new VehicleAnimator(this, map, marker, accuracy);
                animations.put(mapKey, animation);
             }
        }
        if (animation != null) {
            animation.enqueue(hmLoc);
        }
    }

    public void setVehicleVisible(String driverId, boolean visible) {
        // Works through the vehicle's animator, so a vehicle without one is left unchanged; the
        // accuracy circle is toggled together with the marker.
        VehicleAnimator va = (VehicleAnimator) animations.get(driverId);
        if (va != null) {
            Marker marker = va.vehicleMarker;
            Circle circle = va.accuracyCircle;
            if (circle != null) {
                circle.setVisible(visible);
            }
            if (marker != null) {
                marker.setVisible(visible);
            }
        }

    }

    public void setVehicleInfo(JSONObject vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    /**
     * Returns false when no marker exists for the id, and true otherwise after showing or hiding
     * the marker.
     */
    public boolean setMarkerVisible(String strId, Boolean visible) {
        Marker routeMarker =  (Marker) markerById.get(strId);
        Log.v("VehicleMarkersManager", "marker " + routeMarker + "strId " + strId);
        if (routeMarker == null){
            // no such marker found
            return false;
        } else if (visible){
            // all good, marker is present
            //Make it visible if hidden
            if (!routeMarker.isVisible()) {
                routeMarker.setVisible(true);
            }
        } else {
            // hide the marker
            routeMarker.setVisible(false);
        }
        return true;
    }

    void selectVehicle(String strId) {
        // An unknown id sets the selection to null but still shows any stored location for that
        // id.
        selectedMarker = (Marker) markerById.get(strId);
        showInfo(strId);
    }
}
