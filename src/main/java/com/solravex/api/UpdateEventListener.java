/*
 * Listens on UBct/update under the group's Firebase root. startFirebase attaches it once per root
 * and disconnect detaches it. Both added and changed children go to handleUpdate with their key as
 * the update type, so the existing children delivered on attach also trigger a setup timestamp
 * check.
 */
package com.solravex.api;

import android.util.Log;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;

class UpdateEventListener implements ChildEventListener {
    final SolraVexConnector owner;

    UpdateEventListener(SolraVexConnector connector) { owner = connector; }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        String updateType = dataSnapshot.getKey();
        Log.v("mUpdateEventListener", "onChildAdded dataSnapshot " + dataSnapshot + ",s " + s);
        owner.handleUpdate(updateType, dataSnapshot.getValue());
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        String updateType = dataSnapshot.getKey();
        owner.handleUpdate(updateType, dataSnapshot.getValue());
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
