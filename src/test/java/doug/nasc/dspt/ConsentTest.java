/*
 * Robolectric tests of MainActivity's consent gate, which is kept in the "OKTERMO" flag of the
 * "GDPR" preferences. start builds the activity and advances the main looper 500 ms, so the work
 * the activity posted in that time has run. stored reads the flag back as true, false or null.
 * click presses a button on the newest dialog and drains the looper so that the button's handler
 * finishes. Each test seeds the preference or leaves it empty, then checks which dialog or menu
 * appears, what gets stored and whether the activity finishes.
 */
package doug.nasc.dspt;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import setget.cnhteste.R;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * The application context shares its preferences and system services with the activity, so
     * values seeded through it are what the activity reads.
     */
    Context context = RuntimeEnvironment.getApplication();

    MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** The stored choice; null when none is stored. */
    Boolean stored() {
        SharedPreferences settings = context.getSharedPreferences("GDPR", Context.MODE_PRIVATE);
        // contains separates "no choice yet" (null) from a stored false; getBoolean with a default
        // of false alone would report both as false.
        return settings.contains("OKTERMO") ? settings.getBoolean("OKTERMO", false) : null;
    }

    void click(int button) {
        // This always acts on the dialog created most recently, for example the revoke dialog once
        // the revoke button has been pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutConsentTheDialogAsksAndAcceptingShowsTheMenu() {
        MainActivity activity = start();
        // Before consent the menu is not shown, so its start button cannot be found.
        assertNull(activity.findViewById(R.id.btStart));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.app_name), shadowOf(dialog).getTitle());
        TextView text = (TextView) shadowOf(dialog).getView();
        // The consent message must carry exactly one link span.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
        assertEquals("NO, Leave.", dialog.getButton(BUTTON_NEGATIVE).getText());
        assertEquals("YES, Continue.", dialog.getButton(BUTTON_POSITIVE).getText());

        click(BUTTON_POSITIVE);
        assertEquals(true, stored());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.revokeButton).getVisibility());
    }

    @Test
    public void decliningStoresFalseAndCloses() {
        MainActivity activity = start();
        click(BUTTON_NEGATIVE);
        assertEquals(false, stored());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedConsentShowsTheMenuWithoutAsking() {
        // commit writes synchronously and runs before start, so the activity sees the flag as soon
        // as it is created.
        context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("OKTERMO", true).commit();
        MainActivity activity = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btStart).getVisibility());
    }

    @Test
    public void inBrazilByTheSimOrTheNetworkTheMenuShowsWithoutRevoke() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("br");
        // A SIM country of "br" alone is enough to hide the revoke button.
        assertEquals(View.GONE, start().findViewById(R.id.revokeButton).getVisibility());

        // The SIM value is cleared, so on this second start only the network value of "bra" can
        // select the Brazil case.
        shadowOf(telephony).setSimCountryIso("");
        shadowOf(telephony).setNetworkCountryIso("bra");
        assertEquals(View.GONE, start().findViewById(R.id.revokeButton).getVisibility());
        // In that case no dialog opens and nothing is stored, so the choice stays null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(stored());
    }

    @Test
    public void revokeAsksAgainAndRevokingCloses() {
        context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("OKTERMO", true).commit();
        MainActivity activity = start();
        activity.findViewById(R.id.revokeButton).performClick();
        // The revoke dialog reuses the consent dialog but labels its negative button "REVOKE".
        assertEquals("REVOKE", ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).getText());
        click(BUTTON_POSITIVE);
        assertEquals(true, stored());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.revokeButton).performClick();
        click(BUTTON_NEGATIVE);
        assertEquals(false, stored());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void proOpensTheStoreOrItsWebPage() {
        context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("OKTERMO", true).commit();
        MainActivity activity = start();
        activity.findViewById(R.id.btPro).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Versão Pro", shadowOf(dialog).getTitle());
        click(BUTTON_NEGATIVE);
        // "No" on the Pro dialog only closes it and starts nothing.
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.btPro).performClick();
        click(BUTTON_POSITIVE);
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // Where nothing handles market://, the web page opens.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.quizpro"));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // With checking on, starting an intent that has no handler throws. Only the web URL is
        // registered, so the assertion below holds only if the activity falls back to the web
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btPro).performClick();
        click(BUTTON_POSITIVE);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
