/*
 * Keeps the activity's search query and filtered vehicle list in step with text typed into a
 * search view, then refreshes the list adapter.
 */
package com.solravex.vtlib;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final SelectVehiclesActivity activity;

    SearchQueryListener(SelectVehiclesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the search view's default behaviour.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        activity.query = query;

        // An empty query shows the full vehicle list again
        if(query.length() > 0)
            activity.filterVehicles(query);
        else
            activity.filteredVehicles = activity.vehicles;

        // Redraws the list after either branch has set filteredVehicles.
        activity.adapter.notifyDataSetChanged();

        return false;
    }
}
