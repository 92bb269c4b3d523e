/*
 * Tests the upgrade path from a locked Home tile to StandardScreen: the prices shown, and what
 * Restore and Buy do with and without a billing service bound. The helpers open the screen through
 * the tile's intent and read back the backend's record of paid courses. Play answers the billing
 * calls the library makes, and its owned list is what the later owned answer and getPurchases
 * report. The purchase test runs in a fixed order: a refused Buy, then a second Buy that the owned
 * answer completes, then a check that the course was fetched again with the chapter unlocked.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.vallerix.elearning.testprep.mentric.AppFiles;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;
import com.vallerix.elearning.testprep.mentric.SignedIn;
import com.vallerix.elearning.testprep.mentric.Ui;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Upgrade: StandardScreen from a locked tile, its price, and Buy / Restore through the billing library. */
@RunWith(RobolectricTestRunner.class)
public class StandardScreenTest {

    /**
     * The path is fixed to the medbasics course rather than built from the selected course name,
     * so it points at that course's file whatever is selected.
     */
    private static File modulesFile(Context context) {
        return new File(context.getFilesDir(), "assets/raw/Elearning/medbasics/Modules.jsond");
    }

    /** The course's Modules list on the device, decrypted with the signed-in user's key. */
    public static JSONArray modules(Context context) throws Exception {
        // AppFiles.decrypt gives "" when the file is missing or the key does not open it, and the
        // JSONArray constructor then throws instead of returning an empty list.
        return new JSONArray(AppFiles.decrypt(context, modulesFile(context)));
    }

