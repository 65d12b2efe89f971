/*
 * Drives the BiliRisk entry form and the BiliResult screen under Robolectric. Each test launches
 * the form from the package's launcher intent, types age and bilirubin, clicks Calculate, and then
 * builds the result activity from the intent the form started. The helpers are meant to run in
 * that order, and calculate returns null when nothing was started. The chosen units live both in
 * the BiliRisk_Preferences file and in the static BiliRisk.m_units, and tests read and reset those
 * statics directly.
 */
package ca.aldetra.android.bilirisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import ca.aldetra.android.bilirisk.util.BiliUnits;

@RunWith(RobolectricTestRunner.class)
public class BiliRiskTest {

    /**
     * setup() runs create, start and resume, so the form has already read the saved units before
     * any test step runs.
     */
    private BiliRisk launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(BiliRisk.class, launcher).setup().get();
    }

    private Spinner units(BiliRisk form) {
        return form.findViewById(R.id.spinnerUnits);
    }

    private void chooseUnits(BiliRisk form, int position) {
        units(form).setSelection(position);
        // Idling the main looper lets the spinner's pending selection callback run; without it
        // m_units and the saved preference would not change yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the age and bilirubin, presses Calculate and returns the activity it started, if any. */
    private Intent calculate(BiliRisk form, String age, String bilirubin) {
        ((EditText) form.findViewById(R.id.txtAge)).setText(age);
        ((EditText) form.findViewById(R.id.txtBilirubin)).setText(bilirubin);
        form.findViewById(R.id.btnCalculate).performClick();
        // getNextStartedActivity consumes the intent, so each call sees only what this click
        // started, or null when the entry was rejected.
        return shadowOf(form).getNextStartedActivity();
    }

    private BiliResult result(Intent started) {
        // Fails at once if Calculate opened anything other than BiliResult, before that intent is
        // used to build the screen.
        assertEquals(BiliResult.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BiliResult.class, started).setup().get();
    }

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The zone label must show the zone string, have a plain ColorDrawable background in the zone
     * colour (otherwise the cast throws) and use black text.
     */
    private void assertZone(BiliResult result, int zoneText, int zoneColour) {
        TextView zone = result.findViewById(R.id.lblNomographRiskResult);
        assertEquals(result.getString(zoneText), zone.getText().toString());
        assertEquals(result.getColor(zoneColour), ((ColorDrawable) zone.getBackground()).getColor());
        assertEquals(result.getColor(R.color.black), zone.getCurrentTextColor());
    }

    /** Threshold and yes/no of the lower, medium and higher risk rows, in that order. */
    private void assertRows(BiliResult result, String... rows) {
        // rows must hold at least six values in the same order as these ids, or indexing throws.
        int[] ids = { R.id.lblThresholdLowRisk, R.id.lblYesNoLowRisk, R.id.lblThresholdMediumRisk,
                R.id.lblYesNoMediumRisk, R.id.lblThresholdHighRisk, R.id.lblYesNoHighRisk };
        for (int i = 0; i < ids.length; i++)
            assertEquals(rows[i], text(result, ids[i]));
    }

    private String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no alert dialog has been shown, so a missing dialog shows up as a null
        // message rather than an exception.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void launcherOpensTheFormWithTheSavedUnits() {
        // The preference is written before launch so the form reads it at creation. Position 0 is
        // mg/dl, so the selected item proves that the saved value won.
        RuntimeEnvironment.getApplication().getSharedPreferences("BiliRisk_Preferences", 0)
                .edit().putString("biliUnits", "\u00b5mol/L").commit();
        BiliRisk form = launch();
        Spinner spinner = units(form);
        assertEquals(2, spinner.getCount());
        assertEquals("mg/dl", spinner.getItemAtPosition(0).toString());
        assertEquals("\u00b5mol/L", spinner.getSelectedItem().toString());
        assertEquals(BiliUnits.SI, BiliRisk.m_units);
    }

    @Test
    public void calculateInMgPerDlShowsZoneAndThresholds() {
        // 14 mg/dl at 48 h is above the 13.1 higher-risk nomogram limit, so the zone is high risk.
        // It is below only the 15.3 threshold, so just that row says no.
        BiliResult result = result(calculate(launch(), "48", "14"));
        assertZone(result, R.string.highRisk, R.color.red);
        assertRows(result, "15.3 mg/dl", "no", "13.1 mg/dl", "yes", "11.4 mg/dl", "yes");
    }

    @Test
    public void calculateInMicromolesConvertsThresholdsAndZoneLimits() {
        BiliRisk form = launch();
        chooseUnits(form, 1);
        // Nomogram limits at 48 h: 13.1, 10.8 and 8.6 mg/dl, times 17.1 = 224.01, 184.68, 147.06.
        Intent started = calculate(form, "48", "200");
        // Each threshold is its mg/dl value times 17.1, e.g. 15.3 x 17.1 = 261.63. 200 exceeds
        // only 194.94 and lies between 184.68 and 224.01, hence the high-intermediate zone.
        String[] rows = { "261.63 \u00b5mol/L", "no", "224.01 \u00b5mol/L", "no", "194.94 \u00b5mol/L", "yes" };
        BiliResult result = result(started);
        assertZone(result, R.string.highIntermediateRisk, R.color.orange);
        assertRows(result, rows);
        // Restored by the system in a new process, the result screen has its intent, but the
        // statics are back at their defaults.
        BiliRisk.m_age = BiliRisk.m_bilirubin = 0;
        BiliRisk.m_units = null;
        // The result must come out the same with the statics cleared, so BiliResult has to work
        // from its intent alone.
        result = result(started);
        assertZone(result, R.string.highIntermediateRisk, R.color.orange);
        assertRows(result, rows);
    }

    @Test
    public void entryErrorsShowTheirDialogAndStartNothing() {
        BiliRisk form = launch();
        // Each rejected entry must start nothing, and the dialog message names the check that
        // failed.
        assertNull(calculate(form, "", "10"));
        assertEquals("Invalid age", latestDialogMessage());
        assertNull(calculate(form, "48", "abc"));
        assertEquals("Invalid bilirubin", latestDialogMessage());
        assertNull(calculate(form, "17.9", "10"));
        assertEquals("Age must be between 18 and 168 hours", latestDialogMessage());
        // For 168.5 only the absence of a started activity is checked. 18 and 168 prove that both
        // ends of the age range are accepted.
        assertNull(calculate(form, "168.5", "10"));
        assertNotNull(calculate(form, "18", "10"));
        assertNotNull(calculate(form, "168", "10"));
    }

    @Test
    public void chosenUnitsAreSavedAndShownAtTheNextStart() {
        chooseUnits(launch(), 1);
        assertEquals(BiliUnits.SI, BiliRisk.m_units);
        assertEquals("\u00b5mol/L", RuntimeEnvironment.getApplication()
                .getSharedPreferences("BiliRisk_Preferences", 0).getString("biliUnits", null));
        // A second, fresh form must show the choice made on the first, which it can only get from
        // the saved preference.
        assertEquals("\u00b5mol/L", units(launch()).getSelectedItem().toString());
    }

    @Test
    public void aboutMenuItemShowsTheAboutDialog() {
        BiliRisk form = launch();
        // The test creates the menu itself, and onCreateOptionsMenu must fill it first or the
        // about item would not be found.
        Menu menu = new RoboMenu(form);
        form.onCreateOptionsMenu(menu);
        form.onOptionsItemSelected(menu.findItem(R.id.about));
        assertEquals("BiliRisk", latestDialogMessage().split("\n")[0]);
    }

    @Test
    public void resultLimitsAreStrict() {
        // At 24 h the nomogram's limits are 7.8, 6 and 5 mg/dl, and the higher-risk threshold 8.
        BiliResult atZoneLimit = result(calculate(launch(), "24", "7.8"));
        assertZone(atZoneLimit, R.string.highIntermediateRisk, R.color.orange);
        BiliResult atThreshold = result(calculate(launch(), "24", "8"));
        assertEquals("no", text(atThreshold, R.id.lblYesNoHighRisk));
        assertZone(result(calculate(launch(), "24", "6")), R.string.lowIntermediateRisk, R.color.lightbrown);
        assertZone(result(calculate(launch(), "24", "5")), R.string.lowRisk, R.color.green);
    }
}
