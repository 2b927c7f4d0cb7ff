/*
 * Lists a parent's children with name, class, division and a rounded picture. Tapping a row saves
 * that child's details into a private SharedPreferences file and sets loggedInFlag. It then makes
 * sure an app folder and a downloads subfolder exist on external storage, and starts
 * NewSecureLoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.NewSecureLoginActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.models.Child;
import com.garnedor.intellinectsschool.cjmnaigaon.utils.RoundImage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SelectChildRecyclerAdapter extends RecyclerView.Adapter<SelectChildRecyclerAdapter.RecyclerViewHolder> {

    /**
     * Shared with the caller, not copied; an adapter position indexes it both on bind and on tap.
     */
    private ArrayList<Child> arrayList = new ArrayList<>();

    private Context context;
    private FirebaseAnalytics analytics;

    public SelectChildRecyclerAdapter(ArrayList<Child> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context =  context;
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_list_item, parent, false);
        return new RecyclerViewHolder (view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {

        // All three labels are set on every bind, so a recycled holder never shows an earlier
        // child's text.
        holder.tv_child_name.setText(arrayList.get(position).getChild_name());
        holder.tv_child_class.setText(arrayList.get(position).getChild_class());
        holder.tv_child_division.setText(arrayList.get(position).getChild_division());
        Log.e("dp",arrayList.get(position).getChild_dp());
        // Picasso loads the picture asynchronously and applies RoundImage before showing it. A new
        // request on the same ImageView replaces the one a recycled holder had pending. A child
        // with no picture keeps the layout's own.
        if (!arrayList.get(position).getChild_dp().trim().equals("")) {
            Picasso.with(context)
                    .load(arrayList.get(position).getChild_dp())
                    .transform(new RoundImage())
                    .into(holder.iv_child_dp);
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The click listener is attached once, when the holder is created, so it must look up the
     * child through getAdapterPosition at tap time.
     */
    class RecyclerViewHolder extends  RecyclerView.ViewHolder {


        TextView tv_child_name , tv_child_class , tv_child_division  ;
        ImageView iv_child_dp;
        RecyclerViewHolder(View view) {
            super(view);
            tv_child_name = view.findViewById(R.id.child_name);
            tv_child_class = view.findViewById(R.id.child_class);
            tv_child_division = view.findViewById(R.id.child_div);
            iv_child_dp = view.findViewById(R.id.child_dp);

            view.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("Select child","Yes");

                    // Each field is read from the child at the row's current adapter position.
                    String sName = arrayList.get(getAdapterPosition()).getChild_name();
                    String sClass = arrayList.get(getAdapterPosition()).getChild_class();
                    String sDiv = arrayList.get(getAdapterPosition()).getChild_division();
                    String sID = arrayList.get(getAdapterPosition()).getId();
                    String sProfile = arrayList.get(getAdapterPosition()).getChild_dp();
                    String attendanceType = arrayList.get(getAdapterPosition()).getAttendanceType();
                    String schoolBoard = arrayList.get(getAdapterPosition()).getSchoolBoard();
                    String intellinectId = arrayList.get(getAdapterPosition()).getGarnedorID();

                    // Any reader of these values must open this same file name and use the same
                    // keys.
                    SharedPreferences pref = context.getSharedPreferences("Convent of Jesus & Mary HS App", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    // Takes the text before the first space, so "First Middle Last" gives "First".
                    // A name with no space is kept whole.
                    String fName = sName.split(" ")[0];

                    // Concatenating with "" stores a null field as the text "null" instead of a
                    // null value.
                    editor.putString("studName",""+fName);
                    editor.putString("sName", ""+sName);
                    editor.putString("schoolClass",""+sClass);
                    editor.putString("schoolDiv",""+sDiv);
                    editor.putString("studentId",""+sID);
                    editor.putString("studentProfile",""+sProfile);
                    editor.putString("attendanceType",""+attendanceType);
                    editor.putString("schoolBoard",""+schoolBoard);
                    editor.putString("intellinectId",""+intellinectId);
                    editor.putBoolean("loggedInFlag", true);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the activity started next can already read them.
                    editor.apply();

                    Intent i = new Intent(context, NewSecureLoginActivity.class);

                    createInternalDirectories();

                    // If NewSecureLoginActivity is already in the task, the activities above it
                    // are closed and it is brought forward rather than stacked again.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    context.startActivity (i);

                }
            });
        }

        /**
         * Creates the app folder at the external storage root, then a subfolder named by
         * R.string.downloads inside it. Each step is skipped when its folder already exists, and
         * mkdirs also creates any missing parents.
         */
        private void createInternalDirectories(){
            File f = new File(Environment.getExternalStorageDirectory(), "Convent of Jesus & Mary HS App");

            if (!f.exists()) {
                f.mkdirs();
            }

            // Built by string concatenation to the same path as f, so the subfolder lands inside
            // the folder made just above.
            File downloads = new File(Environment.getExternalStorageDirectory() + "/Convent of Jesus & Mary HS App", context.getString(R.string.downloads));

            if (!downloads.exists()) {
                downloads.mkdirs();
            }

            Log.e("Directories","Created");
        }
    }
}
