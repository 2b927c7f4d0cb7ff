/*
 * Lists the stored secure events grouped by month and offers swipe-to-refresh that fetches events
 * over the network. EventInit reads all secure events from EventDataSource and passes them to
 * createList. It shows the result through EventsAdapter, or shows the no-data layout when nothing
 * is built. createList sorts the events and produces a mixed list in which each month name is
 * followed by that month's events, each given one of three colour and icon sets in turn. A refresh
 * calls Network.getRefreshedEvents, and its callback runs EventInit again.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.garnedor.intellinectsschool.cjmnaigaon.DataCallback;
import com.garnedor.intellinectsschool.cjmnaigaon.Network;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.adapters.EventsAdapter;
import com.garnedor.intellinectsschool.cjmnaigaon.contentproviders.EventDataSource;
import com.garnedor.intellinectsschool.cjmnaigaon.models.Event;
import com.garnedor.intellinectsschool.cjmnaigaon.utils.Util;

import java.util.ArrayList;
import java.util.Collections;

public class SecureEventsActivity extends AppCompatActivity {
  RecyclerView recyclerView;
  RequestQueue requestQueue;
  RecyclerView.Adapter adapter;
  RecyclerView.LayoutManager layoutManager;
  TextView tv_header;
  SwipeRefreshLayout refreshLayout;
  LinearLayout nda_layout;

  /**
   * Holds the month name of the event createList handled last. It is overwritten on every
   * iteration.
   */
  String sMonth;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_secure_events);

    tv_header = findViewById(R.id.header_text);
    tv_header.setText(R.string.events);
    nda_layout = findViewById(R.id.no_data_available_layout);
    requestQueue = Volley.newRequestQueue(this);
    recyclerView = findViewById(R.id.events_recycler);
    refreshLayout = findViewById(R.id.event_refresh_layout);
    // This single layout manager instance is reused each time EventInit runs.
    layoutManager = new LinearLayoutManager(this);

    EventInit();
  }


  /**
   * Rebuilds the list from local storage and runs again after each refresh. An empty
   * result hides the list but leaves any earlier adapter attached.
   */
  private void EventInit() {
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);

    ArrayList<Event> eventArrayList = EventDataSource.getAllSecureEvents(this);
    ArrayList<Object> createdList = createList(eventArrayList);

    if (createdList.size() == 0) {
      recyclerView.setVisibility(View.GONE);
      nda_layout.setVisibility(View.VISIBLE);
    } else {
      recyclerView.setVisibility(View.VISIBLE);
      nda_layout.setVisibility(View.GONE);
      adapter = new EventsAdapter(createdList, this);
      recyclerView.setAdapter(adapter);
    }

    /* Swipe Refresh Layout Methods */

    /* During Progress */
    refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.white));
    refreshLayout.setColorSchemeColors(
        ContextCompat.getColor(this, R.color.colorPrimaryDark),
        ContextCompat.getColor(this, R.color.colorPrimaryDark),
        ContextCompat.getColor(this, R.color.colorPrimaryDark)
    );
    // Every EventInit run registers a new listener, which replaces the one set before.
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The spinner is stopped when the reply or its failure has come. The list is then reread
        // from storage, not from the response.
        Network.getRefreshedEvents(SecureEventsActivity.this, new DataCallback() {
          @Override
          public void onSuccess(@NonNull String response) {
            EventInit();
            refreshLayout.setRefreshing(false);
            // A reply of "error" still rebuilds the list and stops the spinner, but it shows no
            // toast.
            if (!response.equals("error"))
              Toast.makeText(SecureEventsActivity.this, "Refreshed", Toast.LENGTH_LONG).show();
          }
        });
      }
    });

  }

  /**
   * These are three parallel palettes indexed by the same count. createList uses indexes 0 to 2
   * only, so each array needs at least three entries. As instance field initialisers, they are set
   * when the activity is constructed, before onCreate runs.
   */
  int[] left_colors = new int[]{Color.parseColor("#322435"), Color.parseColor("#023a47"), Color.parseColor("#4c3000")};
  int[] right_colors = new int[]{Color.parseColor("#8a638f"), Color.parseColor("#0bc1f0"), Color.parseColor("#ffa200")};
  int[] icons = new int[]{R.drawable.logo1, R.drawable.logo2, R.drawable.logo3};

  /**
   * Sorts the given list in place by Event's natural order, so the caller's list is reordered too.
   * It then walks the list, adding a month name string before the first event of each month and
   * setting each event's colours and icon. The result mixes String and Event items, which
   * EventsAdapter receives as is.
   */
  public ArrayList<Object> createList(ArrayList<Event> listEvent) {

    Collections.sort(listEvent);

    ArrayList<Object> lstObj = new ArrayList<>();
    try {
      String month = "";
      int count = 0;

      for (int i = 0; i < listEvent.size(); i++) {

        long start_date = listEvent.get(i).getEventTimeline().getStartDate();
        String date_time = Util.getDateFromTimestamp(start_date);
        // The log labels read the parts as day, month, year. For example, "05-03-2024" gives final_d[1]
        // = "03", so getMonthFrom receives 2. Any failure jumps to the catch below, which returns
        // the items built so far.
        String final_d[] = date_time.split("-");
        sMonth = Util.getMonthFrom(Integer.parseInt(final_d[1]) - 1);
        Log.e("Month ", "Date " + final_d[0]);
        Log.e("Month ", "Month " + final_d[1] + " , Month : " + sMonth);
        Log.e("Month ", "Year " + final_d[2]);
        // The first event always opens a header, uses set 0 and leaves count at 1.
        if (month.equals("")) {
            month = sMonth;
            lstObj.add(sMonth);
            listEvent.get(i).setLeftColor(left_colors[count]);
            listEvent.get(i).setRightColor(right_colors[count]);
            listEvent.get(i).setIcon(icons[count]);
            count++;
            lstObj.add(listEvent.get(i));
        } else if (month.equals(sMonth)) {
          // Wraps the set index to 0 after set 2, so five events in one month get sets 0, 1, 2, 0
          // and 1.
          if (count > 2) count = 0;

          listEvent.get(i).setLeftColor(left_colors[count]);
          listEvent.get(i).setRightColor(right_colors[count]);
          Log.e("COUNT 2", String.valueOf(count));

          listEvent.get(i).setIcon(icons[count]);
          count++;

          lstObj.add(listEvent.get(i));
        } else {
          // A change of month name resets the cycle, adds the new name as a header and starts
          // again at set 0.
          count = 0;
          month = sMonth;
          lstObj.add(sMonth);
          listEvent.get(i).setLeftColor(left_colors[count]);
          listEvent.get(i).setRightColor(right_colors[count]);
          listEvent.get(i).setIcon(icons[count]);
          count++;
          lstObj.add(listEvent.get(i));
        }

      }
    } catch (Exception e) {
      Log.e("", "" + e.toString());
    }
    return lstObj;
  }

  public void BackToHome(View view) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

}
