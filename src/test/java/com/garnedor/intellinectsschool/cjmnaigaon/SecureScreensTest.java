/*
 * Checks the screens reached from the logged-in dashboard. Every case logs in with MOTHER, chooses
 * a child by row, opens a tile and reads the resulting views. The helpers read the shared current
 * activity, so a case sets current back to the dashboard before opening another tile. pull forces
 * a screen's refresh and polls up to five seconds for it to stop; rows collects a list's laid-out
 * children; cells joins a table row's texts; clear empties a stored table to reach the empty
 * states; assertCalendarOfThisMonth checks the calendar's month and day colours. Native graphics
 * and a fixed screen size keep layout and visible row counts the same from run to run.
 */
package com.garnedor.intellinectsschool.cjmnaigaon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.activities.CalendarActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.HomeActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.NativeWebViewAdvertisement;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SecureAttendanceActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SecureEventsActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SecureFeedbackActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SecureHMCDetailsActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SecureLearningActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SecureNewsActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SecureQuizActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SecureSettingsActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.TermsAndConditionsActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's screens, each reached from the app's start through its tile, with the child's data from the portal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SecureScreensTest extends AppRun {

    private static final String MOTHER = "9876543210"; // AARAV (V A, daily) at row 0, DIYA (II B, monthly) at row 1

    @Test
    public void messagesOpenDetailsAndAttachment() throws Exception {
        Activity dashboard = loginAndChoose(MOTHER, 0);
        openTile("Messages");
        List<View> rows = rows(R.id.message_recycler);
        assertEquals(4, rows.size()); // header and the three messages of V A, newest first
        assertEquals("14-12", text(rows.get(1), R.id.hmc_date));
        assertEquals("K.Joshi", text(rows.get(1), R.id.hmc_subject));
        // Row 1 is the newest message, just below the header.
        rows.get(1).performClick();
        idle();
        assertTrue(follow() instanceof SecureHMCDetailsActivity);
        assertEquals("Message for V - A", text(R.id.hmc_title));
        assertEquals("Kavita Joshi", text(R.id.sent_by));
        // The download button opens the message's attachment list, whose first row is read below.
        click(R.id.download);
        View attachment = rows(R.id.attachment_recycler_view).get(0);
        assertEquals("Attachment 1", text(attachment, R.id.attachment_name));
        attachment.findViewById(R.id.download_icon).performClick();
        // The download completes off the click. The wait ends when the row's Open button turns
        // visible.
        waitUntil(() -> attachment.findViewById(R.id.attachment_open).getVisibility() == View.VISIBLE);
        // The file is saved in the app's folder under external storage, with the attachment's own
        // file name.
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "Convent of Jesus & Mary HS App/Downloads/picnic-consent.pdf").length() > 0);
        attachment.findViewById(R.id.attachment_open).performClick();
        // Open starts a VIEW intent whose data ends with the saved file's name.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("/picnic-consent.pdf"));

        // A one-word teacher name is the sender on the details screen too
        current = dashboard;
        openTile("Messages");
        // Row 3 is the oldest of the three messages, whose sender is a one-word name.
        rows(R.id.message_recycler).get(3).performClick();
        idle();
        follow();
        assertTrue(current.findViewById(R.id.hmc_sent_by).isShown());
        assertEquals("Fernandes", text(R.id.sent_by));
    }

    @Test
    public void homeworkAndCircularsListAndRefreshFromThePortal() throws Exception {
        Activity dashboard = loginAndChoose(MOTHER, 0);
        openTile("Homework");
        assertEquals("Mathematics", text(rows(R.id.hw_recycler).get(1), R.id.hmc_subject));
        // Deleting the stored homework makes the next visit show the unavailable view. The pull
        // then fetches again from the portal and fills the list back to four rows.
        clear("tbl_homework");
        current = dashboard;
        openTile("Homework");
        assertTrue(current.findViewById(R.id.secure_homework_unavailable).isShown());
        pull(R.id.refresh_hw);
        assertEquals(4, rows(R.id.hw_recycler).size());

        current = dashboard;
        openTile("Circulars");
        List<View> rows = rows(R.id.circular_recycler);
        assertEquals(4, rows.size());
        assertEquals("Fee reminder", text(rows.get(3), R.id.hmc_subject));
        // The download button on row 3 opens that circular's attachment list, which holds two
        // files.
        rows.get(3).findViewById(R.id.hmc_download).performClick();
        idle();
        List<View> attachments = rows(R.id.attachment_recycler_view);
        assertEquals(2, attachments.size());
        // Both downloaded, each row's Open opens its own file
        for (View attachment : attachments) attachment.findViewById(R.id.download_icon).performClick();
        // Waits for the second row's Open button, then taps the first row's. A fee-schedule file
        // coming back shows that each row opens its own download, not the one that finished last.
        waitUntil(() -> attachments.get(1).findViewById(R.id.attachment_open).isShown());
        attachments.get(0).findViewById(R.id.attachment_open).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().endsWith("/fee-schedule.pdf"));
        clear("tbl_circular");
        current = dashboard;
        openTile("Circulars");
        assertTrue(current.findViewById(R.id.secure_circulars_unavailable).isShown());
        pull(R.id.refresh_circulars);
        assertEquals(4, rows(R.id.circular_recycler).size());
    }

    @Test
    public void unansweredOrOfflinePortalClosesLoadingAndRefreshSaysNoRefreshed() throws Exception {
        login(MOTHER);
        // Every request through this queue fails with a connection error, so both the child's
        // profile request and every refresh fail.
        Constants.REQUEST_QUEUE = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException {
                throw new ConnectException("the portal does not answer");
            }
        }));
        // The new queue must be started, or its requests are never dispatched.
        Constants.REQUEST_QUEUE.start();
        Activity dashboard = chooseChild(0);
        Dialog loading = ShadowDialog.getLatestDialog(); // while the child's profile is asked for
        waitUntil(() -> !loading.isShowing());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        String[] screens = {"Messages", "Homework", "Circulars"};
        int[] layouts = {R.id.refresh_messages, R.id.refresh_hw, R.id.refresh_circulars};
        // Two rounds over the three screens: first with the portal refusing connections, then with
        // no active network at all.
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < layouts.length; i++) {
                current = dashboard;
                openTile(screens[i]);
                pull(layouts[i]);
                // After the pull's five-second cap the layout must have stopped refreshing. The
                // latest toast must not say "Refreshed", because no fetch succeeded.
                assertFalse(screens[i], ((SwipeRefreshLayout) current.findViewById(layouts[i])).isRefreshing());
                assertFalse(screens[i], "Refreshed".equals(ShadowToast.getTextOfLatestToast()));
            }
            shadowOf(connectivity).setActiveNetworkInfo(null); // then offline
        }
    }

    @Test
    public void classAndExamTimetables() throws Exception {
        Activity dashboard = loginAndChoose(MOTHER, 0);
        openTile("Class Timetable");
        TableLayout monToWed = current.findViewById(R.id.secure_ctt_table_1);
        TableLayout thuToSat = current.findViewById(R.id.secure_ctt_table_2);
        assertEquals(10, monToWed.getChildCount()); // heading row and nine periods
        // cells joins the texts with single spaces, so the heading row reads Time followed by
        // three day names.
        assertEquals("Time Mon Tue Wed", cells(monToWed, 0));
        assertEquals("Time Thu Fri Sat", cells(thuToSat, 0));
        // Row 1 is the first period: its time range, then one subject per day.
        assertEquals("08:00 - 08:40 Mathematics Marathi Social Studies", cells(monToWed, 1));
        int gray = ResourcesCompat.getColor(app.getResources(), R.color.gray, null);
        assertEquals(gray, ((ColorDrawable) monToWed.getChildAt(4).getBackground()).getColor()); // the short break

        current = dashboard;
        openTile("Exam Timetable");
        // Each exam is a separate TableLayout inside the holder, taken in order by index.
        ViewGroup exams = current.findViewById(R.id.exam_table_holder);
        assertEquals(2, exams.getChildCount()); // the two exams of class V, none of class II
        for (int i = 0; i < 2; i++) {
            assertEquals(5, ((TableLayout) exams.getChildAt(i)).getChildCount()); // heading and four papers
            assertEquals("Date Time Subject Type Syllabus", cells((TableLayout) exams.getChildAt(i), 0));
        }
        // Exam dates show as day and month, followed by the time range, subject, type and
        // syllabus.
        assertEquals("05-10 09:00 - 11:00 English Written Units 1 to 4", cells((TableLayout) exams.getChildAt(0), 1));
        assertEquals("15-03 09:00 - 11:00 English Written Units 5 to 9", cells((TableLayout) exams.getChildAt(1), 1));
    }

    @Test
    public void dailyAttendanceOpensTheColouredCalendar() throws Exception {
        loginAndChoose(MOTHER, 0);
        // Waits for the attendance reply in preferences before opening the tile, so the calendar
        // has days to colour.
        waitForAttendance();
        openTile("Attendance"); // daily goes on to the calendar at once
        assertTrue(follow() instanceof CalendarActivity);
        assertCalendarOfThisMonth();
        GridView legend = current.findViewById(R.id.attendance_grid_view);
        // The legend lists eight statuses.
        assertEquals(8, legend.getAdapter().getCount());
        // getView with a null convertView builds a fresh legend row outside the grid's own layout.
        // Position 1 is Absent, and its swatch uses the absent colour resource.
        View absent = legend.getAdapter().getView(1, null, legend);
        assertEquals("Absent", text(absent, R.id.txt_name));
        assertEquals(ResourcesCompat.getColor(app.getResources(), R.color.absent, null),
                ((ColorDrawable) absent.findViewById(R.id.txt_colors).getBackground()).getColor());
    }

    @Test
    public void secondChildOneItemListsMonthlyAttendanceAndClassGates() throws Exception {
        Activity dashboard = loginAndChoose(MOTHER, 1);
        openTile("Exam Timetable"); // the portal holds exams of other classes only
        assertTrue(current.findViewById(R.id.secure_ett_unavailable).isShown());
        current = dashboard;
        openTile("Messages");
        assertEquals(2, rows(R.id.message_recycler).size()); // header and the one message of II B
        current = dashboard;
        openTile("Circulars");
        assertEquals(2, rows(R.id.circular_recycler).size());
        assertEquals("", text(rows(R.id.circular_recycler).get(1), R.id.hmc_date)); // posted with no date

        waitForAttendance();
        current = dashboard;
        openTile("Attendance");
        // Monthly attendance first shows SecureAttendanceActivity with its monthly view. From
        // there it goes on to the calendar that follow picks up.
        assertTrue(current instanceof SecureAttendanceActivity);
        assertTrue(current.findViewById(R.id.attendance_monthly).isShown());
        follow();
        assertCalendarOfThisMonth();

        current = dashboard;
        openTile("Student Profile"); // she has no picture
        assertEquals("Class: II - B", text(R.id.tv_student_profile_class));
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp-xhdpi") // a smaller phone, where the worksheets fill more than the screen
    public void attachmentRowsReusedByScrollingShowTheirOwnState() throws Exception {
        loginAndChoose(MOTHER, 1);
        openTile("Homework");
        rows(R.id.hw_recycler).get(1).findViewById(R.id.hmc_download).performClick(); // fourteen holiday worksheets
        idle();
        RecyclerView list = current.findViewById(R.id.attachment_recycler_view);
        // Only the first row is downloaded. Rows reused while scrolling must not carry over its
        // visible Open button.
        View first = list.getChildAt(0);
        first.findViewById(R.id.download_icon).performClick();
        waitUntil(() -> first.findViewById(R.id.attachment_open).isShown());
        // Twenty scrolls of 100 px, 2000 px in all, move the list to its end on this shorter
        // screen, where the last row is Attachment 14.
        for (int i = 0; i < 20; i++) list.scrollBy(0, 100);
        List<View> shown = rows(R.id.attachment_recycler_view);
        assertEquals("Attachment 14", text(shown.get(shown.size() - 1), R.id.attachment_name));
        for (View row : shown) {
            assertFalse(row.findViewById(R.id.attachment_open).isShown()); // none of these is downloaded
            assertTrue(row.findViewById(R.id.download_icon).isShown());
        }
    }

    @Test
    public void studentProfileAndItsTabs() throws Exception {
        loginAndChoose(MOTHER, 0);
        // Waits until the profile's attendance data is in preferences, so its first tab has months
        // to list.
        waitUntil(() -> prefs().contains("attendance_frag_data"));
        openTile("Student Profile");
        assertEquals("AARAV SHARMA", text(R.id.header_text));
        assertEquals("Class: V - A", text(R.id.tv_student_profile_class));
        assertEquals("Roll No.: 12", text(R.id.tv_student_profile_roll_no));
        assertEquals("Gr No.: GR/2019/0412", text(R.id.tv_student_profile_gr_no));
        assertFalse(logged("4821 7730 1295")); // the Aadhaar number is kept, not logged
        List<View> months = rows(R.id.attendance_fragment_recycler);
        // Seven month rows, the last being the current month.
        assertEquals(7, months.size());
        int month = Calendar.getInstance().get(Calendar.MONTH); // the record ends this month
        assertEquals(new DateFormatSymbols(Locale.ENGLISH).getMonths()[month], text(months.get(6), R.id.attendance_month));
        assertEquals("13", text(months.get(6), R.id.attendance_present_days));
        months.get(6).findViewById(R.id.attendance_fragment_parent).performClick();
        // Clicking a month passes pos as its Calendar.MONTH plus one, for example 12 for December,
        // whose Calendar.MONTH is 11. peek reads the intent without consuming it.
        assertEquals(month + 1, shadowOf(app).peekNextStartedActivity().getIntExtra("pos", 0));

        android.support.design.widget.TabLayout tabs = current.findViewById(R.id.student_profile_tab_layout);
        assertEquals(3, tabs.getTabCount());
        // The second tab shows the medical and family details; selecting the third moves the pager
        // to page 2.
        tabs.getTabAt(1).select();
        idle();
        assertEquals("B+", text(R.id.student_profile_blood_group));
        assertEquals("Rohan Sharma", text(R.id.student_profile_fathers_name));
        tabs.getTabAt(2).select();
        idle();
        assertEquals(2, ((android.support.v4.view.ViewPager) current.findViewById(R.id.student_profile_viewpager)).getCurrentItem());

        // Turned to landscape, the screen is made anew and its attendance tab still lists the months
        tabs.getTabAt(0).select();
        turn();
        // The turned screen still lists seven months on its attendance tab.
        assertEquals(7, ((RecyclerView) current.findViewById(R.id.attendance_fragment_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void newsEventsAndSettingsTiles() throws Exception {
        Activity dashboard = loginAndChoose(MOTHER, 0);
        openTile("News");
        assertTrue(current instanceof SecureNewsActivity);
        assertTrue(current.findViewById(R.id.fragment_swipe_down).isShown()); // the first visit's pull hint
        pull(R.id.news_refresh_layout);
        // Five news rows after the pull match the five news items the portal serves.
        assertEquals(5, rows(R.id.news_recycler_view).size());

        current = dashboard;
        openTile("Events");
        assertTrue(current instanceof SecureEventsActivity);
        pull(R.id.event_refresh_layout);
        assertTrue(current.findViewById(R.id.events_recycler).isShown());
        // Events begin with the August header, as on the public events screen.
        assertEquals("August", text(rows(R.id.events_recycler).get(0), R.id.event_month));

        current = dashboard;
        openTile("Settings");
        assertTrue(current instanceof SecureSettingsActivity);
        click(R.id.tnc);
        assertTrue(follow() instanceof TermsAndConditionsActivity);

        // The drawer after login lists Home and every tile, each with its icons
        current = dashboard;
        ((View) current.findViewById(R.id.back_arrow).getParent()).performClick();
        idle();
        assertTrue(follow() instanceof HomeActivity);
        // Eighteen entries: Home plus seventeen tiles.
        assertEquals(18, ((RecyclerView) current.findViewById(R.id.nav_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void facilitiesOpenWhenActiveElseTheNotEnabledPage() throws Exception {
        Activity dashboard = loginAndChoose(MOTHER, 0);
        String[] labels = {"Library", "Quiz", "Feedback", "Learning"};
        Class<?>[] screens = {NativeWebViewAdvertisement.class, SecureQuizActivity.class,
                SecureFeedbackActivity.class, SecureLearningActivity.class};
        for (int i = 0; i < labels.length; i++) {
            current = dashboard;
            openTile(labels[i]);
            // Each tile must open exactly its listed activity class; the label is the failure
            // message.
            assertEquals(labels[i], screens[i], current.getClass());
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** Pulls a list down: the spinner shows and the screen's refresh runs, as at the end of the gesture; waits for it to stop. */
    private void pull(int id) throws Exception {
        SwipeRefreshLayout layout = current.findViewById(id);
        // A disabled layout ignores gestures, so a screen with pull to refresh turned off fails
        // here.
        assertTrue("pull to refresh is off", layout.isEnabled());
        // setRefreshing(true) only shows the spinner and does not call the refresh listener, so
        // refresh is called next to run the screen's refresh.
        layout.setRefreshing(true);
        refresh(layout);
        // A wall-clock deadline of five seconds, polled every 20 ms with idle between polls. A
        // refresh that never stops does not fail here; it fails on the caller's next assertion.
        long end = System.currentTimeMillis() + 5000;
        while (layout.isRefreshing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The shown rows of a list. */
    private List<View> rows(int id) {
        // Idles first so pending layout runs. Only attached children are returned, so rows off
        // screen are missing and the count can be lower than the adapter's.
        idle();
        RecyclerView list = current.findViewById(id);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String cells(TableLayout table, int row) {
        // The row must be a TableRow and every cell a TextView, or the casts throw. Cells are
        // joined with a single space and no leading space.
        TableRow cells = (TableRow) table.getChildAt(row);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < cells.getChildCount(); i++) {
            text.append(i > 0 ? " " : "").append(((TextView) cells.getChildAt(i)).getText());
        }
        return text.toString();
    }

    /** Empties one of the app's stores, as if its rows had not come yet. */
    private void clear(String table) {
        // Opens the database named after the table and deletes every row of the table with that
        // same name, so a store's database and table must share one name.
        app.openOrCreateDatabase(table, Context.MODE_PRIVATE, null).execSQL("delete from " + table);
    }

    private void waitForAttendance() {
        // The attendance reply counts as stored once attendance_resp appears in preferences.
        waitUntil(() -> prefs().contains("attendance_resp"));
    }

    /** The calendar on screen shows this month, its days coloured by status. */
    private void assertCalendarOfThisMonth() {
        // The calendar fragment is found by its container id in the support fragment manager, so
        // current must be a CalendarActivity.
        CaldroidFragment calendar = (CaldroidFragment) ((CalendarActivity) current).getSupportFragmentManager()
                .findFragmentById(R.id.calendar);
        // Caldroid numbers months 1 to 12 and Calendar.MONTH numbers them 0 to 11, hence the plus
        // one: December is 11 in Calendar and 12 in Caldroid.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, calendar.getMonth());
        Set<Integer> colours = new HashSet<>();
        // Every day background is cast to a ColorDrawable. The set only needs to contain the
        // present and weekly-off colours among them.
        for (Drawable background : calendar.getBackgroundForDateTimeMap().values()) {
            colours.add(((ColorDrawable) background).getColor());
        }
        assertTrue(colours.contains(ResourcesCompat.getColor(app.getResources(), R.color.present, null)));
        assertTrue(colours.contains(ResourcesCompat.getColor(app.getResources(), R.color.weekly_off, null)));
    }
}
