/*
 * Plays queued location updates for one vehicle marker, one at a time. enqueue adds an update map
 * ("a" latitude, "o" longitude, "y" accuracy, "t" timestamp) and calls playAnimation when the
 * manager is not animating. playAnimation chooses by distance: moves of 10 m or less, or over 400
 * m, jump the marker and drop the step at once. Moves between 10 and 400 m rotate toward the
 * bearing and hand off to MoveAnimation, which drops the step and calls playAnimation again when
 * it ends. The marker, circle, handler and queue are shared with MoveAnimation and
 * RotateAnimation.
 */
package com.solravex.vtlib;

import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds variables associated with animating a vehicle marker on the map
 */
class VehicleAnimator {
    final VehicleMarkersManager owner;
    final GoogleMap map;

    Marker vehicleMarker;
    Circle accuracyCircle;
    CircleOptions circleOptions;
    Handler handler;
    /**
     * Raw update maps, oldest first; the head is the step being played.
     */
    ArrayList pendingSteps;
    /**
     * The step being played; MoveAnimation reads its "t" and passes it to updateInfo.
     */
    Map step;
    private RotationAnimation rotateAnimation;
    private PositionAnimation moveAnimation;

    /**
     * The accuracy circle is a faint blue fill (alpha 20 of 255) with no stroke, centred on the
     * marker. A null accuracy leaves the radius unset.
     */
    public VehicleAnimator(VehicleMarkersManager owner, GoogleMap map, Marker vehicleMarker, Float accuracy) {
        this.owner = owner;
        this.handler = new Handler();
        this.pendingSteps = new ArrayList();
        this.moveAnimation = new MoveAnimation(this);
        this.rotateAnimation = new RotateAnimation(this);
        this.map = map;
        this.vehicleMarker = vehicleMarker;

        circleOptions = new CircleOptions();
        circleOptions.fillColor(Color.argb(20, 0, 0, 255));
        circleOptions.strokeWidth(0);
        if (accuracy != null) {
            circleOptions.radius(accuracy);
        }
        circleOptions.center(this.vehicleMarker.getPosition());
        accuracyCircle = this.map.addCircle(circleOptions);
    }

    /**
     * Distance in metres between two points, via Location.distanceTo; "A" and "B" only label the
     * temporary objects.
     */
    private float distanceBetween(LatLng latlng1, LatLng latlng2) {
        Location locationA = new Location("A");
        locationA.setLatitude(latlng1.latitude);
        locationA.setLongitude(latlng1.longitude);

        Location locationB = new Location("B");
        locationB.setLatitude(latlng2.latitude);
        locationB.setLongitude(latlng2.longitude);

        return locationA.distanceTo(locationB);
    }

