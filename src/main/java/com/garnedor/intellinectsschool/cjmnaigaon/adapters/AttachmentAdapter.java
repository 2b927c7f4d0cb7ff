/*
 * Shows one row per attachment, lets the user download its file into a downloads folder on
 * external storage, and opens the file once it is there. onBindViewHolder takes the seventh
 * slash-separated segment of the attachment's file name as the local name. If that file already
 * exists the row offers Open; otherwise the download icon starts a DownloadAttachment task. The
 * task streams the URL into the file on a background thread and pushes percentages to the row's
 * progress bar. Back on the main thread it logs an analytics event and switches the row to Open or
 * back to the download icon. The context sits in a static field that every new adapter overwrites,
 * so running tasks use the adapter built last.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.fcm.GarnedorApp;
import com.garnedor.intellinectsschool.cjmnaigaon.models.Attachment;
import com.garnedor.intellinectsschool.cjmnaigaon.utils.OpenFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.RecyclerViewHolder> {

    private ArrayList<Attachment> arrayList;
    /**
     * Static so that the static DownloadAttachment task can reach it; shared by every instance,
     * and the latest constructor call wins.
     */
    private static Context context;

    /**
     * Created once when the class loads, from the application context, and shared by all download
     * tasks.
     */
    private static FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(GarnedorApp.getAppContext());

    public AttachmentAdapter(ArrayList<Attachment> attachments, Context context) {
        this.arrayList = attachments;
        AttachmentAdapter.context = context;
    }

    @Override
    public AttachmentAdapter.RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attachment_list_item, parent, false);
        return new AttachmentAdapter.RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AttachmentAdapter.RecyclerViewHolder holder, final int position) {

        // The label comes from the position, not the attachment, so position 0 reads "Attachment
        // 1".
        holder.tv_attachment_name.setText("Attachment " + (position + 1));

        Log.e("af", arrayList.get(position).getFileName());

        holder.iv_attachment_icon_left.setImageDrawable(arrayList.get(position).getIc_download_left());
        holder.iv_attachment_icon_left.setRotation(35);
        holder.iv_attachment_icon_right.setImageDrawable(arrayList.get(position).getIc_download_right());
        // A reused row may still show the bar of an earlier download, so each bind starts with it
        // hidden.
        holder.progressBar.setVisibility(View.GONE);

        final String[] file_name = arrayList.get(holder.getAdapterPosition()).getFileName().split("/");
        // The same path is rebuilt in doInBackground and onPostExecute, so all three must build it
        // the same way for the existence checks to agree with the written file.
        final File file = new File(Environment.getExternalStorageDirectory() + "/" + GarnedorApp.getAppContext().getString(R.string.app_name) + "/" + GarnedorApp.getAppContext().getString(R.string.downloads) + "/" + file_name[6]);

        // Whether the file is on disk decides whether the row offers Open or a download.
        if (file.exists()) {
            holder.iv_attachment_icon_right.setVisibility(View.GONE);
            Log.e("af", file_name[6] + " ");
            holder.tv_open.setVisibility(View.VISIBLE);
            holder.tv_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenFile.showFile(file_name[6], context);
                }
            });
        } else {
            // A reused row may still show the Open of the file it showed before
            holder.iv_attachment_icon_right.setVisibility(View.VISIBLE);
            holder.tv_open.setVisibility(View.GONE);
            holder.iv_attachment_icon_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Swaps the icon for a determinate 0–100 bar before the task starts, so the
                    // first progress update has a bar to fill.
                    holder.iv_attachment_icon_right.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setMax(100);
                    holder.progressBar.setEnabled(true);
                    holder.progressBar.setIndeterminate(false);

                    // The serial executor queues downloads, so a second tapped row waits until the
                    // first finishes. getAdapterPosition is read at tap time, so the URL belongs
                    // to the item the row shows now.
                    new DownloadAttachment(holder).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,arrayList.get(holder.getAdapterPosition()).getFileName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();

    }

    // Downloading file in background thread
    private static class DownloadAttachment extends AsyncTask<String, String, String> {

        RecyclerViewHolder holder;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
         */
        String[] fileName;

        DownloadAttachment(AttachmentAdapter.RecyclerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            // Stays null on success; otherwise it holds the exception text, and onPostExecute
            // branches on it.
            String msg = null;
            int count;
            InputStream input = null;
            OutputStream output = null;
            File file = null;
            try {
                URL url = new URL(f_url[0]);
                fileName = f_url[0].split("/");
                URLConnection connection = url.openConnection();
                // This connection only supplies the content length; url.openStream() below opens a
                // second connection for the body.
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lengthOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                file = new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name) + "/" + context.getString(R.string.downloads) + "/" + fileName[6]);
                // FileOutputStream creates or truncates the file. If the folder does not exist it
                // throws, and the catch block reports a failure.
                output = new FileOutputStream(file);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // The percentage is total*100/length in long arithmetic: 512000 of 1024000
                    // bytes gives 50. A length of 0 throws ArithmeticException and ends in the
                    // catch block. An unknown length of -1 gives negative values.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e));
                msg = String.valueOf(e);
                // Close what is open, and leave no part of the file to pass for the whole of it
                try {
                    // Each stream is closed only if it was opened; a failure while closing is
                    // dropped so that the deletion below still runs.
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
                // output is non-null only once the file was created, so only a file this task
                // opened is deleted.
                if (output != null) file.delete();
            }
            return msg;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            super.onProgressUpdate(progress);
            // Turns the string percentage published by doInBackground back into an int for the
            // bar.
            holder.progressBar.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            // Success only means no exception was thrown; the file check below decides what the
            // row shows.
            if (msg == null) {

                Bundle bundleFirebase = new Bundle();
                bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_ID, "AttachmentDownloadSuccess");
                bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "AttachmentDownloadSuccess");
                bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AttachmentDownloadSuccess");
                analytics.logEvent("AttachmentDownloadSuccess", bundleFirebase);
                // These settings are applied again after every event: collection on, 2000 ms
                // minimum session, 300000 ms (five minutes) session timeout.
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000);
                analytics.setSessionTimeoutDuration(300000);

                // Checks the file on disk rather than trusting the null message before the row
                // offers Open.
                File file = new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name) + "/" + context.getString(R.string.downloads) + "/" + fileName[6]);
                if (file.exists()) {
                    Toast.makeText(context, "File downloaded successfully", Toast.LENGTH_SHORT).show();
                    holder.progressBar.setVisibility(View.GONE);
                    holder.iv_attachment_icon_right.setVisibility(View.GONE);
                    // Makes the row look as onBindViewHolder shows an already downloaded file,
                    // with Open wired to the same name.
                    holder.tv_open.setVisibility(View.VISIBLE);
                    holder.tv_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenFile.showFile(fileName[6], context);
                        }
                    });
                } else {
                    Toast.makeText(context.getApplicationContext(), "File not downloaded.Please try again ", Toast.LENGTH_SHORT).show();
                    holder.progressBar.setVisibility(View.GONE);
                    holder.iv_attachment_icon_right.setVisibility(View.VISIBLE);
                }
            } else {

                Bundle bundleFirebase = new Bundle();
                bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_ID, "AttachmentDownloadFailed");
                bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "AttachmentDownloadFailed");
                bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AttachmentDownloadFailed");
                analytics.logEvent("AttachmentDownloadFailed", bundleFirebase);
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setMinimumSessionDuration(2000);
                analytics.setSessionTimeoutDuration(300000);

                // Any exception, including a bad URL or a missing folder, leads here and restores
                // the download icon so the user can try again.
                Toast.makeText(context.getApplicationContext(), "File not downloaded.Please try again ", Toast.LENGTH_SHORT).show();
                holder.progressBar.setVisibility(View.GONE);
                holder.iv_attachment_icon_right.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Looks up the row's views once, so binding and the download task both reuse them.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tv_attachment_name;
        ImageView iv_attachment_icon_left;
        public ImageView iv_attachment_icon_right;
        public TextView tv_open;
        public ProgressBar progressBar;

        RecyclerViewHolder(View view) {
            super(view);
            tv_attachment_name = view.findViewById(R.id.attachment_name);
            tv_open = view.findViewById(R.id.attachment_open);
            iv_attachment_icon_left = view.findViewById(R.id.attachment_icon);
            iv_attachment_icon_right = view.findViewById(R.id.download_icon);
            progressBar = view.findViewById(R.id.attachment_progress);
        }
    }
}
