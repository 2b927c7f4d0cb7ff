/*
 * Reports a successful subscribe request by dismissing the activity's progress dialog before
 * showing a completion alert; the response body is ignored.
 */
package com.solravex.vtlib;

import com.android.volley.Response;
import com.solravex.ui.DialogHelper;

import org.json.JSONObject;

class SubscribeSuccessListener implements Response.Listener<JSONObject> {
    final SubscribeClickListener subscribeClick;

    SubscribeSuccessListener(SubscribeClickListener subscribeClick) {
        this.subscribeClick = subscribeClick;
    }

    public void onSubscribed(@SuppressWarnings("unused") JSONObject response) {
        subscribeClick.activity.dismissProgress();

        DialogHelper.showAlertDialog(subscribeClick.activity,
                subscribeClick.activity.getString(R.string.Done),
                subscribeClick.activity.getString(R.string.AlertSubscriptionSuccessful), 0, null);
    }

    /**
     * Volley calls this with the parsed JSON response, and the handling itself lives in
     * onSubscribed.
     */
    @Override
    public void onResponse(JSONObject response) {
        onSubscribed(response);
    }
}
