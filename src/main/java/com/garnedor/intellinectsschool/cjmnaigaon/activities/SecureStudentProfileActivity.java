/*
 * Shows one student's profile. profileInit copies the name, class and division, roll and GR
 * numbers, and photo address from the app's preference file into the header views. It then calls
 * tabSetup, which puts three fragments (attendance, profile data, academics) in a ViewPager tied
 * to a TabLayout. Each tab carries an inflated custom view whose icon a selection listener draws
 * black for the selected page and white for the others. The icon arrays are indexed by the page
 * order set in setupViewPager. Leaving by either back path sets Constants.ATTENDANCE_CHECK to 0,
 * the flag StudentProfileAttendanceFragment reads when deciding whether to build its rows.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.Constants;
import com.garnedor.intellinectsschool.cjmnaigaon.R;
import com.garnedor.intellinectsschool.cjmnaigaon.adapters.ViewPagerAdapter;
import com.garnedor.intellinectsschool.cjmnaigaon.utils.RoundImage;
import com.squareup.picasso.Picasso;

public class SecureStudentProfileActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    TextView tv_header, tv_class, tv_roll_no, tv_gr_no;
    ViewPager viewPager;
    TabLayout tabLayout;
    ViewPagerAdapter viewPagerAdapter;
    /**
     * White icons mark unselected tabs. Index i belongs to page i as added in setupViewPager, so
     * both arrays need one entry per page in that same order, or the lookups in tabSetup and the
     * listener go out of bounds.
     */
    int[] tab_icons_white = {
            R.drawable.ic_attendance_white,
            R.drawable.ic_profile_student_white,
            R.drawable.ic_evaluation_white
    };
    /**
     * Black icons mark the selected tab, with the same indexing as tab_icons_white.
     */
    int[] tab_icons_black = {
            R.drawable.ic_attendance_black,
            R.drawable.ic_profile_student_black,
            R.drawable.ic_evaluation_black
    };

    ImageView circleImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_student_profile);
        profileInit();
    }

    @SuppressLint("SetTextI18n")
    private void profileInit() {
        // Both handles name the same preference file in the same mode, so reads through either one
        // see the same stored values.
        sharedPreferences = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
        SharedPreferences sharedPreferences1 = getSharedPreferences("Convent of Jesus & Mary HS App", MODE_PRIVATE);
        tv_header = findViewById(R.id.header_text);
        tv_class = findViewById(R.id.tv_student_profile_class);
        tv_roll_no = findViewById(R.id.tv_student_profile_roll_no);
        tv_gr_no = findViewById(R.id.tv_student_profile_gr_no);
        // Each text view is filled only when its stored value is not null, not a single space and
        // not empty; otherwise the layout's own text stays. For example, an sName of " " leaves
        // the header unchanged.
        if (sharedPreferences.getString("sName", null) != null && !sharedPreferences.getString("sName", null).equals(" ") && !sharedPreferences.getString("sName", null).equals("")) {
            tv_header.setText(sharedPreferences.getString("sName", null));
        }

        if (sharedPreferences.getString("schoolClass", null) != null && !sharedPreferences.getString("schoolClass", null).equals(" ") && !sharedPreferences.getString("schoolClass", null).equals("")) {
            // Only schoolClass is checked here; schoolDiv is appended as read, empty when none is
            // stored. Example: class "5" and division "B" give "Class: 5 - B".
            tv_class.setText("Class: " + sharedPreferences.getString("schoolClass", null) + " - " + sharedPreferences.getString("schoolDiv", ""));
        }

        if (sharedPreferences1.getString("roll_no", null) != null && !sharedPreferences1.getString("roll_no", null).equals(" ") && !sharedPreferences1.getString("roll_no", null).equals("")) {
            tv_roll_no.setText("Roll No.: " + sharedPreferences1.getString("roll_no", null));
        }

        if (sharedPreferences1.getString("gr_no", null) != null && !sharedPreferences1.getString("gr_no", null).equals(" ") && !sharedPreferences1.getString("gr_no", null).equals("")) {
            tv_gr_no.setText("Gr No.: " + sharedPreferences1.getString("gr_no", null));
        }

        circleImageView = findViewById(R.id.student_profile_dp);
        // The image address comes from the same preference file, and RoundImage is applied before
        // the picture reaches the view. Like the fields above, an empty address keeps the layout's
        // own picture.
        if (sharedPreferences.getString("studentProfile", null) != null && !sharedPreferences.getString("studentProfile", null).trim().equals("")) {
            Picasso.with(this).load(sharedPreferences.getString("studentProfile", null))
                    .transform(new RoundImage()).into(circleImageView);
        }

        // The adapter must exist before tabSetup, because setupViewPager adds the fragments to
        // this field.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        tabSetup();
    }

    /**
     * The order of the addFragments calls fixes the page positions: 0 attendance, 1 profile data,
     * 2 academics. These positions index the icon arrays and the listener's switch cases. Titles
     * are null, so each tab shows only the custom icon view set in tabSetup.
     */
    private void setupViewPager(ViewPager viewPager) {
        StudentProfileAttendanceFragment studentProfileAttendanceFragment = new StudentProfileAttendanceFragment();
        StudentProfileDataFragment studentProfileDataFragment = new StudentProfileDataFragment();
        StudentProfileAcademicsFragment studentProfileAcademicsFragment = new StudentProfileAcademicsFragment();
        viewPagerAdapter.addFragments(studentProfileAttendanceFragment, null);
        viewPagerAdapter.addFragments(studentProfileDataFragment, null);
        viewPagerAdapter.addFragments(studentProfileAcademicsFragment, null);
        viewPager.setAdapter(viewPagerAdapter);
    }

    public void tabSetup() {
        viewPager = findViewById(R.id.student_profile_viewpager);
        // The pager gets its adapter before setupWithViewPager, so the tab layout creates one tab
        // per page, three here, and the loop below finds them.
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.student_profile_tab_layout);
        assert tabLayout != null;
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets its own inflated custom_tab_layout. Tab 0 starts with the black icon
        // because the pager opens on page 0, and tabs 1 and 2 start white.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // attachToRoot is false because the view is handed to the tab through setCustomView
            // instead of being added to tabLayout directly.
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, tabLayout, false);
            ImageView tabIconView = relativeLayout.findViewById(R.id.tab_title);
            if (i == 0) {
                tabIconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_black[i], null));
            } else {
                tabIconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_white[i], null));
            }
            tab.setCustomView(relativeLayout);
        }
        // On a switch both callbacks run. Going from tab 0 to tab 2, for example, onTabUnselected
        // turns tab 0's custom icon white and onTabSelected turns tab 2's black. The selected
        // position also moves the pager to the matching page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Only positions 0 to 2 are handled; any other position changes no icon.
                switch (tab.getPosition()) {
                    case 0:
                        TabLayout.Tab tab0 = tabLayout.getTabAt(0);
                        View view = tab0.getCustomView();
                        ImageView tabIconView0 = view.findViewById(R.id.tab_title);
                        tabIconView0.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_black[0], null));
                        tabLayout.getTabAt(1).setIcon(tab_icons_white[1]);
                        tabLayout.getTabAt(2).setIcon(tab_icons_white[2]);
                        tab0.setCustomView(view);
                        break;
                    case 1:
                        TabLayout.Tab tab1 = tabLayout.getTabAt(1);
                        View view1 = tab1.getCustomView();
                        ImageView tabIconView1 = view1.findViewById(R.id.tab_title);
                        tabIconView1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_black[1], null));
                        tabLayout.getTabAt(0).setIcon(tab_icons_white[0]);
                        tabLayout.getTabAt(2).setIcon(tab_icons_white[2]);
                        tab1.setCustomView(view1);
                        break;
                    case 2:
                        TabLayout.Tab tab2 = tabLayout.getTabAt(2);
                        View view2 = tab2.getCustomView();
                        ImageView tabIconView2 = view2.findViewById(R.id.tab_title);
                        tabIconView2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_black[2], null));
                        tabLayout.getTabAt(0).setIcon(tab_icons_white[0]);
                        tabLayout.getTabAt(1).setIcon(tab_icons_white[1]);
                        tab2.setCustomView(view2);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only the custom view's icon is reset to white for the tab being left; the other
                // tabs keep whatever they already show.
                switch (tab.getPosition()) {
                    case 0:
                        TabLayout.Tab tab0 = tabLayout.getTabAt(0);
                        View view = tab0.getCustomView();
                        ImageView tabIconView0 = view.findViewById(R.id.tab_title);
                        tabIconView0.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_white[0], null));
                        tab0.setCustomView(view);
                        break;
                    case 1:
                        TabLayout.Tab tab1 = tabLayout.getTabAt(1);
                        View view1 = tab1.getCustomView();
                        ImageView tabIconView1 = view1.findViewById(R.id.tab_title);
                        tabIconView1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_white[1], null));
                        tab1.setCustomView(view1);
                        break;
                    case 2:
                        TabLayout.Tab tab2 = tabLayout.getTabAt(2);
                        View view2 = tab2.getCustomView();
                        ImageView tabIconView2 = view2.findViewById(R.id.tab_title);
                        tabIconView2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), tab_icons_white[2], null));
                        tab2.setCustomView(view2);
                        break;
                }
            }

            // A reselected tab already shows its black icon, so nothing changes.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Takes a View so it can serve as a click handler. It routes through onBackPressed, which also
     * clears the attendance flag, and then calls finish.
     */
    public void BackToPrevious(View view) {
        Constants.ATTENDANCE_CHECK = 0;
        onBackPressed();
        finish();
    }

    /**
     * The flag is cleared on the system back path as well, so the next profile screen's attendance
     * fragment rebuilds its rows from the stored data.
     */
    @Override
    public void onBackPressed() {
        Constants.ATTENDANCE_CHECK = 0;
        super.onBackPressed();
    }
}
