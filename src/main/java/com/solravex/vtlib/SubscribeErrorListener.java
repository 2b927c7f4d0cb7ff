/*
 * Reports a failed subscribe request by showing a network error alert on the activity, then
 * dismissing its progress dialog; the error's details are not used.
 */
package com.solravex.vtlib;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solravex.ui.DialogHelper;

class SubscribeErrorListener implements Response.ErrorListener {
    /**
     * Gives access to the activity that started the request.
     */
    final SubscribeClickListener subscribeClick;

    SubscribeErrorListener(SubscribeClickListener subscribeClick) {
        this.subscribeClick = subscribeClick;
    }

    @Override
    public void onErrorResponse(@SuppressWarnings("unused") VolleyError error) {
        DialogHelper.showAlertDialog(subscribeClick.activity,
                subscribeClick.activity.getString(R.string.NetworkError),
                subscribeClick.activity.getString(R.string.AlertSubscriptionFailed), 0, null);
        subscribeClick.activity.dismissProgress();
    }
}
