/*
 * Binds each News item of the caller's list to a news_list_item row with three text fields. The
 * adapter keeps the list it is given, so entries the caller adds or changes later appear once the
 * caller notifies the adapter.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.models.News;

import java.util.ArrayList;

/**
 * Lists news items: title, date and text.
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.RecyclerViewHolder> {

    /**
     * The caller's list is kept by reference, and its size is the row count.
     */
    private ArrayList<News> arrayList;
    private Context context;

    public NewsListAdapter(ArrayList<News> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The title, date and content are shown exactly as the News object returns them, so the
        // date appears in whatever text form the item holds.
        holder.tv_title.setText(arrayList.get(position).getTitle());
        holder.tv_date.setText(arrayList.get(position).getDate());
        holder.tv_content.setText(arrayList.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title, tv_date, tv_content;

        /**
         * The three views are found once per inflated row and reused each time RecyclerView
         * recycles it.
         */
        RecyclerViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.news_title);
            tv_date = view.findViewById(R.id.news_date);
            tv_content = view.findViewById(R.id.news_content);
        }
    }
}
