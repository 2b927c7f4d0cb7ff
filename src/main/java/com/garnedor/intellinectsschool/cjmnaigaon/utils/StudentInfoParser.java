/*
 * Stores what a login response carries. It first maps the response with Gson to pull user identity
 * and role fields into SharedPreferences together with the given password. It then parses the same
 * text as a JSONObject to save facility details through FacilityDataSource, the childData array as
 * text, and the school ID, and puts the term-end and current dates into static Constants fields.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.FacilityDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.models.LoginResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentInfoParser {

    /**
     * Used for every SharedPreferences lookup and passed to FacilityDataSource.
     */
    private Context context;

    public StudentInfoParser(Context context) {
        this.context = context;
    }

    public void parseStudentData(String response, String pass) {

        Gson gson = new Gson();
        // Gson parse errors are unchecked and are not caught by the try block below.
        LoginResponse parsedObject = gson.fromJson(response, LoginResponse.class);
        SharedPreferences prefs = context.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        // Each value is written with its own editor and apply. The user id is stored twice, as a
        // string here and as a long under key_of_uid.
        prefs.edit().putString("key_of_username", ""+parsedObject.getUser().getId()).apply();
        prefs.edit().putString("key_of_user_display_name", parsedObject.getUser().getDisplayName()).apply();
        prefs.edit().putString("key_of_password", pass).apply();
        prefs.edit().putBoolean("key_of_guardian", parsedObject.getUser().isGuardian()).apply();
        prefs.edit().putBoolean("key_of_student", parsedObject.getUser().isStudent()).apply();
        prefs.edit().putString("key_of_role", parsedObject.getUser().getRole()).apply();
        prefs.edit().putLong("key_of_uid", parsedObject.getUser().getId()).apply();

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);

            /*-----------------------saving Facility data -------------------------*/
            JSONArray facility_details_array = jsonObject.getJSONArray("facility_details");
            // The data source is opened before the facility array is written and closed
            // afterwards.
            FacilityDataSource facilityDataSource = new FacilityDataSource();
            facilityDataSource.open(context);
            facilityDataSource.setFacilityData(facility_details_array, context);
            facilityDataSource.close(context);
            /*-----------------------saving Facility data end --------------------*/

            JSONArray jsonArray = jsonObject.getJSONArray("childData");

            // Concatenating with "" stores the array's JSON text.
            prefs.edit().putString("childData", "" + jsonArray).apply();

            String schoolID = jsonObject.getString("schoolID");
            String termEndDate = String.valueOf(jsonObject.getString("termEndDate"));
            // get plus String.valueOf turns a non-string value, such as a number, into text; a
            // missing key still throws.
            String currentDate = String.valueOf(jsonObject.get("currentDate"));


            Constants.TERM_END_DATE = termEndDate;
            Constants.CURRENT_DATE = currentDate;

            Log.e("School ID", schoolID + "");
            Log.e("END DATE", termEndDate + "");
            Log.e("CURRENT DATE", currentDate + "");


            // This is the same preferences file as prefs above; the school ID is saved under two
            // keys.
            SharedPreferences sharedPreferences = context.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("school_id", schoolID);
            editor.putString("key_of_school_id", schoolID);
            editor.apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
