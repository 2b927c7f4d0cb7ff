/*
 * One row of the vehicle selection list, built from the list_item_select_vehicle layout. The
 * constructor inflates the layout, keeps the route name, description, checkbox and alert button,
 * and attaches click listeners that receive this row. The listeners read driverId from the row,
 * and the adapter sets it after construction.
 */
package com.solravex.vtlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class VehicleItemView extends LinearLayout {
    final SelectVehiclesActivity activity;
    TextView routeNameView = null;
    TextView routeDescView = null;
    CheckBox checkBox = null;
    ImageView alertButton = null;
    String driverId;
    public VehicleItemView(SelectVehiclesActivity activity, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = activity;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root with attach set to true makes the inflated views children of
        // the row itself.
        layoutInflater.inflate(R.layout.list_item_select_vehicle, this, true);

        routeNameView = this.findViewById(R.id.txtRouteName);
        routeDescView = this.findViewById(R.id.txtRouteDesc);
        alertButton = this.findViewById(R.id.btnAlertSettings);
        checkBox = this.findViewById(R.id.chkSelect);
        checkBox.setOnClickListener(new VehicleCheckClickListener(this, activity));
        alertButton.setOnClickListener(new AlertSettingsClickListener(this, activity));
    }
}
