/*
 * Lists events from the local event store in a RecyclerView, grouped under month headings, with an
 * empty-state image when there are none. fetchData reads the store, then createList sorts the
 * events, inserts a month name String before each run of events in a new month, and gives each
 * event one of three colour-and-icon sets in turn. Pulling down asks Network for fresh events and,
 * on success, reloads from the local store and stops the spinner.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.DataCallback;
import com.garnedor.intellinectsschool.cjmnaigaon.Network;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.adapters.EventsAdapter;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.EventDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.models.Event;
import com.garnedor.intellinectsschool.cjmnaigaon.utils.Util;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class EventsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<Event> arrayList;
    EventsAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Mixed list handed to EventsAdapter: String month names as headers, each followed by that
     * month's Event items.
     */
    ArrayList<Object> objects;
    String sMonth;
    LinearLayout linearLayout;
    ImageView iv_nda;
    TextView tv_header;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * left_colors, right_colors and icons are parallel arrays read at the same index; all three
     * must keep three entries because createList wraps that index after 2.
     */
    int[] left_colors = {Color.parseColor("#322435"), Color.parseColor("#023a47"),
            Color.parseColor("#4c3000")};
    int[] right_colors = { Color.parseColor("#8a638f"), Color.parseColor("#0bc1f0")
            , Color.parseColor("#ffa200")};

    int[] icons = {R.drawable.logo1, R.drawable.logo2, R.drawable.logo3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        linearLayout = findViewById(R.id.nda_layout);
        iv_nda = findViewById(R.id.nda_image);
        iv_nda.setImageDrawable(Constants.NDA_IMAGE);
        tv_header = findViewById(R.id.header_text);
        tv_header.setVisibility(View.VISIBLE);
        tv_header.setText(R.string.events);
        recyclerView = findViewById(R.id.events_recycler_layout);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The first load reads only the local store; the network is contacted only on a pull to
        // refresh.
        fetchData();

        swipeRefreshLayout = findViewById(R.id.events_refresh_layout);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setColorSchemeColors(ResourcesCompat.getColor(getResources(),R.color.colorPrimaryDark, null));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Network.getRefreshedEvents(EventsActivity.this, new DataCallback() {
                    @Override
                    public void onSuccess(@NotNull String json) {
                        // The callback's json is not read; the list is rebuilt from the local
                        // store instead.
                        fetchData();

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
    }

    private void fetchData()
    {
        // The source is opened before the read and closed right after it.
        EventDataSource eventDataSource = new EventDataSource();
        eventDataSource.open(this);
        arrayList = eventDataSource.getAllEvents(this);
        eventDataSource.close(this);

        // An empty store hides the list and shows the no-data layout.
        if(arrayList.size()>0) {
            objects = createList(arrayList);
            adapter = new EventsAdapter(objects, this);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }
        else
        {
            recyclerView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    public ArrayList<Object> createList(ArrayList<Event> listEvent) {
        // Sorts the caller's list in place by Event's own ordering, so arrayList is reordered too.
        Collections.sort(listEvent);

        ArrayList<Object> lstObj = new ArrayList<>();

        try {
        String month="";
        int count=0;
        for (int i = 0; i < listEvent.size(); i++) {
            long dateTime = listEvent.get(i).getEventTimeline().getStartDate();

            // The timestamp string is split on '-' and element 1 taken as the 1-based month; for
            // example a middle part "03" parses to 3 and getMonthFrom receives 2.
            String[] final_d = Util.getDateFromTimestamp(dateTime).split("-");
            sMonth = Util.getMonthFrom((Integer.parseInt(final_d[1])-1));
            Log.e("Month ", "Date " + final_d[0]);
            Log.e("Month ", "Month " + final_d[1] +" , Month : "+ sMonth);
            Log.e("Month ", "Year " + final_d[2]);

            // The first event always opens a heading, with style index 0.
            if (month.equals("")) {
                month = sMonth;
                lstObj.add(sMonth);
                listEvent.get(i).setLeftColor(left_colors[count]);
                listEvent.get(i).setRightColor(right_colors[count]);
                listEvent.get(i).setIcon(icons[count]);
                count=count+1;
                lstObj.add(listEvent.get(i));
            }
            else if(month.equals(sMonth)) {
                // Within a month the style index cycles 0, 1, 2, 0, ...: after the third event
                // count is 3 and is reset here before use.
                if(count>2)
                {
                    count=0;
                }
                listEvent.get(i).setLeftColor(left_colors[count]);
                listEvent.get(i).setRightColor(right_colors[count]);
                Log.e("COUNT 2",String.valueOf(count));
                listEvent.get(i).setIcon(icons[count]);
                count=count+1;
                lstObj.add(listEvent.get(i));
            }
            else
            {
                // A new month name starts a new heading and restarts the style cycle at 0.
                count=0;
                month = sMonth;
                lstObj.add(sMonth);
                listEvent.get(i).setLeftColor(left_colors[count]);
                listEvent.get(i).setRightColor(right_colors[count]);
                listEvent.get(i).setIcon(icons[count]);
                count=count+1;
                lstObj.add(listEvent.get(i));
            }
        }}
        catch (Exception e)
        {
            Log.e("",""+e.toString());
        }

        return lstObj;
    }

    /**
     * Click handler for the back control in the layout.
     */
    public void BackToPrevious(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
