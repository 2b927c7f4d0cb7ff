/*
 * Shows tracked vehicles on a Google map, draws the selected vehicle's current route with its
 * stops, and shows the ETA to the user's saved pickup or drop stop. onCreate reads the intent
 * extras, stores per-vehicle pickup/drop ids in preferences, wires the views and starts token
 * fetch or authentication; onMapReady keeps the map and connects the location client. Methods
 * without private stay reachable from the listener objects handed this activity. The vehicle list,
 * autoSelectedVehicles, selectedVehicleId, routeType and stopKeys are shared between methods, so
 * routeType must be set before markers are built and stopKeys before ETA data loads.
 */
package com.solravex.vtlib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.firebase.client.ValueEventListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import com.solravex.api.ResponseListener;
import com.solravex.api.StatusListener;
import com.solravex.api.ToggleListener;
import com.solravex.common.ui.SetupHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleTrackerActivity extends Activity
		implements OnMapReadyCallback
{
	/**
	 * Order must follow GoogleMap's map type constants 1 to 4 (normal, satellite, terrain,
	 * hybrid), because showMapTypeDialog uses getMapType() - 1 as the checked index: "Road Map" at
	 * index 0 stands for type 1.
	 */
	private static final  CharSequence mapTypeNames[] = {"Road Map", "Satellite", "Terrain", "Hybrid"};
	
	/**
	 * Null until onMapReady runs; reportLocation checks for this, but the route drawing and map
	 * type dialog use it directly.
	 */
	GoogleMap map;
	FusedGpsTracker apiConnector;
	private TextView timeText;
	private TextView speedText;
	TextView etaText;
	VehicleMarkersManager vehicleMarkers;
	PreferenceStore preferences;
	PermissionHelper permissionHelper;
	private Spinner vehicleSpinner;
	private Button routeNameButton;
	private Button driverDetailButton;
	private Button locateMeButton;
	private TextView connectingText;
	private ProgressBar connectingProgress;
	private BitmapDescriptor busStartIcon;
	private BitmapDescriptor pickupPinIcon;
	private BitmapDescriptor myPickupPinIcon;
	private BitmapDescriptor busDestIcon;
	private BitmapDescriptor turnPinIcon;
	LatLng defaultLocation;

	/**
	 * Ordered vehicles from buildVehicleList; selectSpinnerById and selectVehicle treat spinner
	 * positions as indexes into this array.
	 */
	JSONArray vehicles = new JSONArray();
	/**
	 * Vehicle objects keyed by their "id", replaced wholesale by parseVehicles.
	 */
	JSONObject vehiclesById = new JSONObject();
	RouteListAdapter vehicleAdapter = null;
	/**
	 * Only tested with has() in updateRouteButton, to choose the green or black car icon.
	 */
	JSONObject activeVehicles = new JSONObject();
	/**
	 * Maps each route marker to the index of its point in the full route list; rebuilt by every
	 * createMarkers call, so it only covers the most recent route drawn.
	 */
	HashMap markerIndex = new HashMap();
	/**
	 * Titles of tagged stops in route order; set to null by loadRouteForSelected, so it stays null
	 * when no route is drawn.
	 */
	JSONArray markerTags = null;

	JSONObject selectedVehicle = null;
	String selectedVehicleId;
	Activity activity = this;
	private String pickupPointId;
	private String dropPointId;
	/**
	 * 0 for the pickup ("p") route, 1 for the drop ("d") route, -1 when neither is in its alert
	 * time; assigned only in loadRouteForSelected.
	 */
	private int routeType = -1;
	private Polyline forwardRoute;
	private List forwardMarkers;
	private Polyline returnRoute;
	private List returnMarkers;
	Marker lastMarker;
	/**
	 * Keys "p" or "d" plus point index for each tagged stop of the drawn route, in route order;
	 * passed to routeLoader for ETA.
	 */
	ArrayList stopKeys = new ArrayList();

	/**
	 * Suffix for the preference keys, so settings, last selection and token are kept per GAPN
	 * value.
	 */
	String gapnId = "";
	private String userId = "";
	/**
	 * Null means every vehicle in vehiclesById is listed.
	 */
	private JSONArray showOnlyIds = null;
	private boolean locationPermissionGranted = false;
	private ProgressDialog progressDialog;

	ValueEventListener positionListener = new LocationChainListener(this);
	ValueEventListener statusListener = new ArrivalExitListener(this);
	RouteEtaCalculator routeLoader = new RouteEtaCalculator();
	ToggleListener vehicleLoginListener = new VehicleLoginListener(this);
	StatusListener setupDataListener = new SetupDataListener(this);
	ResponseListener locationDataListener = new VehicleLocationDataListener(this);
	private GoogleApiClient.ConnectionCallbacks apiConnectedCallback = new LocationConnectionCallbacks(this);
	private GoogleApiClient.OnConnectionFailedListener apiFailedCallback = new ConnectionFailedListener(this);
	private BroadcastReceiver zoomReceiver = new ZoomToReceiver(this);
	/**
	 * Vehicle ids to subscribe to; values are always true, only the keys are read.
	 */
	HashMap autoSelectedVehicles = new HashMap();

	/**
	 * Points lacking a numeric "lat" or "lng" are skipped, so the line joins the remaining points
	 * directly. Needs map to be ready, since the polyline is added straight to it.
	 */
	private Polyline createPolyline(List routePoints, float width, int color)
	{
		Polyline route = null;
		PolylineOptions routeOptions;
		ArrayList points;
		double lat;
		double lng;
		JSONObject pt;

		routeOptions = new PolylineOptions();
		points = new ArrayList();
		for (int i = 0; i < routePoints.size(); i++)
		{
			pt = (JSONObject) routePoints.get(i);
			try
			{
				lat = pt.getDouble("lat");
				lng = pt.getDouble("lng");
				points.add(new LatLng(lat, lng));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		routeOptions.addAll(points);
		routeOptions.width(width);
		routeOptions.color(color);

		route = map.addPolyline(routeOptions);
		route.setClickable(true);
		return route;
	}

	/**
	 * Resets stopKeys, markerIndex and markerTags before adding markers, so it must run after
	 * routeType, pickupPointId and dropPointId are set. Point types: 1 start, 5 destination, 2
	 * turn, 3 and 4 pickup/drop; types 1, 3, 4 and 5 get a marker only when tagged, and turns
	 * never add a stop key.
	 */
	private List createMarkers(List routePoints)
	{
		List markers = new ArrayList();
		Marker currentMarker = null;
		JSONObject pt;
		double lat;
		double lng;
		String tagValue;
		int type;

		stopKeys.clear();
		markerIndex = new HashMap();
		markerTags = new JSONArray();

		for (int i = 0; i < routePoints.size(); i++)
		{
			pt = (JSONObject) routePoints.get(i);
			try
			{
				lat = pt.getDouble("lat");
				lng = pt.getDouble("lng");
				// A point without "type" is type 0, which matches no case and gets no marker.
				type = 0;
				if (pt.has("type"))
				{
					type = pt.getInt("type");
				}

				currentMarker = null;
				LatLng position = new LatLng(lat, lng);
				if (pt.has("tag"))
				{
					tagValue = pt.getString("tag");
				}
				else
				{
					tagValue = null;
				}
				switch (type)
				{
					case 1:
						MarkerOptions masterStartMarker = new MarkerOptions();
						if (tagValue != null)
						{
							masterStartMarker.position(position).anchor(0.5f, 1).icon(busStartIcon).title(tagValue);
							currentMarker = map.addMarker(masterStartMarker);
							markerTags.put(tagValue);
							// The index passed is the point's position in the whole route, turns
							// and untagged points included.
							addStopTag(i);
						}
						break;
					case 5:
						MarkerOptions masterDestMarker = new MarkerOptions();
						if (tagValue != null)
						{
							masterDestMarker.position(position).anchor(0.5f, 0.5f).icon(busDestIcon).title(tagValue);
							currentMarker = map.addMarker(masterDestMarker);
							markerTags.put(tagValue);
							addStopTag(i);
						}
						break;
					case 2:
						MarkerOptions turnMarker = new MarkerOptions();
						turnMarker.position(position).anchor(0.5f,0.5f).icon(turnPinIcon);
						currentMarker = map.addMarker(turnMarker);
						break;
					case 4:
					case 3:
						MarkerOptions pickupDropMarker = new MarkerOptions();
						if (tagValue != null)
						{
							String id;
							if (routeType == 0)
							{
								// Stop ids use the same letter plus whole-route index as stopKeys,
								// e.g. the point at index 7 on the pickup route is "p7"; if the
								// saved pickup or drop id equals it, the stop gets the user's own
								// pin.
								id = "p" + i;
							}
							else
							{
								id = "d" + i;
							}

							if ((dropPointId != null && dropPointId.compareTo(id) == 0)
									|| (pickupPointId != null && pickupPointId.compareTo(id) == 0))
							{
								pickupDropMarker.position(position).anchor(0.5f, 0.5f).icon(myPickupPinIcon)
										.title(tagValue);
							}
							else
							{
								pickupDropMarker.position(position).anchor(0.5f, 0.5f)
										.icon(pickupPinIcon)
										.title(tagValue);
							}
							markerTags.put(tagValue);
							currentMarker = map.addMarker(pickupDropMarker);
							addStopTag(i);
						}
						break;
				}
				if (currentMarker != null)
				{
					// Stores the route index, not the position in markers: for points [start,
					// untagged stop, turn] the entries are 0 and 2.
					markerIndex.put(currentMarker, i);
					markers.add(currentMarker);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return markers;
	}

	final void dismissProgress()
	{
		if (this.progressDialog != null)
		{
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Removes only the overlays from the map; the fields keep their removed objects. Index 1 is
	 * the return route, 0 the forward route, any other value does nothing.
	 */
	private void clearRoutes(int routeIndex)
	{
		if (routeIndex == 1)
		{
			if (returnRoute != null)
			{
				returnRoute.remove();
			}
			if (returnMarkers != null)
			{
				for (int j = 0; j < returnMarkers.size(); j++)
				{
					((Marker) returnMarkers.get(j)).remove();
				}
			}
		}
		else if (routeIndex == 0)
		{
			if (forwardRoute != null)
			{
				forwardRoute.remove();
			}
			if (forwardMarkers != null)
			{
				for (int j = 0; j < forwardMarkers.size(); j++)
				{
					((Marker) forwardMarkers.get(j)).remove();
				}
			}
		}
	}

	/**
	 * Puts up a non-cancelable dialog; it stays until dismissProgress is called.
	 */
	void authenticate(final String token)
	{
		progressDialog = ProgressDialog.show(this, getString(R.string.PleaseWait), getString(R.string.Authenticating),
				true);
		progressDialog.setCancelable(false);
		VTLib.getSolraVex().initializeConnection(userId, token, new AuthStateListener(this));
	}

	/**
	 * Draws nothing unless routeType already equals routeIndex, and nothing for a null or empty
	 * route. The line gets z-index 100 so it draws over overlays with a lower z-index.
	 */
	private void loadRoute(String vehicleId, int routeIndex)
	{
		if (routeType == routeIndex)
		{
			List routePoints;

			routePoints = VTLib.getSolraVex().getRoute(vehicleId, routeIndex);
			if (routePoints != null && routePoints.size() > 0)
			{
				if (routeIndex == 1)
				{
					returnRoute = createPolyline(routePoints, 12.0f, Color.BLUE);
					returnRoute.setZIndex(100.0f);

					returnMarkers = createMarkers(routePoints);
				}
				else
				{
					forwardRoute = createPolyline(routePoints, 12.0f, Color.BLUE);
					forwardRoute.setZIndex(100.0f);

					forwardMarkers = createMarkers(routePoints);
				}
			}
		}
	}

	/**
	 * eta is read as milliseconds since the epoch and shown as 12-hour device-local time. It is
	 * shown only when the key's first letter matches the current route, e.g. "p4" with routeType
	 * 0, while "d4" then leaves the text unchanged; stopKey must be non-empty. A zero or negative
	 * eta hides the text.
	 */
	void updateEta(String stopKey, long eta)
	{
		if (eta > 0)
		{
			String prefix = null;
			if (routeType == 0)
			{
				prefix = "p";
			}
			else if (routeType == 1)
			{
				prefix = "d";
			}

			if (prefix != null && stopKey.substring(0, 1).compareTo(prefix) == 0)
			{
				Date millisecs = new Date(eta);
				DateFormat df = new SimpleDateFormat("hh:mm a");

				df.setTimeZone(TimeZone.getDefault());

				String time = df.format(millisecs);

				etaText.setVisibility(View.VISIBLE);
				etaText.setText("ETA: " + time);
			}
		}
		else
		{
			etaText.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until the map is ready or when locationData is null. The newest entry is read
	 * as "l" plus the entry count, so 3 entries read "l3"; keys are expected to run from l1
	 * upward, and a missing entry is caught and nothing is reported.
	 */
	void reportLocation (String vehicleId, JSONObject vehicle, JSONObject locationData)
	{
		JSONObject location;
		int locationIndex;
		String routeName;

		if (map != null && locationData != null)
		{
			locationIndex = locationData.length();
			try
			{
				// Route name for display
				routeName = vehicle.getString("route");
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
				// A vehicle without "route" is still reported, with an empty route name.
				routeName = "";
			}
			try
			{
				location = locationData.getJSONObject("l" + locationIndex);
				// Each field is copied under its short key, falling back to the longer name: lng
				// to o, lat to a, acy to y, dir to d, spd to s, tim to t; fields with neither name
				// are left out.
				Map newLocation = new HashMap();
				if (location.has("o"))
				{
					newLocation.put("o", location.getDouble("o"));
				}
				else if (location.has("lng"))
				{
					newLocation.put("o", location.getDouble("lng"));
				}

				if (location.has("a"))
				{
					newLocation.put("a", location.getDouble("a"));
				}
				else if (location.has("lng"))
				{
					newLocation.put("a", location.getDouble("lat"));
				}

				if (location.has("y"))
				{
					newLocation.put("y", location.getDouble("y"));
				}
				else if(location.has("acy"))
				{
					newLocation.put("y", location.getDouble("acy"));
				}

				if (location.has("d"))
				{
					newLocation.put("d", location.getDouble("d"));
				}
				else if(location.has("dir"))
				{
					newLocation.put("d", location.getDouble("dir"));
				}

				if(location.has("s"))
				{
					newLocation.put("s", location.getDouble("s"));
				}
				else if(location.has("spd"))
				{
					newLocation.put("s", location.getDouble("spd"));
				}

				if(location.has("t"))
				{
					newLocation.put("t", location.getLong("t"));
				}
				else if(location.has("tim"))
				{
					newLocation.put("t", location.getLong("tim"));
				}
				vehicleMarkers.addVehicle(vehicleId, routeName, newLocation);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	final void hideConnecting()
	{
		connectingText.setVisibility(View.GONE);
		connectingProgress.setVisibility(View.GONE);
	}

	/**
	 * Any routeType other than 1, including -1, gives a "p" key.
	 */
	private void addStopTag(int i)
	{
		if (routeType == 1)
		{
			stopKeys.add("d" + i);
		}
		else
		{
			stopKeys.add("p" + i);
		}
	}

	/**
	 * An empty response leaves vehiclesById untouched. A response without a "buses" array throws
	 * before vehiclesById is replaced; entries lacking "id" are skipped, and a repeated id keeps
	 * the later entry. The vehicles array is not rebuilt here, so buildVehicleList has to follow.
	 */
	void parseVehicles(String response)
	{
		if (response.length() > 0)
		{
			try
			{
				JSONObject buslist = new JSONObject(response);
				JSONArray vlist = buslist.getJSONArray("buses");
				if (vlist != null)
				{
					vehiclesById = new JSONObject();
					for (int i = 0; i < vlist.length(); i++)
					{
						try
						{
							JSONObject vehicle = vlist.getJSONObject(i);
							String id = vehicle.getString("id");

							vehiclesById.put(id, vehicle);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing with an empty list; selectVehicleById then takes the spinner path when more
	 * than one vehicle is listed.
	 */
	final void selectFirstVehicle()
	{
		if (vehicles.length() > 0)
		{
			try
			{
				selectedVehicle = vehicles.getJSONObject(0);
				selectedVehicleId = selectedVehicle.getString("id");
				selectVehicleById(selectedVehicleId);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Order matters: alert settings load the pickup/drop ids that createMarkers uses for
	 * highlighting, and the route fills stopKeys before loadRouteData passes them on. The chosen
	 * id is saved per GAPN for onCreate to restore; a bad index is caught before anything changes.
	 */
	void selectVehicle(int index)
	{
		try
		{
			selectedVehicle = vehicles.getJSONObject(index);
			selectedVehicleId = selectedVehicle.getString("id");
			vehicleMarkers.selectVehicle(selectedVehicleId);
			vehicleMarkers.focusVehicle(selectedVehicleId);
			loadAlertSettings();
			loadRouteForSelected();
			loadRouteData();

			preferences.putString("pref_last_selected_vehicle_id" + gapnId, selectedVehicleId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A null or empty id, or an empty list, does nothing. With one vehicle it selects index 0
	 * whatever the id; with more it only moves the spinner selection.
	 */
	void selectVehicleById(String vehicleId)
	{
		if (vehicleId != null && vehicleId.length() > 0 && vehicles.length() != 0)
		{
			if (vehicles.length() > 1)
			{
				selectSpinnerById(vehicleId);
			}
			else
			{
				selectVehicle(0);
			}
		}
	}

	/**
	 * Visits every known vehicle: ids in autoSelectedVehicles are shown and get both listeners,
	 * all others are hidden and lose them. onDestroy clears that map first so every vehicle is
	 * detached.
	 */
	final void subscribeVehicles()
	{
		Iterator<String> keys = vehiclesById.keys();
		String vehicleId;

		while (keys.hasNext())
		{
			vehicleId = keys.next();

			if (autoSelectedVehicles.containsKey(vehicleId))
			{
				vehicleMarkers.setVehicleVisible(vehicleId, true);
				VTLib.getSolraVex().addLocationListener(vehicleId, positionListener);
				VTLib.getSolraVex().addArrivalListener(vehicleId, statusListener);
			}
			else
			{
				vehicleMarkers.setVehicleVisible(vehicleId, false);
				VTLib.getSolraVex().removeLocationListener(vehicleId, positionListener);
				VTLib.getSolraVex().removeArrivalListener(vehicleId, statusListener);
			}
		}
	}

	void showConnecting(int resId)
	{
		connectingText.setVisibility(View.VISIBLE);
		connectingProgress.setVisibility(View.VISIBLE);
		connectingText.setText(resId);
	}

	/**
	 * An id not in the list leaves the spinner where it is.
	 */
	void selectSpinnerById(String vehicleId)
	{
		JSONObject vehicle;

		// Select item in spinner
		for (int i = 0; i < vehicles.length(); i++)
		{
			try
			{
				vehicle = vehicles.getJSONObject(i);
				if (vehicle.getString("id").compareTo(vehicleId) == 0)
				{
					vehicleSpinner.setSelection(i);
					break;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void loadAlertSettings()
	{
		JSONObject obj;
		// Missing settings fall back to "{}". The earlier vehicle's pickup/drop ids are cleared
		// first, so absent keys leave none.
		pickupPointId = null;
		dropPointId = null;
		// The key matches the one onCreate writes from the PICKUPDROPPOINTS extra; malformed JSON
		// is caught and leaves both ids null.
		String alertSettings = preferences.getString("pref_alerts_settings" + gapnId + selectedVehicleId, "{}");

		try
		{
			obj = new JSONObject(alertSettings);
			if (obj.has("pickuppointid"))
			{
				pickupPointId = obj.getString("pickuppointid");
			}
			if (obj.has("droppointid"))
			{
				dropPointId = obj.getString("droppointid");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Both routes are removed first; if both directions are in alert time the pickup route (0)
	 * wins. With neither, routeType becomes -1 and nothing is drawn.
	 */
	final void loadRouteForSelected()
	{
		markerTags = null;
		clearRoutes(0);
		clearRoutes(1);

		if (VTLib.getSolraVex().isAlertTime(selectedVehicleId, 0))
		{
			routeType = 0;
			loadRoute(selectedVehicleId, 0);
		}
		else if (VTLib.getSolraVex().isAlertTime(selectedVehicleId, 1))
		{
			routeType = 1;
			loadRoute(selectedVehicleId, 1);
		}
		else
		{
			routeType = -1;
		}
	}

	private void loadRouteData()
	{
		String busIndexKey;
		String pickupDropKey;

		// Hidden first, so the ETA disappears when no stop or direction applies, e.g. routeType 1
		// with no saved drop id.
		etaText.setVisibility(View.GONE);
		if (routeType != -1)
		{
			if (routeType == 1)
			{
				busIndexKey = "d";
				pickupDropKey = dropPointId;
			}
			else
			{
				busIndexKey = "p";
				pickupDropKey = pickupPointId;
			}

			if (pickupDropKey != null)
			{
				routeLoader.setTargetStop(pickupDropKey);
				routeLoader.setRoute(selectedVehicleId, busIndexKey, stopKeys);
				routeLoader.refreshEta(new RefreshEtaCallback(this));
			}
		}
	}

	/**
	 * One vehicle shows the route-name button in place of the spinner, more than one shows the
	 * spinner, none hides both and the driver button. Does nothing until both views exist.
	 */
	final void updateRouteButton()
	{
		try
		{
			if (routeNameButton != null && vehicleSpinner != null)
			{
				if (vehicles != null && vehicles.length() != 0)
				{
					if (vehicles.length() == 1)
					{
						routeNameButton.setVisibility(View.VISIBLE);
						vehicleSpinner.setVisibility(View.GONE);
						driverDetailButton.setVisibility(View.VISIBLE);

						JSONObject ve = vehicles.getJSONObject(0);
						String select_vehicle_id = ve.getString("id");
						String routeName = ve.getString("route");

						routeNameButton.setText("  " + routeName);
						if (activeVehicles.has(select_vehicle_id))
						{
							routeNameButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car_green_32, 0, 0, 0);
						}
						else
						{
							routeNameButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car_black_32, 0, 0, 0);
						}
					}
					else
					{
						routeNameButton.setVisibility(View.GONE);
						vehicleSpinner.setVisibility(View.VISIBLE);
						driverDetailButton.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					routeNameButton.setVisibility(View.GONE);
					vehicleSpinner.setVisibility(View.GONE);
					driverDetailButton.setVisibility(View.GONE);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	final void buildVehicleList()
	{
		JSONObject vehicle;
		Iterator<String> keys;
		String id;

		// autoSelectedVehicles is cleared together with the list, so afterwards it holds exactly
		// the listed ids.
		autoSelectedVehicles.clear();
		vehicles = new JSONArray();
		// Keeps the order of showOnlyIds; ids unknown in vehiclesById are skipped, and an id
		// repeated there is listed twice.
		if (showOnlyIds != null)
		{
			// Add only ones in showOnlyIds, if exists in all vehicles. ie, show what user can see
			for (int i = 0; i < showOnlyIds.length(); i++)
			{
				try
				{
					id = showOnlyIds.getString(i);
					if (vehiclesById.has(id))
					{
						vehicle = vehiclesById.getJSONObject(id);
						vehicles.put(vehicle);
						autoSelectedVehicles.put(id, true);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			keys = vehiclesById.keys();

			while (keys.hasNext())
			{
				id = keys.next();
				try
				{
					vehicle = vehiclesById.getJSONObject(id);
					vehicles.put(vehicle);
					autoSelectedVehicles.put(id, true);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	final void showMapTypeDialog()
	{
		int selectedType;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Select Map Type");
		// Requires the map to be ready.
		selectedType = map.getMapType() - 1;

		builder.setSingleChoiceItems(mapTypeNames, selectedType, new TrackerMapTypeDialogListener(this));
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	@Override
	public void onBackPressed()
	{
		// Detaches both listeners from every known vehicle, not only subscribed ones, before
		// disconnecting.
		Iterator<String> keys = vehiclesById.keys();
		String vehicleId;
		while (keys.hasNext())
		{
			vehicleId = keys.next();
			VTLib.getSolraVex().removeLocationListener(vehicleId, positionListener);
			VTLib.getSolraVex().removeArrivalListener(vehicleId, statusListener);
		}
		VTLib.getSolraVex().disconnect();

		activity = null;
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Views are looked up after setContentView, and marker icons are built after
		// MapsInitializer has run.
		setContentView(R.layout.activity_vehicle_tracker);

		MapsInitializer.initialize(this.getApplicationContext());

		MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

		SetupHelper.init(this);
		permissionHelper = new PermissionHelper(this);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		preferences = new PreferenceStore(getApplicationContext());
		fragment.getMapAsync(this);
		timeText = findViewById(R.id.txtTime);
		speedText = findViewById(R.id.txtSpeed);
		etaText = findViewById(R.id.txtETA);
		driverDetailButton = findViewById(R.id.btnDriverDetail);
		connectingText = findViewById(R.id.txtConnecting);
		connectingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		vehicleSpinner = findViewById(R.id.spnVehicles);
		routeNameButton = findViewById(R.id.btnRouteName);
		locateMeButton = findViewById(R.id.btnLocateMe);
		connectingProgress = findViewById(R.id.progressConnecting);

		routeNameButton.setBackgroundColor(Color.TRANSPARENT);
		busStartIcon = BitmapDescriptorFactory.fromResource(R.drawable.bus_start);
		pickupPinIcon = BitmapDescriptorFactory.fromResource(R.drawable.pickup_drop_pin);
		myPickupPinIcon = BitmapDescriptorFactory.fromResource(R.drawable.my_pickup_drop_pin);
		busDestIcon = BitmapDescriptorFactory.fromResource(R.drawable.bus_dest);
		turnPinIcon = BitmapDescriptorFactory.fromResource(R.drawable.turn_pin);
		driverDetailButton.setOnClickListener(new DriverProfileClickListener(this));
		locateMeButton.setOnClickListener(new MyLocationClickListener(this));
		setTitle("");

		Intent info = getIntent();

		// Intent extras override the library-wide GAPN and user id.
		if (info.hasExtra("GAPN"))
		{
			gapnId = info.getStringExtra("GAPN");
		}
		else
		{
			gapnId = VTLib.getGAPN();
		}

		if (info.hasExtra("USERID"))
		{
			userId = info.getStringExtra("USERID");
		}
		else
		{
			userId = VTLib.getUserId();
		}

		// A malformed SHOWONLY value is caught and leaves null, so all vehicles are listed.
		showOnlyIds = null;
		if (info.hasExtra("SHOWONLY"))
		{
			String value = info.getStringExtra("SHOWONLY");
			try
			{
				showOnlyIds = new JSONArray(value);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		// Expects an object of vehicle id to {"p": pickup id, "d": drop id}, each stored as that
		// vehicle's alert settings. An item lacking "p" or "d" throws to the outer catch, ending
		// the loop; items already stored stay.
		if (info.hasExtra("PICKUPDROPPOINTS"))
		{
			String value = info.getStringExtra("PICKUPDROPPOINTS");
			JSONObject json;
			JSONObject item;
			Iterator<String> keys;
			String key;
			String pickupid;
			String dropid;

			try
			{
				json = new JSONObject(value);
				keys = json.keys();

				while (keys.hasNext())
				{
					key = keys.next();
					item = json.getJSONObject(key);
					pickupid = item.getString("p");
					dropid = item.getString("d");

					JSONObject alert = new JSONObject();
					try
					{
						alert.put("pickuppointid", pickupid);
						alert.put("droppointid", dropid);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					preferences.putString("pref_alerts_settings" + gapnId + key, alert.toString());
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		// ZOOMTO takes priority over the last selected vehicle; with neither, selectedVehicleId
		// stays null.
		if (info.hasExtra("ZOOMTO"))
		{
			selectedVehicleId = info.getStringExtra("ZOOMTO");
		}
		else
		{
			String lastId = preferences.getString("pref_last_selected_vehicle_id" + gapnId, "");

			if (lastId.length() > 0)
			{
				selectedVehicleId = lastId;
			}
		}


		MapsInitializer.initialize(this.getApplicationContext());

		vehicleMarkers = new VehicleMarkersManager();
		vehicleMarkers.setInfoViews(speedText, timeText);
		vehicleAdapter = new RouteListAdapter(this, getApplicationContext());
		apiConnector = new FusedGpsTracker(this, apiConnectedCallback, apiFailedCallback);
		apiConnector.startTracking(new UserLocationListener(this));
		vehicleSpinner.setAdapter(vehicleAdapter);
		routeNameButton.setOnClickListener(new SelectFirstVehicleListener(this));
		vehicleSpinner.setOnItemSelectedListener(new RouteSpinnerListener(this));

		// start authentication
		String tokenID = preferences.getString("pref_connection_token" + gapnId, "");
		// With no stored token the config fetch happens under a non-cancelable dialog; with one,
		// authentication starts right away and a fresh config is fetched alongside.
		if (tokenID.length() == 0)
		{
			// no stored token, start normal process
			this.progressDialog = ProgressDialog.show(this, getString(R.string.PleaseWait), getString
					(R.string.ConnectingToGAPN), true);
			this.progressDialog.setCancelable(false);

			VTLib.getSolraVex().fetchConfig(gapnId, new TrackerTokenListener(this));
		}
		else
		{
			// stored token found, use it for authentication
			authenticate(tokenID);

			// Request a fresh token as well
			VTLib.getSolraVex().fetchConfig(gapnId, new TokenSaver(this));
		}
	}

	@Override
	protected void onDestroy()
	{
		// Gone without Back (turned, say): no vehicle stays listed, so this screen's listeners are
		// detached from every vehicle, and the location client lets go of its updates.
		autoSelectedVehicles.clear();
		subscribeVehicles();
		// Updates are removed only from a connected client.
		if (apiConnector.apiClient != null && apiConnector.apiClient.isConnected())
		{
			LocationServices.FusedLocationApi.removeLocationUpdates(apiConnector.apiClient, apiConnector.listener);
			apiConnector.apiClient.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		this.map = googleMap;
		// Reads the traffic setting under the "pref_gapn" stored value, not gapnId.
		String gapn = preferences.getString("pref_gapn", "");

		boolean disableTraffic = preferences.getBoolean("pref_disable_traffic_on_map" + gapn, false);
		this.map.setTrafficEnabled(!disableTraffic);
		vehicleMarkers.setMap(map);
		this.map.setOnMapLongClickListener(new TrackerMapLongClickListener(this));
		this.map.setOnMarkerClickListener(new MapMarkerClickListener(this));
		// The location client connects only once the map exists.
		apiConnector.connect();
	}

	@Override
	protected void onPause()
	{
		// The zoom receiver is registered only between onResume and onPause.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(zoomReceiver);

		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			// Request code 200 is the location permission; updates start only when it is granted.
			case 200:
				// grantResults is empty when the request was cancelled
				locationPermissionGranted = grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED;
				if (locationPermissionGranted)
				{
					apiConnector.requestUpdates();
				}
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		LocalBroadcastManager.getInstance(this).registerReceiver(zoomReceiver,
				new IntentFilter("event_zoom_to_vehcle"));
	}
}
