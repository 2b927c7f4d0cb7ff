/*
 * One-shot reader of the DLin node, registered by startLoginListening: it passes each station's
 * current login flag to the connector's toggle listener, then unregisters itself.
 */
package com.solravex.api;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.HashMap;
import java.util.Set;

class InitialLoginListener implements ValueEventListener {
    final SolraVexConnector owner;

    InitialLoginListener(SolraVexConnector connector) {
        owner = connector;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A missing node gives null, and then nothing is forwarded.
        HashMap<String, Boolean> hashLogin = dataSnapshot.getValue(HashMap.class);
        if (hashLogin != null)   {
            Set set = hashLogin.keySet();
            for (Object aSet : set) {
                String stationId = (String) aSet;
                Boolean val = hashLogin.get(stationId);
                // loginListener can be null here if stopLoginListening ran before this snapshot
                // arrived.
                if (owner.loginListener != null)
                    owner.loginListener.onToggle(stationId, val);
            }
        }
        // Runs whether or not any entries were forwarded.
        owner.firebase.child("DLin").removeEventListener(this);
    }

    @Override
    public void onCancelled(FirebaseError firebaseError) {
    }
}
