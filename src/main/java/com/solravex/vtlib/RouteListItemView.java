/*
 * A list row that inflates list_item_route into itself at construction. It keeps its txtRouteName
 * TextView in routeNameView with the text color forced to white, and holds the owning
 * VehicleTrackerActivity.
 */
package com.solravex.vtlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List item view that shows a route name.
 */
class RouteListItemView extends LinearLayout {

	TextView routeNameView = null;
	String label;
	final VehicleTrackerActivity activity;

	public RouteListItemView(final VehicleTrackerActivity act, Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = act;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated layout as this LinearLayout's child.
		inflater.inflate(R.layout.list_item_route, this);
		routeNameView = findViewById(R.id.txtRouteName);
		routeNameView.setTextColor(Color.WHITE);

	}

}
