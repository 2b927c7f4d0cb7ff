/*
 * Copies sixteen student profile fields from a JSON object into the app's private
 * SharedPreferences, sometimes under a renamed key (for example "bloodGroup" becomes
 * "blood_group").
 */
package com.garnedor.intellinectsschool.cjmnaigaon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureStudentProfileParser {

    /**
     * getString throws JSONException when a key is absent. That happens before apply is reached,
     * so one missing field means none of the fields is saved.
     */
    public void parseStudent(Context context, JSONObject jsonObject) throws JSONException {

        SharedPreferences prefs = context.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("gr_no", jsonObject.getString("gr_no"));
        editor.putString("roll_no", jsonObject.getString("roll_no"));
        editor.putString("blood_group", jsonObject.getString("bloodGroup"));
        editor.putString("class_id", jsonObject.getString("classId"));
        editor.putString("allergy", jsonObject.getString("allergy"));
        editor.putString("mother_name", jsonObject.getString("mother_name"));
        editor.putString("father_name", jsonObject.getString("father_name"));
        editor.putString("board", jsonObject.getString("board"));
        editor.putString("udise_no", jsonObject.getString("udiseNo"));
        editor.putString("garnedor_id", jsonObject.getString("intellinectId"));
        editor.putString("aadharCard", jsonObject.getString("aadharCard"));
        editor.putString("address", jsonObject.getString("address"));
        editor.putString("photo_url", jsonObject.getString("photo_url"));
        editor.putString("birth_date", jsonObject.getString("birthDate"));
        editor.putString("father_mobile", jsonObject.getString("father_mobile"));
        editor.putString("mother_mobile", jsonObject.getString("mother_mobile"));


        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }
}
