/*
 * Lists news items read from the local NewsDataSource in a RecyclerView, or shows a placeholder
 * layout when there are none. Pulling down calls Network.getNews, and its success callback rereads
 * the local store. The list therefore shows whatever that call left in the store. A swipe hint is
 * shown the first time items exist, tracked by a Constants.SWIPE_NEWS flag in shared preferences,
 * and EndFragment hides it.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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

import org.jetbrains.annotations.NotNull;

public class NewsActivity extends AppCompatActivity {

    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    NewsListAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout linearLayout;
    ImageView iv_nda;
    ArrayList<News> arrayList;
    LinearLayout fragment_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        // Must be bound before newsInit, because the fetchNewsData call inside it may change this
        // layout's visibility.
        fragment_layout = findViewById(R.id.fragment_swipe_down);
        newsInit();
        fetchNewsData();
    }

    /**
     * Binds every view fetchNewsData touches, loads the list once, and wires pull-to-refresh.
     */
    private void newsInit() {
        TextView tv_header = findViewById(R.id.header_text);
        tv_header.setText(R.string.news);
        tv_header.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.news_refresh_layout);
        layoutManager = new LinearLayoutManager(this);
        swipeRefreshLayout = findViewById(R.id.news_swipe_layout);
        swipeRefreshLayout.setColorSchemeColors(ResourcesCompat.getColor(getResources(),R.color.colorPrimaryDark, null));
        linearLayout = findViewById(R.id.nda_layout);
        iv_nda = findViewById(R.id.nda_image);
        iv_nda.setImageDrawable(Constants.NDA_IMAGE);
        // This load needs recyclerView, linearLayout and layoutManager, which are assigned above;
        // calling it before them would dereference unassigned fields.
        fetchNewsData();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Network.getNews(NewsActivity.this, new DataCallback() {
                    @Override
                    public void onSuccess(@NotNull String response) {
                        // The response text is not read here; the list is rebuilt from the local
                        // store.
                        NewsActivity.this.fetchNewsData();
                        // Stops the spinner and shows the toast only while a refresh is actually
                        // in progress.
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(NewsActivity.this,"Refreshed",Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the data source, copies all rows, closes it, then chooses which view to show.
     */
    private void fetchNewsData() {
        NewsDataSource newsDataSource = new NewsDataSource();
        newsDataSource.open(this);
        arrayList = newsDataSource.getAllNews(this);
        newsDataSource.close(this);
        if(arrayList.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            SharedPreferences sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App",MODE_PRIVATE);
            // A value of 0 means the hint has never been shown; it is set to 1 at once, so the
            // hint appears on only one load that has items.
            int showFragment = sharedPreferences.getInt(Constants.SWIPE_NEWS,0);
            if(showFragment == 0){
                fragment_layout.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(Constants.SWIPE_NEWS,1);
                editor.apply();
            }else {
                linearLayout.setVisibility(View.GONE);
            }
            // A new adapter is built on each load, replacing the previous list.
            adapter = new NewsListAdapter(arrayList,NewsActivity.this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }else {
            recyclerView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    public void BackToPrevious(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishing after super ends this screen whether back comes from the system or from
        // BackToPrevious.
        finish();
    }

    /**
     * Hides the swipe hint; the stored flag already keeps it from returning on later loads.
     */
    public void EndFragment(View view) {
        fragment_layout.setVisibility(View.GONE);
    }
}
