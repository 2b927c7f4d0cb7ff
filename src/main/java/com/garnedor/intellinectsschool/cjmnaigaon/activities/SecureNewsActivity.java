/*
 * Lists news items read from the secure local database and shows a swipe-down hint only on the
 * first visit, tracked by an integer flag in shared preferences. NewsInit opens the data source,
 * builds the adapter from every stored item, attaches a refresh listener and closes the source
 * again. A swipe calls the network news fetch and, on success, runs NewsInit again, so views,
 * adapter and listener are all rebuilt from the refreshed local data.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.DataCallback;
import com.garnedor.intellinectsschool.cjmnaigaon.Network;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.adapters.NewsListAdapter;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.NewsDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.models.News;

import java.util.ArrayList;

public class SecureNewsActivity extends AppCompatActivity {

    RecyclerView recyclerView;

    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    TextView tv_header;
    SwipeRefreshLayout refreshLayout;
    LinearLayout linearLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_news);

        //Initializing all the views in the layout
        tv_header = findViewById(R.id.header_text);
        tv_header.setText(R.string.news);
        linearLayout = findViewById(R.id.fragment_swipe_down);
        SharedPreferences sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
        // A flag of 0, or no stored value, means the hint has not been shown yet; it is then set
        // to 1, so later visits take the else branch.
        if (sharedPreferences.getInt(Constants.SWIPE_NEWS, 0) == 0) {
            linearLayout.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(Constants.SWIPE_NEWS, 1);
            // apply() writes in the background, so the flag is already updated in memory for the
            // next launch.
            editor.apply();
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        NewsInit();
    }

    /**
     * Also called from the refresh callback, so every step here must be safe to repeat: it finds
     * the views again and replaces the layout manager, adapter and listener.
     */
    private void NewsInit() {
        //initialize views
        recyclerView = findViewById(R.id.news_recycler_view);
        refreshLayout = findViewById(R.id.news_refresh_layout);

        //for these views set the configuration
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that content changes do not alter its own size, so it can skip
        // measuring itself again.
        recyclerView.setHasFixedSize(true);

        // for getting the news get all the data from the secure database
        NewsDataSource newsDataSource = new NewsDataSource();
        // The source is opened before the read and closed at the end of this method, after the
        // listener is registered.
        newsDataSource.openSecure(this);
        ArrayList<News> news = newsDataSource.getAllSecureNews(this);
        adapter = new NewsListAdapter(news, SecureNewsActivity.this);
        recyclerView.setAdapter(adapter);

        // for fetching the updated news
        refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.white));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryDark), ContextCompat.getColor(this, R.color.colorPrimaryDark), ContextCompat.getColor(this, R.color.colorPrimaryDark));

        //refreshing the content when refreshLayout is swiped
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Network.getSecureNews(SecureNewsActivity.this, new DataCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Notifies the old adapter first; NewsInit then replaces it with one built
                        // from the reloaded data.
                        adapter.notifyDataSetChanged();
                        NewsInit();
                        // The spinner is stopped and the toast shown without checking the response
                        // text.
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(SecureNewsActivity.this, "Refreshed", Toast.LENGTH_LONG).show();
                    }
                });

            }
        });
        newsDataSource.closeSecure(this);
    }

    //returns back to previous cached activity
    public void BackToHome(View view) {
        onBackPressed();
        finish();
    }

    //hides the swipe down hint
    public void EndFragment(View view) {
        // Hides the one-time hint; the stored flag was already set in onCreate.
        linearLayout.setVisibility(View.GONE);
    }
}
