/*
 * Shows a message list as a table in a RecyclerView, with a header row at position 0 and one
 * Message per later position, so data lookups use position - 1. Binding reformats the post date to
 * day-month, shortens the teacher's name for the subject cell, restyles the recycled cells and
 * attaches click listeners. A row tap opens SecureHMCDetailsActivity with the row's values plus
 * class and division from shared preferences. A tap on the download icon shows fragment_parent and
 * places an AttachmentFragment holding the attachment string into R.id.fragment_container.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.adapters;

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
import com.garnedor.intellinectsschool.cjmnaigaon.models.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageTableAdapter extends RecyclerView.Adapter {

    /**
     * Read on every bind and by getItemCount, so changes appear once the adapter is notified.
     */
    private List<Message> messageList;
    private Context context;
    /**
     * Made visible by an attachment tap; nothing in this adapter hides it again.
     */
    private LinearLayout fragment_parent;
    /**
     * View type codes produced by getItemViewType and branched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DATA = 1;

    /**
     * The context supplies colours, preferences and activity starts, and must be a
     * FragmentActivity for attachment taps to work.
     */
    public MessageTableAdapter(List<Message> messageList, Context context, LinearLayout fragment_parent){
        this.messageList = messageList;
        this.context = context;
        this.fragment_parent = fragment_parent;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_table_header, parent, false);
            viewHolder = new MessageHeader(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_table_layout, parent, false);
            viewHolder = new MessageItem(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header holders need no binding, so only message rows are filled in.
        if (holder instanceof MessageItem) {

            ((MessageItem) holder).tv_date.setGravity(Gravity.CENTER_HORIZONTAL);
            ((MessageItem) holder).tv_subject.setGravity(Gravity.CENTER_HORIZONTAL);
            ((MessageItem) holder).tv_details.setGravity(Gravity.START);
            ((MessageItem) holder).tv_date.setGravity(Gravity.CENTER_HORIZONTAL);
            // Position 0 is the header, so position 1 reads the first message; a list of two
            // messages gives positions 1 and 2 mapping to indexes 0 and 1.
            String dateString = messageList.get(position - 1).getPostDateGmt();
            String requiredFormat;
            // Parses a yyyy-MM-dd value and reformats it as day, dash, month, dropping the year.
            SimpleDateFormat currdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat reqdf = new SimpleDateFormat("dd-MM");
            Date date = null;
            try {
                date = currdf.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Typeface, padding, colours and backgrounds below are set on every bind because a
            // recycled holder may carry another row's styling.
            requiredFormat = reqdf.format(date);

            ((MessageItem) holder).tv_date.setText(requiredFormat);

            ((MessageItem) holder).tv_subject.setTypeface(null, Typeface.NORMAL);
            ((MessageItem) holder).tv_subject.setPadding(20, 20, 20, 20);
            ((MessageItem) holder).tv_subject.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            ((MessageItem) holder).tv_subject.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

            ((MessageItem) holder).tv_details.setTypeface(null, Typeface.NORMAL);
            ((MessageItem) holder).tv_details.setPadding(20, 20, 20, 20);
            ((MessageItem) holder).tv_details.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            ((MessageItem) holder).tv_details.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

            ((MessageItem) holder).tv_date.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            ((MessageItem) holder).tv_subject.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            ((MessageItem) holder).tv_details.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);
            ((MessageItem) holder).linearLayout.setBackgroundResource(R.drawable.secure_msg_table_cell_bg);

            ((MessageItem) holder).iv_download.setImageDrawable(Constants.DOWNLOAD_ICON);
            ((MessageItem) holder).iv_download.setRotation(0);

            String teacher_name;
            // Splits on single spaces; the first word is cut to its initial and joined to the
            // second word with a dot, and any further words are dropped, so "Ab Cd Ef" shows as
            // "A.Cd".
            String[] name_split = messageList.get(position - 1).getTeacher().split(" ");
            // A single-word name is shown unchanged.
            if (name_split.length > 1) {
                // Both branches attach the same listener with the full teacher name; only the text
                // in the subject cell differs.
                String f_name = name_split[0].substring(0, 1);
                String l_name = name_split[1];
                teacher_name = f_name + "." + l_name;
                ((MessageItem) holder).tv_subject.setText(teacher_name);
                ((MessageItem) holder).row_layout.setOnClickListener(new OnRowClick(requiredFormat, messageList.get(position - 1).getTeacher(),
                        messageList.get(position - 1).getPostContent(), messageList.get(position - 1).getImage()));
            } else {
                ((MessageItem) holder).tv_subject.setText(messageList.get(position - 1).getTeacher());
                ((MessageItem) holder).row_layout.setOnClickListener(new OnRowClick(requiredFormat, messageList.get(position - 1).getTeacher(),
                        messageList.get(position - 1).getPostContent(), messageList.get(position - 1).getImage()));
            }
            // The icon is shown and wired only when the image string is longer than two
            // characters; both branches set visibility so a recycled row does not keep a previous
            // icon.
            if (messageList.get(position-1).getImage().length() > 2) {
                ((MessageItem) holder).iv_download.setVisibility(View.VISIBLE);
                ((MessageItem) holder).iv_download.setOnClickListener(new downloadAttachments(messageList.get(position-1).getImage()));
            }
            else {
                ((MessageItem) holder).iv_download.setVisibility(View.GONE);
            }

            ((MessageItem) holder).tv_details.setText(messageList.get(position - 1).getPostContent());
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one item, so the header row is always shown.
        return messageList.size() + 1; // 1 added for header
    }

    @Override
    public int getItemViewType(int position) {
        return headerPosition(position) ? TYPE_HEADER : TYPE_DATA;
    }

    private boolean headerPosition(int position) {
        // Only the first position is a header; every other position maps to a list entry.
        return position == 0;
    }

    private class MessageHeader extends RecyclerView.ViewHolder {
        ImageView imageView;

        MessageHeader(View view) {
            super(view);
            // The header's attachment icon is tilted 35 degrees once, when the holder is created.
            imageView = view.findViewById(R.id.secure_msg_attachment_icon);
            imageView.setRotation(35);
        }
    }

    private class MessageItem extends RecyclerView.ViewHolder {
        TextView tv_date;
        TextView tv_subject;
        TextView tv_details;
        ImageView iv_download;
        LinearLayout linearLayout;
        LinearLayout row_layout;

        /**
         * Views are looked up once per holder and reused across binds; row_layout is the tap
         * target for the whole row.
         */
        MessageItem(View view) {
            super(view);
            tv_date = view.findViewById(R.id.hmc_date);
            tv_subject = view.findViewById(R.id.hmc_subject);
            tv_details = view.findViewById(R.id.hmc_details);
            iv_download = view.findViewById(R.id.hmc_download);
            linearLayout = view.findViewById(R.id.hmc_linear_layout);
            row_layout = view.findViewById(R.id.message_table_row);
        }
    }

    /**
     * Carries one row's values to the details screen. sent_by holds the full teacher name.
     */
    private class OnRowClick implements View.OnClickListener {
        /**
         * Values are fixed at bind time, so the details screen shows the row that was bound.
         */
        private String requiredFormat, sent_by, details, download;

        OnRowClick(String requiredFormat, String postTitle, String postContent, String image) {
            this.requiredFormat = requiredFormat;
            this.details = postContent;
            this.sent_by = postTitle;
            this.download = image;
        }

        @Override
        public void onClick(View view) {
            // Class and division are read when the row is tapped; a missing key gives null, which
            // the title text shows as "null".
            SharedPreferences sharedPreferences = context.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
            String student_std = sharedPreferences.getString("schoolClass", null);
            String student_div = sharedPreferences.getString("schoolDiv", null);
            Intent intent = new Intent(context, SecureHMCDetailsActivity.class);
            intent.putExtra("header", "Message Details");
            intent.putExtra("title", "Message for " + student_std + " - " + student_div);
            intent.putExtra("date", requiredFormat);
            intent.putExtra("details", details);
            intent.putExtra("sent_by", sent_by);
            intent.putExtra("attachments", download);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the attachment viewer for one row's image string.
     */
    private class downloadAttachments implements View.OnClickListener {
        String attachmentName;

        downloadAttachments(String attachmentString) {
            this.attachmentName = attachmentString;
        }

        @Override
        public void onClick(View v) {
            // The container is shown before the transaction so the fragment has a visible parent;
            // the cast needs the adapter's context to be a FragmentActivity, or it throws
            // ClassCastException.
            fragment_parent.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            AttachmentFragment attachmentFragment = new AttachmentFragment();
            bundle.putString("downloadAbles", attachmentName);
            attachmentFragment.setArguments(bundle);
            // replace swaps out any attachment fragment already in the container, so repeated taps
            // do not stack fragments.
            ft.replace(R.id.fragment_container, attachmentFragment);
            ft.commit();
        }
    }
}
