/*
 * Collects an age in hours and a bilirubin value, checks them and opens BiliResult with them.
 * onCreate wires up the views, reads the last chosen unit from shared preferences and selects it
 * in the spinner. The spinner listener keeps m_units and that preference in step on each change.
 * The Calculate listener parses both fields and checks the age range. It then either shows a
 * numbered error dialog or starts BiliResult with the values as extras. onCreateDialog builds the
 * dialog for each id, including the About box opened from the options menu.
 */
package ca.aldetra.android.bilirisk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import ca.aldetra.android.bilirisk.util.BiliUnits;

public class BiliRisk extends Activity
{
    /**
     * These statics pass the inputs to BiliResult, which reads them directly. m_units is set in
     * onCreate and again whenever the spinner selection changes. Calculate also puts the inputs in
     * BiliResult's intent, from which it sets them again when the system restores it in a new
     * process.
     */
    public static double m_age;
    public static double m_bilirubin;
    public static BiliUnits m_units;
    private Button m_btnCalculate;
    private Spinner m_spinnerUnits;
    private EditText m_txtAge;
    private EditText m_txtBilirubin;
    private ArrayAdapter<CharSequence> m_unitsAdapter;
    /**
     * Names the preference file that both onCreate and the spinner listener open. The unit is
     * stored there under the key "biliUnits".
     */
    private static final String PREFS_NAME = "BiliRisk_Preferences";
    /**
     * These ids are passed to showDialog and matched in onCreateDialog. Any id without a branch
     * there makes it throw.
     */
    private static final int PARSE_FAILURE_AGE = 1;
    private static final int PARSE_FAILURE_BILIRUBIN = 2;
    private static final int HOURS_OUT_OF_RANGE = 3;
    private static final int ABOUT_DIALOG = 4;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        m_btnCalculate = findViewById(R.id.btnCalculate);
        m_txtAge = findViewById(R.id.txtAge);
        m_txtBilirubin = findViewById(R.id.txtBilirubin);
        m_spinnerUnits = findViewById(R.id.spinnerUnits);
        // The spinner entries come from units_array, so each selected item's text is what the
        // listener passes to BiliUnits.getBiliUnits.
        m_unitsAdapter = ArrayAdapter.createFromResource(this, R.array.units_array, android.R.layout.simple_spinner_item);
        m_unitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinnerUnits.setAdapter(m_unitsAdapter);
        m_txtAge.setOnKeyListener(new View.OnKeyListener()
        {

            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Returning true consumes Enter in the age field, and every other key is passed on.
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }

        });
        m_btnCalculate.setOnClickListener(btnCalculateOnClickListener);
        m_spinnerUnits.setOnItemSelectedListener(spinnerUnitsOnItemSelectedListener);
        // When nothing has been saved yet, the units default to "mg/dl".
        // The stored string has to match an entry in units_array for getPosition to find its
        // spinner position.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String stringUnits = settings.getString("biliUnits", "mg/dl");
        // m_units is set directly here so it has a value even before the spinner listener first
        // runs.
        m_units = BiliUnits.getBiliUnits(stringUnits);
        int position = m_unitsAdapter.getPosition(stringUnits);
        m_spinnerUnits.setSelection(position);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the About item is handled here, and every other id goes to the superclass.
        switch (item.getItemId()) {
        case R.id.about:
            showDialog(ABOUT_DIALOG);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    private View.OnClickListener btnCalculateOnClickListener = new View.OnClickListener()
    {

        public void onClick(View v)
        {
            // Age is parsed before bilirubin, and each failure returns at once, so only one error
            // dialog appears per click. An empty field throws NumberFormatException, while
            // surrounding spaces such as " 24 " are trimmed and accepted.
            try {
                m_age = Double.parseDouble(m_txtAge.getText().toString());
            }
            catch (NumberFormatException nfe) {
            	BiliRisk.this.showDialog(PARSE_FAILURE_AGE);
                return;
            }
            try {
                m_bilirubin = Double.parseDouble(m_txtBilirubin.getText().toString());
            }
            catch (NumberFormatException nfe) {
            	BiliRisk.this.showDialog(PARSE_FAILURE_BILIRUBIN);
                return;
            }
            // Both bounds are inclusive, so 18 and 168 pass while 17.5 and 168.5 are rejected.
            // Even on rejection, m_age and m_bilirubin already hold the parsed values.
            if (m_age < 18.0 || m_age > 168.0) {
            	BiliRisk.this.showDialog(HOURS_OUT_OF_RANGE);    
            }
            else {
                // The extras repeat the statics so BiliResult can set them again if it is restored
                // in a new process. The "units" extra is BiliUnits' toString, which BiliResult
                // turns back into the enum.
                startActivity(new Intent(v.getContext(), BiliResult.class)
                        .putExtra("age", m_age).putExtra("bilirubin", m_bilirubin).putExtra("units", m_units.toString()));
            }
        }
    };
    private AdapterView.OnItemSelectedListener spinnerUnitsOnItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
        	// The spinner text, not an index, is converted, so it must be a string getBiliUnits
        	// recognises.
        	String stringUnits = parent.getItemAtPosition(pos).toString();
            BiliRisk.m_units = BiliUnits.getBiliUnits(stringUnits);
            SharedPreferences settings = BiliRisk.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor preferencesEditor = settings.edit();
            // The preference stores BiliUnits' toString rather than the spinner text. onCreate
            // finds the spinner position only when the two agree.
            preferencesEditor.putString("biliUnits", BiliRisk.m_units.toString());
            // commit writes to storage synchronously on the UI thread, and its boolean result is
            // not checked.
            preferencesEditor.commit();
        }

        public void onNothingSelected(AdapterView<?> adapterview)
        {
        }

    };

    @Override
    public Dialog onCreateDialog(int id) {
    	AlertDialog dialog;
    	if (id == PARSE_FAILURE_AGE) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Invalid age")
                   .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                       // Cancelling only dismisses the dialog, and the input fields keep their
                       // text for the user to correct.
                       public void onClick(DialogInterface dialog, int id) {
                    	   dialog.cancel();
                       }
                   });
            dialog = builder.create();
    	}
    	else if (id == PARSE_FAILURE_BILIRUBIN) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Invalid bilirubin")
                   .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   dialog.cancel();
                       }
                   });
            dialog = builder.create();
    	}
    	else if (id == HOURS_OUT_OF_RANGE) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The text states the same 18 to 168 inclusive range that the click handler checks.
            builder.setMessage("Age must be between 18 and 168 hours")
                   .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   dialog.cancel();
                       }
                   });
            dialog = builder.create();
    	}
    	else if (id == ABOUT_DIALOG) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("BiliRisk\n" +
            				   "\u00a9 2010-2011 Sam Placeholder\n\n" +
            				   "If you want to help translate BiliRisk into your own language, please email maintainer@mail.example")
                   .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   dialog.cancel();
                       }
                   });
            dialog = builder.create();
    	}
    	else {
    		// Error
    		throw new RuntimeException("onCreateDialog called with invalid id");
    	}
    	
        // Only a built dialog reaches this return, since an unknown id has already thrown.
        return dialog;
    }
}
