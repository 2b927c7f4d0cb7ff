/*
 * Live listener on the children of DLin, added by startLoginListening and removed by
 * stopLoginListening or disconnect. It forwards only changes to an existing station's login flag
 * to the connector's toggle listener. It ignores additions, removals and moves.
 */
package com.solravex.api;

import android.util.Log;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;

class LoginStateEventListener implements ChildEventListener {
    final SolraVexConnector owner;

    LoginStateEventListener(SolraVexConnector connector) {
        owner = connector;
    }

    /**
     * Initial flags come from InitialLoginListener, so added children are not forwarded here.
     */
    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s)   {
        String stationId = dataSnapshot.getKey();
        Boolean blnLoginState = dataSnapshot.getValue(Boolean.class);
        Log.v("SolraVexConnector", "mFirebaseVehiclesLoginStateListener onChildChanged "+ stationId +" blnLoginState "+ blnLoginState);
        // Checked on each change because stopLoginListening sets loginListener to null.
        if (owner.loginListener != null)
            owner.loginListener.onToggle(stationId, blnLoginState);
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
    }

    @Override
    public void onCancelled(FirebaseError firebaseError) {
    }
}
