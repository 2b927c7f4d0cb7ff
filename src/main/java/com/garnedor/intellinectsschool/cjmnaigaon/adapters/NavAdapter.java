/*
 * Builds the navigation drawer's rows and keeps exactly one of them highlighted with a dark
 * background, white text and the white icon. The holder that carries the highlight is kept in
 * prevHolder, so each new highlight can reset the last one back to white with black text and the
 * normal icon. Row 0 takes the highlight whenever it is bound. A tap moves the highlight, closes
 * the drawer and, after a short delay, either hands the row's text to IntentManager or, for any
 * row other than "home", shows the fragment container and puts a SelectChildFragment in it.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.HomeActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SelectChildFragment;
import com.garnedor.intellinectsschool.cjmnaigaon.models.NavItems;
import com.garnedor.intellinectsschool.cjmnaigaon.utils.IntentManager;

import java.util.ArrayList;

public class NavAdapter extends RecyclerView.Adapter<NavAdapter.RecyclerViewHolder> {

    private ArrayList<NavItems> arrayList = new ArrayList<>();
    private Context context;
    private DrawerLayout drawerLayout;
    /**
     * Adapter position of the highlighted row, written when row 0 is bound and on every tap.
     */
    private int prevPos;
    /**
     * Holder now showing the highlight, so the next highlight can clear it; null until row 0 is
     * bound or a row is tapped.
     */
    private RecyclerViewHolder prevHolder = null;
    private LinearLayout sc_frag_container_parent;
    /**
     * When 1, a tap launches by the row's text through IntentManager; any other value takes the
     * select-child fragment path.
     */
    private int drawerCheck ;


    /**
     * The list is kept by reference, so row count and row content follow the caller's list.
     * context must be a HomeActivity when drawerCheck is not 1, because the tap handler casts it
     * to get the fragment manager.
     */
    public NavAdapter(ArrayList<NavItems> arrayList, Context context, DrawerLayout drawerLayout, int drawerCheck, LinearLayout sc_frag_container_parent) {
        this.arrayList = arrayList;
        this.context = context;
        this.drawerLayout = drawerLayout;
        this.drawerCheck = drawerCheck;
        this.sc_frag_container_parent = sc_frag_container_parent;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nav_item_layout, parent, false);
        return new RecyclerViewHolder(view, context, arrayList);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // Row 0 counts as the default selection each time it is bound. Every other row is drawn
        // plain, which also clears any highlight a recycled holder still carries from an earlier
        // row.
        if (position == 0) {
            // A holder scrolled away and recycled has no position: there is nothing to reset
            if (prevHolder != null && prevHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                prevHolder.linearLayout.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
                prevHolder.textView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
                prevHolder.textView.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.getResources(), arrayList.get(prevHolder.getAdapterPosition()).getNav_drawable(), null), null, null, null);
            }
            holder.linearLayout.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimaryDark, null));
            holder.textView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.getResources(), arrayList.get(holder.getAdapterPosition()).getNav_drawableWhite(), null), null, null, null);
            prevHolder = holder;
            prevPos = holder.getAdapterPosition();
        } else {
            holder.linearLayout.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            holder.textView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.getResources(), arrayList.get(holder.getAdapterPosition()).getNav_drawable(), null), null, null, null);

        }

        // This text is both the label and the key that the tap handler later acts on.
        holder.textView.setText(arrayList.get(position).getNav_text());

        // A new listener is made on each bind and captures this holder. It reads
        // getAdapterPosition at tap time, so it uses the row's current position rather than the
        // bind-time value.
        holder.linearLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight is set on the tapped row first, and the previous row, if another,
                // is reset after.
                holder.linearLayout.setBackgroundColor(ResourcesCompat.getColor(context.getResources(),R.color.colorPrimaryDark,null));
                holder.textView.setTextColor(ResourcesCompat.getColor(context.getResources(),R.color.white,null));
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.getResources(),arrayList.get(holder.getAdapterPosition()).getNav_drawableWhite(),null),null,null,null);

                // Skipping the reset when the tapped row already holds the highlight stops it from
                // being undone right after it was set.
                if(prevHolder != null && prevHolder != holder && prevHolder.getAdapterPosition() != RecyclerView.NO_POSITION){
                    prevHolder.linearLayout.setBackgroundColor(ResourcesCompat.getColor(context.getResources(),R.color.white,null));
                    prevHolder.textView.setTextColor(ResourcesCompat.getColor(context.getResources(),R.color.black,null));
                    prevHolder.textView.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.getResources(),arrayList.get(prevHolder.getAdapterPosition()).getNav_drawable(),null),null,null,null);
                }
                prevPos = holder.getAdapterPosition();
                prevHolder = holder;
                drawerLayout.closeDrawers();
                // Act on the selection once the drawer has had time to close
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // For example, with drawerCheck 0, a row reading "Home" or "HOME" only
                        // closes the drawer, while any other label opens the select-child screen.
                        if (drawerCheck == 1) {
                            IntentManager intentManager = new IntentManager();
                            intentManager.LaunchIntent(context, holder.textView.getText().toString());
                        } else {
                            if (holder.textView.getText().toString().equalsIgnoreCase("home")) {
                                drawerLayout.closeDrawers();
                            } else {
                                drawerLayout.closeDrawers();
                                sc_frag_container_parent.setVisibility(View.VISIBLE);
                                // This cast throws ClassCastException if the adapter was built
                                // with any other kind of context.
                                FragmentManager fragmentManager = ((HomeActivity) context).getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                SelectChildFragment selectChildFragment = new SelectChildFragment();
                                // replace removes whatever fragment the container already holds,
                                // so repeated taps never stack copies.
                                fragmentTransaction.replace(R.id.sc_frag_container, selectChildFragment);
                                fragmentTransaction.commit();
                            }
                        }
                    }
                }, 210);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the title and row layout once per holder, so binds do not repeat findViewById.
     */
    class RecyclerViewHolder extends  RecyclerView.ViewHolder {

        ArrayList<NavItems> list = new ArrayList<>();
        Context ctx;
        TextView textView;
        LinearLayout linearLayout;
        RecyclerViewHolder(View itemView, Context ctx, ArrayList<NavItems> list) {
            super(itemView);
            this.list = list;
            this.ctx = ctx;
            textView = itemView.findViewById(R.id.nav_title);
            linearLayout = itemView.findViewById(R.id.nav_layout);
        }

   }
}
