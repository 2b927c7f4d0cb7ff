/*
 * Shows a driver's route on a map so that a stop on it can be picked. onCreate loads the marker
 * icons, asks for the map asynchronously and reads the route type, route name and driver id from
 * the launching intent. onMapReady then installs the long-click and marker-click listeners and
 * registers a route data listener on the shared connector. It then fetches the route for that
 * driver and type, centres the camera on the first node and draws the route. Each route node is a
 * JSON object with lat and lng, and optionally type and tag. drawRoute turns the nodes into one
 * polyline plus markers, and markerIndexes maps each marker back to its node's position in
 * pathNodes.
 */
package com.solravex.vtlib;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StopSelectionActivity extends AppCompatActivity implements OnMapReadyCallback {
	private Button doneButton;
	GoogleMap map;
	private BitmapDescriptor startIcon;
	private BitmapDescriptor destIcon;
	private BitmapDescriptor pickupIcon;
	private BitmapDescriptor turnIcon;
	private TextView instructionsView;
	/**
	 * Raw list of JSONObject nodes. onMapReady replaces it with whatever getRoute returns, which
	 * drawRoute and moveCameraToStart check for null and emptiness.
	 */
	List pathNodes = new ArrayList();
	String driverId;
	private List cachedPoints = null;
	/**
	 * Item i is shown as checked when the map type is i + 1, so this order must follow the map's
	 * type numbering: normal 1, satellite 2, terrain 3, hybrid 4.
	 */
	private static final CharSequence[] mapTypeLabels = new CharSequence[] {
			"Road Map",
			"Satellite",
			"Terrain",
			"Hybrid" };

	/**
	 * Stays 0 unless the intent carries ExtraRouteType; the title treats 1 as drop and any other
	 * value as pickup.
	 */
	int routeType;
	private Polyline routePolyline;
	/**
	 * Maps each Marker to the Integer index of its node in pathNodes; renderNodes rebuilds it on
	 * every draw.
	 */
	HashMap markerIndexes = new HashMap();

	/**
	 * Joins the nodes' coordinates in list order into one clickable line. A node lacking lat or
	 * lng is skipped with a stack trace rather than aborting the line.
	 */
	private Polyline drawPolyline(List pathNodes, float width, int color) {
		PolylineOptions routeVisuals = new PolylineOptions();
		ArrayList latlng = new ArrayList();

		for (int i=0; i<pathNodes.size(); i++){
			JSONObject point = (JSONObject) pathNodes.get(i);
			double lat;
			double lng;
			try {
				lat = point.getDouble("lat");
				lng = point.getDouble("lng");
				latlng.add(new LatLng(lat, lng));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		routeVisuals.addAll(latlng);
		routeVisuals.width(width);
		routeVisuals.color(color);
		Polyline line = map.addPolyline(routeVisuals);
		line.setClickable(true);
		return line;
	}


	Marker selectedMarker;
	private List nodeMarkers;
	String selectedStopName;
	int selectedIndex;

	/**
	 * The node type picks icon and anchor: 1 is the start pin anchored at its bottom centre, 2 a
	 * centred turn icon with no title, 3 and 4 the pickup icon, and 5 the destination. Types 1, 3,
	 * 4 and 5 need a tag, which becomes the title; without a tag, and for a missing or other type,
	 * no marker is made. For example, [tagged start, turn, untagged pickup, tagged dest] yields
	 * three markers at indexes 0, 1 and 3.
	 */
	private List renderNodes(List path) {
		JSONObject point;
		double lat;
		double lng;
		int pointType;

		Log.v("RouteSelectionActivity", "renderNodes path "+path.toString());

		List markers = new ArrayList();
		// Replaced before the loop, so markers from an earlier draw are not left in the lookup.
		this.markerIndexes = new HashMap();
		for (int i=0; i<path.size(); i++){
			point = (JSONObject) path.get(i);
			try {
				lat = point.getDouble("lat");
				lng = point.getDouble("lng");


				if (point.has("type")) pointType = point.getInt("type");
				else pointType = 0;

				LatLng loc = new LatLng(lat, lng);
				Marker marker = null;
				String tag;
				if (point.has("tag")) tag= point.getString("tag");
				else tag = null;

				switch (pointType) {
					case 1:
						MarkerOptions opSrc = new MarkerOptions();
						if (tag != null) {
							opSrc.position(loc).
									anchor(0.5f, 1.0f).
									icon(startIcon).
									title(tag);
							marker = map.addMarker(opSrc);
						}
						break;

					case 2:
						MarkerOptions opVia = new MarkerOptions();
						opVia.position(loc).
								anchor(0.5f, 0.5f).
								icon(turnIcon);
						marker = map.addMarker(opVia);
						break;

					case 3:
					case 4:
						MarkerOptions opPickup = new MarkerOptions();
						if (tag != null) {
							opPickup.position(loc).
									anchor(0.5f, 0.5f).
									icon(pickupIcon).
									title(tag);
							marker = map.addMarker(opPickup);
						}
						break;

					case 5:
						MarkerOptions opDest = new MarkerOptions();
						if (tag != null) {
							opDest.position(loc).
									anchor(0.5f, 0.5f).
									icon(destIcon).
									title(tag);
							marker = map.addMarker(opDest);
						}
						break;

					default:
						break;
				}

				// Only markers actually added are recorded, so the list can be shorter than the
				// path and the stored indexes can skip values.
				if (marker!=null) {
					this.markerIndexes.put(marker, i);
					markers.add(marker);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return markers;
	}

	final void drawRoute() {

		// A null or empty route draws nothing and leaves routePolyline and nodeMarkers as they
		// were. A route drawn before is taken off the map first.
		if (pathNodes != null && pathNodes.size() > 0) {
			if (this.routePolyline != null) this.routePolyline.remove();
			if (this.nodeMarkers != null) for (Object marker : this.nodeMarkers) ((Marker) marker).remove();
			// Width 12, blue; the z-index of 100 draws it above any overlay with a lower z-index.
			this.routePolyline = this.drawPolyline(pathNodes, 12, Color.BLUE);
			this.routePolyline.setZIndex(100.0f);
			this.nodeMarkers = this.renderNodes(pathNodes);
		}
	}

	final void showMapTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Map Type");
		// Map type 0 (none) gives -1, which leaves no item checked.
		int selected = this.map.getMapType() - 1;
		builder.setSingleChoiceItems(mapTypeLabels, selected, new StopMapTypeDialogListener(this));

		// create an alert dialog
		AlertDialog alertD = builder.create();
		// Tapping outside dismisses the dialog with no change.
		alertD.setCanceledOnTouchOutside(true);
		alertD.show();
	}

	/**
	 * moveCamera centres on the first node at once, then animateCamera zooms to level 12 on the
	 * same point. If the first node lacks lat or lng, the camera stays where it is.
	 */
	final void moveCameraToStart() {
		if (pathNodes != null && pathNodes.size() != 0)
		{
			JSONObject start = (JSONObject) pathNodes.get(0);
			try {
				double lat = start.getDouble("lat");
				double lng = start.getDouble("lng");
				LatLng loc = new LatLng(lat, lng);
				this.map.moveCamera(CameraUpdateFactory.newLatLng(loc));
				this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 12f));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_point_selection);

		this.instructionsView = findViewById(R.id.txtInstructions);
		// Loaded before the map exists because renderNodes reads these fields.
		this.startIcon = BitmapDescriptorFactory.fromResource(R.drawable.bus_start);
		this.pickupIcon = BitmapDescriptorFactory.fromResource(R.drawable.pickup_drop_pin);
		this.destIcon = BitmapDescriptorFactory.fromResource(R.drawable.bus_dest);
		this.turnIcon = BitmapDescriptorFactory.fromResource(R.drawable.turn_pin);

		// Obtain the SupportMapFragment and get notified when the map is ready to be used.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// map stays null until onMapReady, so drawRoute, moveCameraToStart and showMapTypeDialog
		// must not run before it.
		mapFragment.getMapAsync(this);

		Intent intent_that_started_me = getIntent();
		if (intent_that_started_me.hasExtra("ExtraRouteType")) {
			this.routeType = intent_that_started_me.getIntExtra("ExtraRouteType", 1);
		}

		if (intent_that_started_me.hasExtra("ExtraRouteName")){
			String routeName = intent_that_started_me.getStringExtra("ExtraRouteName");
			String title;
			// For example, route name "North" with type 1 gives "North  (" + Drop text + ")"; the
			// span from index 5 to the end shrinks that suffix to half size.
			if (this.routeType == 1) title = routeName + "  (" + this.getString(R.string.Drop) + ")";
			else title = routeName + "  (" + this.getString(R.string.Pickup) + ")";
			SpannableString spanString = new SpannableString(title);
			spanString.setSpan(new RelativeSizeSpan(0.5f), routeName.length(), title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.setTitle(spanString);
		}

		// Left null when absent and passed to getRoute as it is.
		if (intent_that_started_me.hasExtra("ExtraDriverId")) this.driverId = intent_that_started_me.getStringExtra("ExtraDriverId");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.action_menu_select_route_point, menu);
		MenuItem item_done = menu.findItem(R.id.btnDone);
		// The done item's action view must be a Button, or this cast fails.
		doneButton = (Button) MenuItemCompat.getActionView(item_done);
		doneButton.setText(this.getString(R.string.Done));

		doneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.done, 0, 0, 0);
		doneButton.setBackgroundResource(R.drawable.btn_background);
		doneButton.setOnClickListener(new StopSelectedClickListener(this));

		return true;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.map = googleMap;
		this.map.setOnMapLongClickListener(new StopMapLongClickListener(this));
		this.map.setOnMarkerClickListener(new MarkerClickListener(this));
		// Registered before the first getRoute call, on the shared connector.
		VTLib.getSolraVex().setRouteListener(new StopSelectionDataListener(this));

		// Replaces the initial empty list and may be null; drawRoute then draws nothing.
		this.pathNodes = VTLib.getSolraVex().getRoute(this.driverId, this.routeType);
		this.moveCameraToStart();
		this.drawRoute();
	}
}
