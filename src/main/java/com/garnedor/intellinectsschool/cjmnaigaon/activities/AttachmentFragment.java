/*
 * Shows a dialog listing attachments passed in as a JSON array string under the "downloadAbles"
 * argument. onCreateView parses that array, percent-decodes each entry as UTF-8 into an Attachment
 * with the shared attachment and download icons, and hands the list to an AttachmentAdapter on a
 * vertical RecyclerView. When the arguments are missing, the string does not parse, or the array
 * is empty, the no-data layout is shown instead of the list.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.adapters.AttachmentAdapter;
import com.garnedor.intellinectsschool.cjmnaigaon.models.Attachment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AttachmentFragment extends DialogFragment {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Filled in onCreateView before the adapter is built; the adapter receives this same list
     * instance.
     */
    ArrayList<Attachment> attachmentArrayList = new ArrayList<>();
    AttachmentAdapter attachmentAdapter;
    ImageView iv_no_data;
    LinearLayout da_layout, nda_layout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        View view = inflater.inflate(R.layout.fragment_attachment, container, false);


        recyclerView = view.findViewById(R.id.attachment_recycler_view);
        nda_layout = view.findViewById(R.id.no_data_available_layout);
        da_layout = view.findViewById(R.id.data_available_layout);
        iv_no_data = view.findViewById(R.id.no_data_img);
        // Multiplies the no-data image's pixels by colorPrimaryDark so it takes the app's theme
        // tint.
        iv_no_data.getDrawable().setColorFilter(
                ResourcesCompat.getColor(getContext().getResources(), R.color.colorPrimaryDark, null), PorterDuff.Mode.MULTIPLY);
        recyclerView.setHasFixedSize(true);
        // Created for every view, but attached to the RecyclerView only when there is at least one
        // attachment to show.
        layoutManager = new LinearLayoutManager(getContext());

        Bundle bundle = this.getArguments();
        if(bundle!=null)
        {

            if(bundle.getString("downloadAbles")!=null) {
                Log.e("DownloadAbles", bundle.getString("downloadAbles") + " ");
                JSONArray jsonArray = null;
                try {
                    // On a parse failure jsonArray stays null and the else branch below shows the
                    // no-data layout.
                    jsonArray = new JSONArray(bundle.getString("downloadAbles"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if(jsonArray!=null) {
                    if (jsonArray.length() > 0) {
                        Log.e("DownloadAbles", bundle.getString("downloadAbles"));
                        nda_layout.setVisibility(View.GONE);
                        da_layout.setVisibility(View.VISIBLE);


                        try {
                            Log.e("jsonArray", "" + jsonArray + jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Log.e("attachment", jsonArray.getString(i));

                                // Entries arrive percent-encoded; for example "report%20card.pdf"
                                // decodes to "report card.pdf", and any '+' also becomes a space.
                                String url = URLDecoder.decode(jsonArray.getString(i), "UTF-8");
                                Log.e("url", url);
                                Attachment attachment = new Attachment(url, Constants.ATTACHMENT_ICON, Constants.DOWNLOAD_ICON);
                                attachmentArrayList.add(attachment);
                            }
                        } catch (JSONException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        recyclerView.setLayoutManager(layoutManager);
                        attachmentAdapter = new AttachmentAdapter(attachmentArrayList, getContext());
                        recyclerView.setAdapter(attachmentAdapter);
                    } else {
                        // A valid but empty array, such as "[]", is treated like missing data.
                        nda_layout.setVisibility(View.VISIBLE);
                        da_layout.setVisibility(View.GONE);
                    }
                }
                else {
                    nda_layout.setVisibility(View.VISIBLE);
                    da_layout.setVisibility(View.GONE);
                }
            }

        }
        else
        {
            nda_layout.setVisibility(View.VISIBLE);
            da_layout.setVisibility(View.GONE);
        }

        return view;
    }



}
