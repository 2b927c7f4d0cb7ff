/*
 * Renders circulars as a table whose position 0 is a fixed header, followed by one row per
 * circular with its date, subject, details and an optional download icon. Because of the header,
 * getItemCount adds one and each data row reads circularList at position - 1. Tapping a row opens
 * SecureHMCDetailsActivity with that circular's fields and the student's class and division from
 * shared preferences. Tapping the download icon shows the given container and places an
 * AttachmentFragment in it with the attachment string. The download click casts the context to
 * FragmentActivity.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.AttachmentFragment;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SecureHMCDetailsActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.models.Circular;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CircularTableAdapter extends RecyclerView.Adapter {

    private List<Circular> circularList;
    private Context context;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DATA = 1;
    /**
     * Container for the attachment fragment; only the download click makes it visible here.
     */
    private LinearLayout fragment_parent;

    public CircularTableAdapter(List<Circular> circularList, Context context, LinearLayout fragment_parent) {
        this.circularList = circularList;
        this.context = context;
        this.fragment_parent = fragment_parent;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        View view;

        // Position 0 gets the header layout; every other position gets a data row.
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_table_header, parent, false);
            holder = new CircularHeader(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_table_layout, parent, false);
            holder = new CircularItem(view);
        }

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The header's content is fixed at creation, so only data rows are bound.
        if (holder instanceof CircularItem) {

            // The header shifts every index by one: adapter position 3 reads list index 2.
            String date = circularList.get(position - 1).getPostDate();
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM");
            Date parsedDate = null;
            try {
                // The date is shown as day-month with the year dropped; on a parse failure
                // parsedDate stays null and the line below falls back.
                parsedDate = originalFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A date that is not year-month-day (or none) is shown as it came.
            String requiredFormat = parsedDate != null ? targetFormat.format(parsedDate) : date;

            ((CircularItem) holder).tv_date.setGravity(Gravity.CENTER_HORIZONTAL);
            ((CircularItem) holder).tv_date.setText(requiredFormat);

            ((CircularItem) holder).tv_subject.setGravity(Gravity.START);
            ((CircularItem) holder).tv_subject.setTypeface(null, Typeface.NORMAL);
            ((CircularItem) holder).tv_subject.setPadding(20, 20, 20, 20);
            ((CircularItem) holder).tv_subject.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            ((CircularItem) holder).tv_subject.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

            ((CircularItem) holder).tv_details.setTypeface(null, Typeface.NORMAL);
            ((CircularItem) holder).tv_details.setPadding(20, 20, 20, 20);
            ((CircularItem) holder).tv_details.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            ((CircularItem) holder).tv_details.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));


            ((CircularItem) holder).tv_date.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            ((CircularItem) holder).tv_subject.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            ((CircularItem) holder).tv_details.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            ((CircularItem) holder).linearLayout.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);


            ((CircularItem) holder).iv_download.setImageDrawable(Constants.DOWNLOAD_ICON);
            ((CircularItem) holder).iv_download.setRotation(0);

            // An attachment string of two characters or fewer counts as none, and the icon is
            // hidden. The visibility is set either way because holders are recycled.
            if (circularList.get(position - 1).getPostAttachment().length() > 2) {
                ((CircularItem) holder).iv_download.setVisibility(View.VISIBLE);
                ((CircularItem) holder).iv_download.setOnClickListener(new downloadAttachments(circularList.get(position - 1).getPostAttachment()));
            } else {
                ((CircularItem) holder).iv_download.setVisibility(View.GONE);
            }


            ((CircularItem) holder).row_layout.setOnClickListener(new OnRowClick(requiredFormat,
                    circularList.get(position - 1).getPostTitle()
                    , circularList.get(position - 1).getPostContent()
                    , circularList.get(position - 1).getPostAttachment()));

            // The full content fills the details cell; the same text is passed to the detail
            // screen on a row tap.
            String data = circularList.get(position - 1).getPostContent();

            ((CircularItem) holder).tv_details.setText(data);

            // A title of two characters or fewer is replaced by "Circular N", where N is the
            // adapter position. Thanks to the header, the first circular reads "Circular 1".
            if (circularList.get(position - 1).getPostTitle().length() > 2) {
                ((CircularItem) holder).tv_subject.setText(circularList.get(position - 1).getPostTitle());
            } else {
                ((CircularItem) holder).tv_subject.setText("Circular " + holder.getAdapterPosition());

            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows the header row.
        return circularList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return headerPosition(position) ? TYPE_HEADER : TYPE_DATA;
    }

    private boolean headerPosition(int position) {
        return position == 0;
    }


    /**
     * Holds one data row's cells, looked up once and rebound on recycling.
     */
    private class CircularItem extends RecyclerView.ViewHolder {

        TextView tv_date, tv_subject, tv_details;
        ImageView iv_download;
        LinearLayout linearLayout, row_layout;

        CircularItem(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.hmc_date);
            tv_subject = itemView.findViewById(R.id.hmc_subject);
            tv_details = itemView.findViewById(R.id.hmc_details);
            iv_download = itemView.findViewById(R.id.hmc_download);
            linearLayout = itemView.findViewById(R.id.hmc_linear_layout);
            row_layout = itemView.findViewById(R.id.circular_table_row);
        }
    }

    /**
     * The header's icon is rotated 35 degrees once, when the holder is created.
     */
    private class CircularHeader extends RecyclerView.ViewHolder {

        ImageView imageView;

        CircularHeader(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.secure_circular_attachment_icon);
            imageView.setRotation(35);
        }
    }

    /**
     * Each icon gets its own listener carrying its circular's attachment string, so the string is
     * fixed when the row is bound.
     */
    private class downloadAttachments implements View.OnClickListener {

        String attachmentName;

        downloadAttachments(String attachmentString) {
            attachmentName = attachmentString;
        }

        @Override
        public void onClick(View view) {

            fragment_parent.setVisibility(View.VISIBLE);
            // Throws ClassCastException if the adapter was given a context that is not a
            // FragmentActivity.
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            AttachmentFragment fragment = new AttachmentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("downloadAbles", attachmentName);
            fragment.setArguments(bundle);
            // replace removes any AttachmentFragment already in the container, so only the latest
            // tapped circular's attachments show. commit applies it later on the main thread.
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Captures a circular's values at bind time; sent_by holds the post title and download the
     * attachment string.
     */
    private class OnRowClick implements View.OnClickListener {

        private String requiredFormat;
        private String details;
        private String sent_by;
        private String download;

        OnRowClick(String requiredFormat, String postTitle, String postContent, String postAttachment) {
            this.requiredFormat = requiredFormat;
            this.details = postContent;
            this.sent_by = postTitle;
            this.download = postAttachment;
        }

        @Override
        public void onClick(View v) {
            // Class and division are read on each tap; a missing key gives null, which the
            // concatenation below prints as "null".
            SharedPreferences sharedPreferences = context.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
            String student_std = sharedPreferences.getString("schoolClass", null);
            String student_div = sharedPreferences.getString("schoolDiv", null);
            Intent intent = new Intent(context, SecureHMCDetailsActivity.class);
            intent.putExtra("header", "Circular");
            intent.putExtra("title", "Circular for " + student_std + " - " + student_div);
            intent.putExtra("date", requiredFormat);
            intent.putExtra("details", details);
            intent.putExtra("sent_by", sent_by);
            intent.putExtra("attachments", download);
            context.startActivity(intent);
        }
    }
}
