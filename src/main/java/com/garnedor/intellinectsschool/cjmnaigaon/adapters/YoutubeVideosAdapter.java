/*
 * Binds each YoutubeVideo of the caller's list to a row showing its title, date, description and a
 * thumbnail that Picasso fetches in the background. Each row's click listener is set once, when
 * the holder is made, and reads the current position at tap time, so a recycled row plays the
 * video it shows now. The Context passed in must be an Activity, because the player path casts it
 * to one.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.models.YoutubeVideo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists the school's videos. A tap plays the video in the YouTube player (request code 1, whose
 * errors YoutubeActivity handles), or in the browser when the YouTube app is not installed.
 */
public class YoutubeVideosAdapter extends RecyclerView.Adapter<YoutubeVideosAdapter.RecyclerViewHolder> {

    private static final String DEVELOPER_KEY = "YOUR_API_KEY";

    private ArrayList<YoutubeVideo> arrayList;
    private Context context;

    public YoutubeVideosAdapter(ArrayList<YoutubeVideo> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_video_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.tv_title.setText(arrayList.get(position).getTitle());
        holder.tv_date.setText(arrayList.get(position).getDate());
        holder.tv_description.setText(arrayList.get(position).getDescription());
        // Picasso loads the thumbnail address asynchronously into the row's image, using the
        // stored context.
        Picasso.with(context).load(arrayList.get(position).getThumbnail()).into(holder.iv_thumbnail);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * This asks the package manager for the YouTube app's package and treats NameNotFoundException
     * as absent. The check runs again on every tap.
     */
    private boolean youtubeInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title, tv_date, tv_description;
        ImageView iv_thumbnail;

        RecyclerViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.yt_title);
            tv_date = view.findViewById(R.id.yt_date);
            tv_description = view.findViewById(R.id.yt_description);
            iv_thumbnail = view.findViewById(R.id.yt_thumbnail);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's position at the moment of the tap, not
                    // the position it had when it was bound.
                    String videoId = arrayList.get(getAdapterPosition()).getVideoId();
                    if (youtubeInstalled()) {
                        // The standalone player needs an Activity to build its intent and return a
                        // result, and request code 1 marks that result.
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent((Activity) context, DEVELOPER_KEY, videoId);
                        ((Activity) context).startActivityForResult(intent, 1);
                    } else {
                        // Without the app, an ACTION_VIEW intent opens the video's watch page in
                        // whatever app handles web links.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
                    }
                }
            });
        }
    }
}