    /**
     * Taps the Question Pool tile, which the FREE bundle's course locks. The permissions the
     * Standard page asks for are normal ones, granted at install on a device.
     */
    private static StandardScreen openFromLockedTile(Homescreen home) {
        // The grant comes before the tap, since StandardScreen is set up right after and asks for
        // these permissions.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE);
        View tiles = home.findViewById(R.id.custom_practicelist);
        // Climbs two parents from the "Question Pool" label to the tile, so the lock icon can be
        // looked up inside that tile.
        View tile = (View) Ui.find(tiles, "Question Pool").getParent().getParent();
        // Checks that the test really starts from a locked tile; without it a tap on an unlocked
        // tile would send the test down another path.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.lock).getVisibility());
        Ui.tap(tiles, "Question Pool");
        // Robolectric only records the started intent and does not launch the activity, so the
        // screen is built below from that same intent.
        Intent upgrade = shadowOf(home).getNextStartedActivity();
        assertEquals(StandardScreen.class.getName(), upgrade.getComponent().getClassName());
        return Robolectric.buildActivity(StandardScreen.class, upgrade).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the backend records as the user's paid courses. */
    private static String paidCourses(String email) throws Exception {
        // A plain GET to the backend, with the user chosen by the Email_Address header and the
        // course list chosen by the app's package name.
        HttpURLConnection http = (HttpURLConnection) new URL("http://cms.example/api/myPurchasedCourses/"
                + RuntimeEnvironment.getApplication().getPackageName()).openConnection();
        http.setRequestProperty("Email_Address", email);
        // Reads the whole body as UTF-8; the try block closes the stream even when reading fails.
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * No billing service is bound here, so the screen shows its prices, Restore reports the course
     * unpaid, and Buy starts nothing.
     */
    @Test
    public void showsTheStandardPriceAndWithoutABillingServiceAnswersUnpaid() throws Exception {
        Homescreen home = SignedIn.home();
        StandardScreen upgrade = openFromLockedTile(home);
        // priceone holds the offered price and priceone_tmp the standard one; the two text views
        // show the same pair with a dollar sign.
        assertEquals("2.99", text(upgrade, R.id.priceone));
        assertEquals("4.99", text(upgrade, R.id.priceone_tmp));
        assertEquals("$2.99", text(upgrade, R.id.discounted_text));
        assertEquals("$4.99", text(upgrade, R.id.standard_text));

        upgrade.findViewById(R.id.restore).performClick();
        // The dialog must be dismissed before the next click, or it would stay over the screen.
        Ui.tap(Ui.dialogWith("You've not purchase this course!"), "ok");
        upgrade.findViewById(R.id.purchase).performClick();
        // Runs anything the Buy click posted to the main looper, so the two null checks below
        // cover work done after the click as well.
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(upgrade).getLastIntentSenderRequest());
        assertNull(shadowOf(upgrade).getNextStartedActivity());
    }

    /**
     * The test's own stand-in for Google Play's billing service: it sells what the library asks
     * for, and once the test has bought it, reports it owned.
     */
    static class Play extends IInAppBillingService.Stub {
        /**
         * The skus the test marks as bought; getBuyIntent and getPurchases both read this list.
         */
        final List<String> owned = new ArrayList<>();
        /**
         * The sku of the latest getBuyIntent call, or null before the first one.
         */
        String asked;

        static String purchase(String sku) {
            // For example, purchase("medbasics_standard") gives productId medbasics_standard,
            // purchaseState 0 and purchaseToken token-medbasics_standard, stamped with the current
            // time.
            return "{\"orderId\":\"GPA.1234-5678\",\"packageName\":\"" + RuntimeEnvironment.getApplication().getPackageName()
                    + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":" + System.currentTimeMillis()
                    + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\"}";
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Reports support for every API version and purchase type, so the library's setup
            // check passes.
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            asked = sku;
            Bundle answer = new Bundle();
            // Answers 7 once the sku is in owned, which the second Buy relies on to reach the paid
            // path; otherwise it answers 0.
            answer.putInt("RESPONSE_CODE", owned.contains(sku) ? 7 : 0);
            // The action "play.purchase" is what the purchase test checks on the activity started
            // from this intent.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("play.purchase").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            // Only the "inapp" type lists owned skus; any other type gets an empty list, but still
            // with response code 0.
            for (String sku : type.equals("inapp") ? owned : new ArrayList<String>()) {
                data.add(purchase(sku));
                // Each purchase gets the same signature string, which keeps the two lists the same
                // length.
                signatures.add("c2lnbmF0dXJl");
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }

        // Not used by the purchase and restore paths.
        @Override
        public Bundle getSkuDetails(int v, String p, String t, Bundle skus) {
            return null;
        }

        @Override
        public int consumePurchase(int v, String p, String token) {
            return 0;
        }

        @Override
        public int stub(int v, String p, String t) {
            return 0;
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int v, String p, List<String> old, String sku, String t, String payload) {
            return null;
        }

        @Override
        public Bundle getBuyIntentExtraParams(int v, String p, String sku, String t, String payload, Bundle extras) {
            return null;
        }

        @Override
        public Bundle getPurchaseHistory(int v, String p, String t, String token, Bundle extras) {
            return null;
        }

        @Override
        public int isBillingSupportedExtraParams(int v, String p, String t, Bundle extras) {
            return 0;
        }
    }

    /**
     * A fresh user starts with no paid courses, so the "[]" check after the refused Buy means
     * nothing was recorded.
     */
    @Test
    public void purchaseThroughTheTestsBillingService() throws Exception {
        String email = SignedIn.newUser();
        Homescreen home = SignedIn.home(email);
        Play play = new Play();
        // Any bind to this component now connects the app to play, which is how the library
        // reaches the test's billing answers.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), play);
        StandardScreen upgrade = openFromLockedTile(home);
        // The library's setup finishes after binding, so Buy must wait for it; bp is static and is
        // read straight off StandardScreen.
        Ui.waitUntil("the billing service", () -> StandardScreen.bp.isInitialized());

        // Buy: Play takes the purchase, but the library checks its signature against the app's
        // placeholder licence key (Constant.key) and refuses it, so nothing is paid for.
        upgrade.findViewById(R.id.purchase).performClick();
        // The sender request carries the request code that the result below has to echo, or the
        // library would not match it to this Buy.
        ShadowActivity.IntentSenderRequest buy = shadowOf(upgrade).getLastIntentSenderRequest();
        assertEquals("play.purchase", shadowOf(upgrade).getNextStartedActivity().getAction());
        assertEquals("medbasics_standard", play.asked);
        // Marked as owned before the result comes back, so the next getBuyIntent answers 7 and
        // getPurchases lists it.
        play.owned.add(play.asked);
        shadowOf(upgrade).callOnActivityResult(buy.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", Play.purchase(play.asked))
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        // Lets the library finish its work on the result before the log and ownership checks.
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("iabv3").stream().anyMatch(log -> log.msg.equals("Public key signature doesn't match!")));
        assertFalse(StandardScreen.bp.isPurchased(play.asked));
        assertFalse(upgrade.isFinishing());
        // The backend must still show no paid course after the refused purchase.
        assertEquals("[]", paidCourses(email));

        // Buy again: Play answers that the user owns it; the library takes that from Play's list of
        // owned purchases and the paid path runs.
        upgrade.findViewById(R.id.purchase).performClick();
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it finds, since a local captured by a
        // lambda cannot be assigned.
        Ui.waitUntil("Homescreen after the purchase", () -> (next[0] = shadowOf(upgrade).getNextStartedActivity()) != null);
        assertEquals(Homescreen.class.getName(), next[0].getComponent().getClassName());
        assertTrue(upgrade.isFinishing());
        assertTrue(paidCourses(email).contains("\"courseId\":\"medbasics\""));
        // The paid path also records the new bundle type in shared preferences.
        assertEquals("STANDARD", SaveSharedPreference.getPrefData(upgrade, "bundleType"));

        // The old Modules file was deleted, so the Homescreen built next has to download the
        // course again.
        assertFalse(modulesFile(upgrade).exists());
        Homescreen paid = Robolectric.buildActivity(Homescreen.class, next[0]).setup().get();
        Ui.waitUntil("the course downloaded again", () -> Ui.shows(paid, "Question Pool"));
        // Module index 2's first chapter, the one that held the locked tile, now comes down
        // unlocked.
        assertFalse(modules(paid).getJSONObject(2).getJSONArray("chapters").getJSONObject(0).getBoolean("locked"));
    }
}
