/*
 * Drives the app end to end under Robolectric against the replacement portal server. Each test
 * moves screen by screen with AppRun's launch, follow and wait helpers, and checks each step
 * through the portal's list of sent SMS, the preferences, dialogs, toasts and the system log.
 * AppRun.newProcess resets the app's statics before every test, and most tests reach their
 * starting screen through register, login or loginAndChoose. Tests that send SMS count the list
 * before an action and compare it afterwards, so only messages the test caused are checked. The
 * private helpers at the end read dialog text, child names and advert pages, and build an incoming
 * SMS broadcast from plain text.
 */
package com.garnedor.intellinectsschool.cjmnaigaon;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garnedor.intellinectsschool.cjmnaigaon.activities.DirectLoginActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.ForgotPasswordActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.HomeActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.LoginActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.NativeWebViewAdvertisement;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.NewSecureLoginActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.RegisterActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SecureMessagesActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.SplashActivity;
import com.garnedor.intellinectsschool.cjmnaigaon.activities.TermsAndConditionsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import replacement.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, forgot password, login, SMS auto-login, terms, choosing a child, the dashboard, the drawer and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppRun {

    // One number throughout: the run's phone (one device id) stays registered to it
    private static final String MOBILE = "9876543210";

    @Test
    public void registerSendsTheCredentialsBySmsAndOpensLogin() throws Exception {
        // grantAll grants storage, SMS reading, location and phone permissions; RECEIVE_SMS is
        // granted later, when allowAndFollow accepts the splash's own prompt.
        grantAll();
        launch();
        // 2000 ms of looper time lets the splash finish waiting and raise the permission prompt
        // that allowAndFollow expects.
        idleFor(2000);
        assertTrue(allowAndFollow() instanceof RegisterActivity);
        // This count is taken before the two refused numbers, so the check below can show that
        // neither refusal sent a message.
        int sent = PortalServer.sentSms().size();
        // Nine digits are refused at once with a dialog.
        type(R.id.register_ph_no, "987654321");
        clickText("Register");
        assertEquals("Invalid mobile number, please check the entered number.", message(ShadowDialog.getLatestDialog()));
        type(R.id.register_ph_no, "9000000001");
        clickText("Register");
        // An unknown ten-digit number is refused with a toast that appears only after the request
        // returns, so waitUntil has to let the network threads run.
        waitUntil(() -> "Mobile number is not registered, please contact school admin.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, PortalServer.sentSms().size());
        // peekNextStartedActivity leaves any intent queued; a null result shows that neither
        // refusal left the register screen.
        assertNull(shadowOf(app).peekNextStartedActivity());

        type(R.id.register_ph_no, MOBILE);
        clickText("Register");
        assertTrue(waitAndFollow() instanceof LoginActivity);
        // The login screen receives the number and a TIMER extra of start, and the registration
        // stores the school id in preferences.
        assertEquals(MOBILE, current.getIntent().getStringExtra("PH_NO"));
        assertEquals("start", current.getIntent().getStringExtra("TIMER"));
        assertEquals("55", prefs().getString("key_of_school_id", null));
        Map<String, String> sms = newestSms();
        assertTrue(sms.get("from").contains("CJMNAI"));
        // Whitespace is stripped before matching so the labels and values join into one string;
        // AppRun.login cuts the credentials out the same way.
        assertTrue(sms.get("body").replaceAll("\\s+", "").contains("username1001passwordRose4821mobile"));
    }

    @Test
    public void forgotPasswordSendsTheCredentialsAgain() throws Exception {
        // register leaves the login screen open, and the forgot-password link is on it.
        register(MOBILE);
        clickText("Forgot password?");
        assertTrue(follow() instanceof ForgotPasswordActivity);
        // This phone is registered to MOBILE now, so another number is refused
        type(R.id.forgot_ph_no, "9823456701");
        clickText("Send my password");
        waitUntil(() -> "This device is already registered with a number".equals(ShadowToast.getTextOfLatestToast()));
        // The count is taken after the refused number, so the plus-one check covers only the
        // accepted request.
        int sent = PortalServer.sentSms().size();
        type(R.id.forgot_ph_no, MOBILE);
        clickText("Send my password");
        // An accepted request returns to login with TIMER set to start, as registration does.
        assertTrue(waitAndFollow() instanceof LoginActivity);
        assertEquals("start", current.getIntent().getStringExtra("TIMER"));
        assertEquals(sent + 1, PortalServer.sentSms().size());
        assertEquals(MOBILE, newestSms().get("to"));
    }

    @Test
    public void loginRefusesAWrongPasswordThenOpensTheTerms() throws Exception {
        register(MOBILE);
        type(R.id.login_username, "1001");
        type(R.id.login_password, "Rose0000");
        clickText("Login");
        // A wrong password gets a dialog after the round trip and starts no screen.
        waitUntil(() -> "Login failed, please check your username and password.".equals(message(ShadowDialog.getLatestDialog())));
        assertNull(shadowOf(app).peekNextStartedActivity());
        type(R.id.login_password, "Rose4821");
        clickText("Login");
        assertTrue(waitAndFollow() instanceof TermsAndConditionsActivity);
        // After the right password, the username is saved for later screens and for the home
        // refresh.
        assertEquals("1001", prefs().getString("key_of_username", null));
        // The children's records and the student password stay out of the system log and the preferences
        assertFalse(logged("DIYA SHARMA"));
        assertNull(prefs().getString("studentPassword", null));
    }

    @Test
    public void passwordCanBeAskedAgainAfterTheCountdownFiveTimes() throws Exception {
        register(MOBILE);
        // The resend button starts out disabled after registration, and each 60 s of looper time
        // enables it again.
        View resend = current.findViewById(R.id.login_resend);
        assertFalse(resend.isEnabled());
        int sent = PortalServer.sentSms().size();
        for (int i = 1; i <= 5; i++) {
            idleFor(60000);
            assertTrue(resend.isEnabled());
            click(R.id.login_resend);
            // expected is a fresh variable on each pass because the lambda cannot capture i, which
            // the loop keeps changing.
            int expected = sent + i;
            waitUntil(() -> !resend.isEnabled() && PortalServer.sentSms().size() == expected);
        }
        idleFor(60000);
        // This sixth request exceeds the limit of 5 that newProcess sets in
        // NEW_SECURE_LOGIN_REQUEST_LIMITER, so a dialog appears and no SMS is sent.
        click(R.id.login_resend);
        assertEquals("The password has been requested too many times, please contact the school admin.",
                message(ShadowDialog.getLatestDialog()));
        assertEquals(sent + 5, PortalServer.sentSms().size());
    }

    @Test
    public void passwordSmsLogsInByItself() throws Exception {
        register(MOBILE);
        // The phone hands the SMS to the app only when it holds RECEIVE_SMS, which the splash's prompt asked for
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.RECEIVE_SMS));
        Map<String, String> sms = newestSms();
        // Not used: the same text from another sender, and the school's text for another number
        receiveSms("VM-CJMNAIPT", sms.get("body"));
        // Replacing the number in the body turns it into a message meant for another phone.
        receiveSms(sms.get("from"), sms.get("body").replace(MOBILE, "9123456780"));
        assertNull(shadowOf(app).peekNextStartedActivity());
        receiveSms(sms.get("from"), sms.get("body"));
        // Only the genuine message opens DirectLoginActivity, which logs in by itself and goes on
        // to the terms like a typed login.
        assertTrue(follow() instanceof DirectLoginActivity);
        assertTrue(waitAndFollow() instanceof TermsAndConditionsActivity);
        assertEquals("1001", prefs().getString("key_of_username", null));
    }

    @Test
    public void termsOpenTheChildListAndTheHomeLoginTileListsTheSameChildren() throws Exception {
        login(MOBILE);
        assertTrue(prefs().getBoolean("terms_accepted", false));
        // names lays the list out first, so its rows exist as child views before they are read.
        assertEquals("AARAV SHARMA, DIYA SHARMA", names(current.findViewById(R.id.select_child_recycler)));

        clickText("Back");
        assertTrue(follow() instanceof HomeActivity);
        clickText("Login");
        RecyclerView children = current.findViewById(R.id.sc_frag_recycler);
        // The home screen's Login tile builds its own list of the same children.
        assertEquals("AARAV SHARMA, DIYA SHARMA", names(children));
        // Row 1 is the second child; choosing it stores that child's first name and class before
        // the secure login screen opens.
        children.getChildAt(1).performClick();
        idle();
        assertTrue(follow() instanceof NewSecureLoginActivity);
        assertEquals("DIYA", prefs().getString("studName", null));
        assertEquals("II", prefs().getString("schoolClass", null));
        assertFalse(logged("DIYA SHARMA")); // both child lists keep the children's records out of the system log
    }

    @Test
    public void dashboardTilesOpenTheirScreenOnlyWhereTheFacilityServesTheChild() throws Exception {
        loginAndChoose(MOBILE, 1); // DIYA SHARMA, class II
        // The tiles are tapped only after both attendance keys are saved, so the dashboard's
        // fetches have already returned.
        waitUntil(() -> prefs().getString("attendance_frag_data", null) != null && prefs().getString("attendance_resp", null) != null);
        clickText("Messages");
        // getNextStartedActivity removes the intent it returns, so advert then reads the intent
        // started by the next tap.
        assertEquals(SecureMessagesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        clickText("Quiz"); // active, for classes V and up only
        // A tile whose facility does not serve this child opens the advert page, and its text
        // shows which case applied.
        assertTrue(advert().startsWith("Play quizzes"));
        clickText("Evaluation"); // switched off for the school
        assertTrue(advert().startsWith("The student's academic record"));
    }

    @Test
    public void drawerAfterLoginRoutesLikeTheTilesAndHomeRefreshesTheLogin() throws Exception {
        loginAndChoose(MOBILE, 1);
        Constants.TERM_END_DATE = ""; // as after a restart: only the login holds it
        clickText("Back");
        assertTrue(follow() instanceof HomeActivity);
        // Going back to home refetches the login, which sets TERM_END_DATE again and rewrites the
        // saved username and child data.
        waitUntil(() -> "30-04-2030".equals(Constants.TERM_END_DATE));
        assertEquals("1001", prefs().getString("key_of_username", null));
        assertTrue(prefs().getString("childData", "").contains("DIYA SHARMA"));

        DrawerLayout drawer = current.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        idle();
        RecyclerView rows = current.findViewById(R.id.nav_recycler_view);
        assertEquals("Home", text(rows.getChildAt(0), R.id.nav_title));
        // clickText with a root finds the row even though the drawer's slide never completes here.
        clickText(rows, "Messages");
        // The started intent is read only after 300 ms of looper time have passed.
        idleFor(300);
        assertEquals(SecureMessagesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        drawer.openDrawer(GravityCompat.START);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // down to the last rows, as a user scrolls
        idle();
        clickText(rows, "Quiz");
        idleFor(300);
        assertTrue(advert().startsWith("Play quizzes"));
    }

    @Test
    public void logoutFromTheDashboardClearsTheLoginAndStartsAfresh() throws Exception {
        loginAndChoose(MOBILE, 0);
        ((View) current.findViewById(R.id.logout).getParent()).performClick();
        idle();
        // button1 is the dialog's positive button, which confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertNull(prefs().getString("key_of_username", null));
        assertFalse(app.openOrCreateDatabase("facility_table", 0, null) // dropped, until a login's open makes it again
                .rawQuery("SELECT * FROM sqlite_master WHERE name = 'facility_table'", null).moveToFirst());
        assertStartsAfresh();
    }

    @Test
    public void termEndPromptLogsOutOnAColdStart() throws Exception {
        loginAndChoose(MOBILE, 0);
        // The date comes from the portal's stub data, so the test follows whatever term end that
        // file holds.
        String termEnd = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "portal-data.json")), StandardCharsets.UTF_8))
                .getString("termEndDate");
        System.setProperty("portal.today", termEnd); // the portal's clock on the term's last day
        try {
            // newProcess resets the statics, TERM_END_DATE included, but keeps the preferences, so
            // the saved login survives the restart.
            newProcess(); // the app starts afresh on that day
            launch();
            idleFor(2000);
            assertTrue(allowAndFollow() instanceof HomeActivity);
            waitUntil(() -> termEnd.equals(Constants.TERM_END_DATE)); // the login refresh has come
        } finally {
            // Cleared in finally so a failed wait does not leave the portal's clock moved for
            // later tests.
            System.clearProperty("portal.today");
        }
        Dialog prompt = null;
        // The last shown dialog with the term-end message is kept, since other dialogs may have
        // appeared since the launch; if none matches, prompt stays null and the click throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (app.getString(R.string.term_end_logout).equals(message(dialog))) {
                prompt = dialog;
            }
        }
        prompt.findViewById(android.R.id.button1).performClick();
        idle();
        assertNull(prefs().getString("key_of_username", null));
        assertStartsAfresh();
    }

    /** After a logout: the app starts again at the splash, then a new user's first screen. */
    private void assertStartsAfresh() {
        // The logout restarts at the splash, which, after its wait and the permission prompt,
        // routes a user with no saved login to registration.
        assertTrue(follow() instanceof SplashActivity);
        idleFor(2000);
        assertTrue(allowAndFollow() instanceof RegisterActivity);
    }

    private static Map<String, String> newestSms() throws Exception {
        List<Map<String, String>> all = PortalServer.sentSms();
        // Takes the last entry as the newest; an empty list throws IndexOutOfBoundsException.
        return all.get(all.size() - 1);
    }

    private static String message(Dialog dialog) {
        // Returns null for a missing dialog or one without the standard message view, so callers
        // compare with a null-safe equals.
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** The text of the "not enabled" page the last tap opened. */
    private String advert() {
        // Removes the intent from the queue, so each call reads the screen started by the latest
        // tap.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeWebViewAdvertisement.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("static_text_to_display");
    }

    private static String names(RecyclerView list) {
        list.measure(0, 0);
        // Only rows laid out within 1080 by 1920 become child views, so a longer list would be cut
        // to what fits.
        list.layout(0, 0, 1080, 1920);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(i > 0 ? ", " : "").append(((TextView) list.getChildAt(i).findViewById(R.id.child_name)).getText());
        }
        return names.toString();
    }

    /** The phone hands an SMS to the app. */
    private void receiveSms(String from, String body) {
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The PDUs and format extras match the platform's SMS_RECEIVED broadcast, so the app's
        // receiver parses the message like a real one.
        received.putExtra("pdus", new Object[]{deliverPdu(from, body)});
        received.putExtra("format", "3gpp");
        app.sendBroadcast(received);
        idle();
    }

    /** An SMS-DELIVER PDU (3GPP) from an alphanumeric sender, as the phone hands it to the app. */
    private static byte[] deliverPdu(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // Rounds 7 bits per character up to whole semi-octets: 6 characters are 42 bits, and
        // (42+3)/4 = 11.
        pdu.write((from.length() * 7 + 3) / 4); // address length in semi-octets
        pdu.write(0xD0); // alphanumeric address, GSM 7-bit
        byte[] address = septets(from);
        pdu.write(address, 0, address.length);
        pdu.write(0x00); // protocol identifier
        pdu.write(0x00); // GSM 7-bit default alphabet
        pdu.write(new byte[]{0x62, 0x10, 0x71, 0x21, 0x00, 0x00, 0x00}, 0, 7); // time stamp
        // The user data length counts septets, one per character, not packed bytes.
        pdu.write(body.length());
        byte[] text = septets(body);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    /** Packs text into 7-bit septets; letters, digits, space and .,- have their ASCII codes in the GSM alphabet. */
    private static byte[] septets(String text) {
        // Any other character fails the test here rather than being packed with the wrong code.
        assertTrue(text.matches("[A-Za-z0-9 .,-]*"));
        // Rounds up to whole bytes: 3 characters are 21 bits, and (21+7)/8 = 3.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            // The low bits of each character go into the byte where its bit offset starts, and the
            // byte cast drops whatever overflows bit 7.
            packed[bit / 8] |= (byte) (text.charAt(i) << (bit % 8));
            // The character spills into the next byte only when more than 1 bit of that byte is
            // already taken: at offset 7, for character 1, the 6 bits left after shifting right by
            // 1 go on; at offset 0 or 1, all 7 bits fit.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (text.charAt(i) >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
