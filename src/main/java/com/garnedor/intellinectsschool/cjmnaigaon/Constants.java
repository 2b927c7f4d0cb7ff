package com.garnedor.intellinectsschool.cjmnaigaon;

import android.graphics.drawable.Drawable;

import com.android.volley.RequestQueue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide constants and the state shared between screens.
 */
public class Constants {

    // Created in GarnedorApp.onCreate; every Network request is queued on it
    public static RequestQueue REQUEST_QUEUE;

    // School channel's latest videos (YouTube Data API search)
    public static final String YOUTUBE_URL = "https://www.googleapis.com/youtube/v3/search?part=snippet&order=date&maxResults=20";

    public static final String FAQ_URL = "http://school.example/faq/";

    // Today's date in the portal's format, sent as newsDate / eventDate
    public static String mStringDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

    // Set from the login response and compared on every home screen start
    public static String TERM_END_DATE = "";
    public static String CURRENT_DATE = "";

    public static boolean FIRST_RUN = true;

    // Logins re-request counter: how many times the password may still be asked again
    public static int NEW_SECURE_LOGIN_REQUEST_LIMITER = 5;

    // Prefs key of the news swipe hint flag (0 not shown yet, 1 shown)
    public static final String SWIPE_NEWS = "swipe_news";

    // 1 once the profile attendance rows are built
    public static int ATTENDANCE_CHECK = 0;

    // Drawer before login: every row but Home opens the login
    public static final String[] NAV_ITEMS = {"Home", "Messages", "Homework", "Student Profile", "Circulars",
            "Class Timetable", "Exam Timetable", "Attendance", "Evaluation", "Learning", "Library",
            "Bus Tracking", "Quiz", "FAQ", "Feedback"};

    public static final int[] NAV_ICONS = {R.drawable.ic_nav_home, R.drawable.ic_nav_messages, R.drawable.ic_nav_homework,
            R.drawable.ic_nav_student_profile, R.drawable.ic_nav_circulars, R.drawable.ic_nav_class_timetable,
            R.drawable.ic_nav_exam_timetable, R.drawable.ic_nav_attendance, R.drawable.ic_nav_evaluation,
            R.drawable.ic_nav_learning, R.drawable.ic_nav_library, R.drawable.ic_nav_bus_tracking,
            R.drawable.ic_nav_quiz, R.drawable.ic_nav_faq, R.drawable.ic_nav_feedback};

    public static final int[] NAV_ICONS_WHITE = {R.drawable.ic_nav_home_white, R.drawable.ic_nav_messages_white,
            R.drawable.ic_nav_homework_white, R.drawable.ic_nav_student_profile_white, R.drawable.ic_nav_circulars_white,
            R.drawable.ic_nav_class_timetable_white, R.drawable.ic_nav_exam_timetable_white,
            R.drawable.ic_nav_attendance_white, R.drawable.ic_nav_evaluation_white, R.drawable.ic_nav_learning_white,
            R.drawable.ic_nav_library_white, R.drawable.ic_nav_bus_tracking_white, R.drawable.ic_nav_quiz_white,
            R.drawable.ic_nav_faq_white, R.drawable.ic_nav_feedback_white};

    // Drawer after login: Home and the dashboard tiles, in NewSecureLoginLayoutSetter's order
    public static String[] NAV_ITEMS_POST_LOGIN;
    public static final int[] NAV_ICONS_POST_LOGIN = {R.drawable.ic_nav_home, R.drawable.ic_nav_news, R.drawable.ic_nav_events,
            R.drawable.ic_nav_messages, R.drawable.ic_nav_homework, R.drawable.ic_nav_student_profile,
            R.drawable.ic_nav_circulars, R.drawable.ic_nav_class_timetable, R.drawable.ic_nav_exam_timetable,
            R.drawable.ic_nav_attendance, R.drawable.ic_nav_evaluation, R.drawable.ic_nav_learning,
            R.drawable.ic_nav_library, R.drawable.ic_nav_bus_tracking, R.drawable.ic_nav_quiz, R.drawable.ic_nav_faq,
            R.drawable.ic_nav_feedback, R.drawable.ic_nav_settings};
    public static final int[] NAV_ICONS_POST_LOGIN_WHITE = {R.drawable.ic_nav_home_white, R.drawable.ic_nav_news_white,
            R.drawable.ic_nav_events_white, R.drawable.ic_nav_messages_white, R.drawable.ic_nav_homework_white,
            R.drawable.ic_nav_student_profile_white, R.drawable.ic_nav_circulars_white,
            R.drawable.ic_nav_class_timetable_white, R.drawable.ic_nav_exam_timetable_white,
            R.drawable.ic_nav_attendance_white, R.drawable.ic_nav_evaluation_white, R.drawable.ic_nav_learning_white,
            R.drawable.ic_nav_library_white, R.drawable.ic_nav_bus_tracking_white, R.drawable.ic_nav_quiz_white,
            R.drawable.ic_nav_faq_white, R.drawable.ic_nav_feedback_white, R.drawable.ic_nav_settings_white};

    // Filled by DrawablePainter
    public static Drawable NDA_IMAGE;
    public static Drawable MOBILE_ICON;
    public static Drawable BACK_ARROW;
    public static Drawable LOGOUT_BUTTON;
    public static Drawable ATTACHMENT_ICON;
    public static Drawable DOWNLOAD_ICON;
    public static Drawable CALENDER_ICON;
    public static Drawable DESCRIPTION_ICON;
    public static Drawable SUBJECT_ICON;
    public static Drawable USER_ICON;
    public static Drawable COG_ICON;
    public static Drawable RIGHT_ARROW;
}
