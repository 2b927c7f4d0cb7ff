/*
 * Looks up the Learning Management facility in the local facility store and passes its link as the
 * "URL" extra to WebViewActivity. It then finishes itself, so back from the page skips this
 * screen, which shows nothing of its own.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.FacilityDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.models.FacilityDetails;

/**
 * Learning: opens the school's learning site, the link of its Learning Management facility.
 */
public class SecureLearningActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The store is opened only for this one lookup and is closed before the web view starts.
        FacilityDataSource facilityDataSource = new FacilityDataSource();
        facilityDataSource.open(this);
        // This relies on a facility stored under exactly this name, because the link is read from
        // whatever the lookup returns.
        FacilityDetails facilityDetails = facilityDataSource.getFacilityByName(this, "Learning Management");
        facilityDataSource.close(this);

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", facilityDetails.getLink());
        startActivity(intent);
        finish();
    }
}