    final void playAnimation() {
        Log.v("VehicleAnimationContext", "playAnimation  " + this.pendingSteps);
        if (this.pendingSteps.size() == 0) {
            // wait for something
            return;
        }
        // The head is read but not removed; it stays queued until it is played or skipped.
        this.step = (Map) this.pendingSteps.get(0);
        Double dblLattitude = (Double) this.step.get("a");
        Double dblLongitude = (Double) this.step.get("o");
        Log.v("VehicleAnimationContext", " dblLattitude " + dblLattitude + " , dblLongitude " + dblLongitude);

        if (dblLattitude == null || dblLongitude == null) {
            // skip missing locations
            this.pendingSteps.remove(0);
            this.playAnimation();
            return;
        }

        LatLng latlngNewLocation = new LatLng(dblLattitude, dblLongitude);
        Log.v("VehicleAnimationContext", " latlngNewLocation " + latlngNewLocation);
        // Cancelling a pending move frame first keeps an older move from running alongside the new
        // one.
        this.handler.removeCallbacks(this.moveAnimation);
        this.moveAnimation.timestamp = SystemClock.uptimeMillis();
        LatLng latlngOldLocation = vehicleMarker.getPosition();
        // Without "y" the circle keeps its earlier radius and centre.
        Float accuracy = owner.getFloat(this.step, "y");

        if (accuracy != null) {
            if (this.accuracyCircle == null) {
                // The circle starts at the old location, and the move frames then carry it to the
                // new one.
                this.circleOptions.center(latlngOldLocation);
                this.circleOptions.radius(accuracy);
                this.accuracyCircle = this.map.addCircle(this.circleOptions);
            }
            else {
                accuracyCircle.setCenter(latlngOldLocation);
                accuracyCircle.setRadius(accuracy);
            }
        }

        float meters = distanceBetween(latlngOldLocation, latlngNewLocation);
        float bearing = bearingBetween(latlngOldLocation, latlngNewLocation);

        // Example: a 250 m move animates, while 5 m or 600 m jumps; exactly 10 m also jumps.
        if (meters > 10 && meters <= 400) {
            rotateAnimation.startRotation(vehicleMarker.getRotation(), bearing, true);
            this.handler.post(rotateAnimation);
            // The old location goes to endPosition and the new to startPosition, matching
            // MoveAnimation's weighting, where t=1 means startPosition.
            this.moveAnimation.endPosition = latlngOldLocation;
            this.moveAnimation.startPosition = latlngNewLocation;
            if (this.pendingSteps.size() > 1) {
                //wait for more updates
                moveAnimation.setDuration(3000);
            }
            else {
                //move to our current location before the next timestamp
                moveAnimation.updateDuration((Long)this.step.get("t"));
            }
            // The current zoom is saved so the frames can ease from it toward 15.5.
            moveAnimation.zoom = this.map.getCameraPosition().zoom;
            // Setting -1 clears an earlier reason, so the frames move the camera unless
            // cameraMoveReason becomes 1 while they run.
            owner.cameraMoveReason = -1;
            this.handler.post(this.moveAnimation);
        }
        else if (meters > 400) {
            // Over 400 m the marker faces the new bearing at once, with no rotation animation.
            vehicleMarker.setPosition(latlngNewLocation);
            vehicleMarker.setRotation(bearing);
            accuracyCircle.setCenter(latlngNewLocation);
            if (vehicleMarker.equals(owner.selectedMarker)) {
                this.map.animateCamera(CameraUpdateFactory.newLatLng(latlngNewLocation));
                owner.updateInfo(this.step);
            }
            // The step is removed before recursing, so the next call plays the following step.
            this.pendingSteps.remove(0);
            this.playAnimation();
        }
        else {
            // For 10 m or less the rotation is left as it was.
            this.vehicleMarker.setPosition(latlngNewLocation);
            accuracyCircle.setCenter(latlngNewLocation);
            if (vehicleMarker.equals(owner.selectedMarker)) {
                this.map.animateCamera(CameraUpdateFactory.newLatLng(latlngNewLocation));
                owner.updateInfo(this.step);
            }
            this.pendingSteps.remove(0);
            this.playAnimation();
        }
    }

    /**
     * Initial bearing in degrees east of true north, from Location.bearingTo; it can be negative.
     */
    private float bearingBetween(LatLng latLng1, LatLng latLng2) {
        Location locationA = new Location("A");
        locationA.setLatitude(latLng1.latitude);
        locationA.setLongitude(latLng1.longitude);

        Location locationB = new Location("B");
        locationB.setLatitude(latLng2.latitude);
        locationB.setLongitude(latLng2.longitude);

        return locationA.bearingTo(locationB);
    }

    /**
     * Only the pending frames are cancelled, and the queue keeps its steps, so a later
     * playAnimation restarts from the head.
     */
    final void stopAnimation() {
        this.handler.removeCallbacks(this.moveAnimation);
        this.handler.removeCallbacks(this.rotateAnimation);
    }

    public void enqueue(Map update) {
        // Updates for hidden markers are dropped, not queued.
        if (vehicleMarker.isVisible()) {
            this.pendingSteps.add(update);
            // While animating is false, every enqueue calls playAnimation. That cancels a running
            // move and restarts the head step from the marker's current position, now with a 3000
            // ms duration because more steps are queued.
            if (!owner.animating) {
                playAnimation();
            }
        }
    }
}
