/*
 * Shows one mixed list in which String entries become month headers and every other entry is cast
 * to Event and drawn as a card. The adapter never sorts or groups, so the caller's order decides
 * which events stand under which header. View types map one to one onto the two holder classes,
 * and binding splits on the holder class, which gives the same split.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.models.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lists events under month headers: a String item is a month header, an Event item a card in the
 * event's colours with its icon.
 */
public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view type ids that getItemViewType chooses between: 0 for a header row and 1
     * for an event card.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_EVENT = 1;

    /**
     * This is the caller's list itself, not a copy. It must hold only Strings and Events, because
     * anything else fails the cast in onBindViewHolder.
     */
    private ArrayList<Object> arrayList;
    private Context context;

    public EventsAdapter(ArrayList<Object> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the entry's class decides the type, so every entry that is not a String is treated
        // as an event.
        return arrayList.get(position) instanceof String ? TYPE_HEADER : TYPE_EVENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_month_header, parent, false);
            return new MonthHeader(view);
        }
        // Any view type other than TYPE_HEADER gets an event card.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_item, parent, false);
        return new EventItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MonthHeader) {
            ((MonthHeader) holder).tv_month.setText((String) arrayList.get(position));
        } else {
            Event event = (Event) arrayList.get(position);
            EventItem item = (EventItem) holder;
            // The timeline holds milliseconds since the epoch, which become Dates and are
            // formatted in the device's time zone.
            Date start = new Date(event.getEventTimeline().getStartDate());
            Date end = new Date(event.getEventTimeline().getEndDate());
            // The formatters are built again on each bind. The English locale keeps the digits and
            // the AM/PM marker in English whatever the device language.
            SimpleDateFormat day = new SimpleDateFormat("dd", Locale.ENGLISH);
            SimpleDateFormat time = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);

            // The colours and icon come from the Event itself, and getIcon has to return a
            // drawable resource id because it goes to setImageResource.
            item.left.setBackgroundColor(event.getLeftColor());
            item.right.setBackgroundColor(event.getRightColor());
            item.iv_icon.setImageResource(event.getIcon());
            // The day badge shows only the start's two-digit day of month.
            item.tv_day.setText(day.format(start));
            item.tv_title.setText(event.getTitle());
            // Both ends of the range carry their full date in 12-hour time. For example, a
            // two-hour morning event reads "dd-MM-yyyy 10:00 AM - dd-MM-yyyy 12:00 PM" with the
            // same date twice.
            item.tv_time.setText(time.format(start) + " - " + time.format(end));
            item.tv_venue.setText(event.getVenue());
            item.tv_description.setText(event.getDescription());
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the month text view of a header row.
     */
    private class MonthHeader extends RecyclerView.ViewHolder {

        TextView tv_month;

        MonthHeader(View view) {
            super(view);
            tv_month = view.findViewById(R.id.event_month);
        }
    }

    /**
     * Holds the card's two coloured side views, its icon and its text fields, each looked up once
     * per inflated row.
     */
    private class EventItem extends RecyclerView.ViewHolder {

        View left, right;
        ImageView iv_icon;
        TextView tv_day, tv_title, tv_time, tv_venue, tv_description;

        EventItem(View view) {
            super(view);
            left = view.findViewById(R.id.event_left);
            right = view.findViewById(R.id.event_right);
            iv_icon = view.findViewById(R.id.event_icon);
            tv_day = view.findViewById(R.id.event_day);
            tv_title = view.findViewById(R.id.event_title);
            tv_time = view.findViewById(R.id.event_time);
            tv_venue = view.findViewById(R.id.event_venue);
            tv_description = view.findViewById(R.id.event_description);
        }
    }
}
