/*
 * Decides at startup whether the user must see a consent dialog before the menu, and stores the
 * answer. checkConsent runs half a second later on the handler and reads the saved flag through
 * hasAccepted. If the flag is unset, it looks up the country through getCountryCode: a Brazilian
 * code skips the dialog and sets inBrazil, and anything else opens showConsentDialog. The dialog's
 * buttons write the flag with setAccepted, then either close the activity or move on to
 * MainActivity.showMenu. The flag lives in the private "GDPR" preferences under "OKTERMO", which
 * the read and write methods share.
 */
package doug.nasc.dspt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import setget.cnhteste.R;

// GDPR consent dialog
public class GdprConsent {
    ArrayList<String> countriesEU = new ArrayList<String>(Arrays.asList(
            "AT","AUT","BE","BEL","BG","BGR","HR","HRV","CY","CYP","CZ","CZE","DK","DNK","EE","EST","FI","FIN","FR","FRA","DE","DEU","GR","GRC","HU","HUN",
            "IS","ISL","IE","IRL","IT","ITA","LV","LVA","LI","LIE","LT","LTU","LU","LUX","MT","MLT","NL","NLD","NO","NOR","PL","POL","PT","PRT","RO","ROU",
            "SK","SVK","SI","SVN","ES","ESP","SE","SWE","GB","GBR"));

    /**
     * Created while the owner runs onCreate, so it posts to that thread's looper and the delayed
     * check runs on the UI thread.
     */
    Handler handler = new Handler();
    MainActivity activity;
    /**
     * Set only by checkConsent, and the menu reads it to hide the revoke button. It stays false
     * when consent was already stored, even for a Brazilian SIM.
     */
    public boolean inBrazil = false;

    public GdprConsent(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * A missing key reads as false, so a fresh install counts as not accepted.
     */
    public boolean hasAccepted() {
        SharedPreferences settings = activity.getSharedPreferences( "GDPR", Context.MODE_PRIVATE);
        return settings.getBoolean( "OKTERMO", false);
    }

    /**
     * Prefers the SIM's country, then the registered network's country for non-CDMA phones. Either
     * value is upper-cased with Locale.US so comparisons like "BR" work whatever the device
     * language. Returns null when neither is found or any call throws.
     */
    public String getCountryCode() {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService( Context.TELEPHONY_SERVICE );
            String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() > 0) { // SIM country code is available
                return simCountry.trim().toUpperCase(Locale.US);
            }
            // On a CDMA phone whose SIM gives no code, the method goes straight to returning null.
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null) { // network country code is available
                    return networkCountry.trim().toUpperCase(Locale.US);
                }
            }
        } catch (Exception E) {}
        return null;
    }

    public void setAccepted( boolean okTerm ) {
        SharedPreferences settings = activity.getSharedPreferences( "GDPR", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // commit writes synchronously, so a following hasAccepted call already sees the new value.
        editor.putBoolean("OKTERMO", okTerm).commit();
    }

    /**
     * showNextScreen is true on first launch so that accepting leads into the menu. It is false
     * from the menu's revoke button, where the menu is already on screen. Declining stores false
     * and closes the activity in both cases.
     */
    public void showConsentDialog(String leftButton, String rightButton, final boolean showNextScreen) {
        try {
            // The raw text resource is read into one buffer and decoded with the platform default
            // charset.
            InputStream is = activity.getResources().openRawResource(R.raw.consent);
            byte[] inputStreamArray = new byte[is.available()];
            is.read(inputStreamArray);
            is.close();
            String msg = new String( inputStreamArray );

            AlertDialog.Builder builder = new AlertDialog.Builder( activity, AlertDialog.THEME_HOLO_LIGHT );
            builder.setTitle( activity.getString( R.string.app_name ));
            // Not cancelable, so back or an outside tap cannot dismiss it without a choice.
            builder.setCancelable(false);
            TextView textViewContent = new TextView( activity );
            textViewContent.setPadding(5, 0, 4, 0);
            textViewContent.setGravity(Gravity.CENTER);
            textViewContent.setText(msg);
            SpannableString content = new SpannableString(msg);
            // Web addresses in the text become link spans, and LinkMovementMethod below makes them
            // tappable. This replaces the plain setText above.
            Linkify.addLinks(content, Linkify.WEB_URLS);
            textViewContent.setText(content);
            textViewContent.setMovementMethod(LinkMovementMethod.getInstance());
            builder.setView(textViewContent);
            builder.setNegativeButton( leftButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    setAccepted( false );
                    activity.finish();
                }
            });
            builder.setPositiveButton( rightButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    setAccepted( true );
                    if ( showNextScreen ) {
                        activity.showMenu();
                    }
                }
            });
            builder.show();
        } catch ( Exception E ) {
        }
    }

    public void checkConsent() {
        // Runs 500 ms later, after onCreate has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reset on each run so a value from an earlier check cannot hide the revoke
                // button.
                inBrazil = false;
                if ( ! hasAccepted() ) {
                    String countryCode = null;
                    try {
                        // On error the country stays null and the consent dialog is shown.
                        countryCode = getCountryCode();
                    } catch ( Exception E ) {
                    }
                    // Both two- and three-letter forms are matched. For example, a SIM reporting
                    // "br" is upper-cased to "BR" and skips the dialog.
                    if ( countryCode != null && ( countryCode.equals("BR") || countryCode.equals("BRA") ) ) {
                        inBrazil = true;
                        // in Brazil the consent dialog is skipped.
                    } else {
                        // Returns here because the dialog's accept button opens the menu. Falling
                        // through would open the menu behind the dialog before any choice is made.
                        showConsentDialog("NO, Leave.", "YES, Continue.", true);
                        return;
                    }
                }
                // Reached when consent is already stored or the country code is Brazilian.
                activity.showMenu();
            }
        }, 500);
    }

}
