/*
 * Lists YouTube videos from an API response cached in shared preferences under "YT RESP"; this
 * screen makes no network request and has pull-to-refresh turned off. onCreate checks whether the
 * YouTube app package is installed, then calls youtubeInit. youtubeInit sets up the RecyclerView
 * and, when a cached response exists, passes it to getVideos. getVideos parses the response into
 * YoutubeVideo models and attaches a YoutubeVideosAdapter. onActivityResult handles a failed start
 * reported back by the standalone player for request code 1.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.adapters.YoutubeVideosAdapter;
import com.garnedor.intellinectsschool.cjmnaigaon.models.YoutubeVideo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeActivity extends AppCompatActivity {
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    SharedPreferences sharedPreferences;
    ArrayList<YoutubeVideo> arrayList;
    YoutubeVideosAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    /**
     * Result of the package check made in onCreate.
     */
    boolean installed;
    TextView tv_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        installed = appInstalledOrNot("com.google.android.youtube");
        youtubeInit();

    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, so reaching
     * the next line means the package is present.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private void youtubeInit() {
        sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
        refreshLayout = findViewById(R.id.yt_refresh);
        // The refresh gesture is disabled, so the list only ever shows what the cache holds.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.yt_videos_recycler);
        tv_header = findViewById(R.id.header_text);
        tv_header.setText(R.string.youtube);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The list must exist before getVideos appends entries to it.
        arrayList = new ArrayList<>();
        // Show the cached YouTube API response, if any
        if (sharedPreferences.getString("YT RESP", null) != null) {
            getVideos(sharedPreferences.getString("YT RESP", null));
        }
    }

    /**
     * The response needs an "items" array. Only items whose "id" object contains "videoId" become
     * entries; the others are skipped. Each entry's details come from the item's "snippet" object.
     */
    private void getVideos(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            JSONArray array = jsonObject.getJSONArray("items");
            Log.e("Array", array + " ");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                JSONObject video = object.getJSONObject("id");
                if (video.has("videoId")) {
                    JSONObject video_data = object.getJSONObject("snippet");
                    // The date is cut at the "T" and then split on hyphens. A publishedAt of the
                    // form yyyy-MM-ddThh:mm:ss therefore yields three parts, which the next line
                    // joins as dd-MM-yyyy.
                    String[] date = video_data.getString("publishedAt").substring(0, video_data.getString("publishedAt").indexOf("T")).split("-");
                    // Constructor arguments in order: the video id, the title, the default
                    // thumbnail URL, the reordered date and the description.
                    YoutubeVideo youtubeVideo = new YoutubeVideo(video.getString("videoId"), video_data.getString("title"), video_data.getJSONObject("thumbnails").getJSONObject("default").getString("url"), date[2] + "-" + date[1] + "-" + date[0], video_data.getString("description"));
                    arrayList.add(youtubeVideo);
                }
            }
        } catch (JSONException e) {
            // A JSONException stops parsing at the failing item. Entries added before it stay in
            // the list, and the adapter below is still set with them.
            e.printStackTrace();
        }
        adapter = new YoutubeVideosAdapter(arrayList, YoutubeActivity.this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // attempt to recover from a recoverable failure
        if (requestCode == 1 && resultCode != RESULT_OK) {
            YouTubeInitializationResult error = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
            if (error.isUserRecoverableError()) {
                // For a recoverable error, the library's own dialog is shown with request code 0;
                // any other error is shown as a long toast.
                error.getErrorDialog(this, 0).show();
            } else {
                String errormessage = "PLAYER ERROR!!" + error.toString();
                Toast.makeText(this, errormessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Public and taking a View, so a layout can bind it as a click handler; it goes back and then
     * finishes this activity.
     */
    public void BackToPrevious(View view) {
        onBackPressed();
        finish();
    }
}
