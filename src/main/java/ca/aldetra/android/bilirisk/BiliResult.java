/*
 * Turns an age and a bilirubin value into a nomogram risk zone and three yes/no phototherapy
 * verdicts. It asks BilirubinRiskNomogramCalculator for three zone boundaries and
 * BilirubinPhototherapyGuidelinesCalculator for three treatment thresholds at that age. It scales
 * each value to the selected units, then compares the bilirubin against it. All of this runs once
 * in onCreate and nothing is recalculated afterwards, so the screen reflects the inputs as they
 * were when it opened.
 */
package ca.aldetra.android.bilirisk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import ca.aldetra.android.bilirisk.calculators.BilirubinPhototherapyGuidelinesCalculator;
import ca.aldetra.android.bilirisk.calculators.BilirubinRiskNomogramCalculator;
import ca.aldetra.android.bilirisk.util.BiliConstants;
import ca.aldetra.android.bilirisk.util.BiliUnits;

import java.text.MessageFormat;

/**
 * Shows the nomogram risk zone and the three phototherapy thresholds for the age and bilirubin
 * that BiliRisk stored in its static fields before starting this activity. The entered bilirubin
 * is in the user's chosen units, so every threshold is converted to those units before it is
 * compared. onCreate first sets those fields again from the intent, as they are lost when the
 * system restores this screen in a new process.
 */
public class BiliResult extends Activity {
	private TextView m_lblThresholdLowRisk;
	private TextView m_lblThresholdMediumRisk;
	private TextView m_lblThresholdHighRisk;
	private TextView m_lblThresholdYesNoLowRisk;
	private TextView m_lblThresholdYesNoMediumRisk;
	private TextView m_lblThresholdYesNoHighRisk;
	private TextView m_lblNomographRiskResult;
	/**
	 * Both calculators are created with the activity, and only their threshold getters are called
	 * from onCreate.
	 */
	private BilirubinPhototherapyGuidelinesCalculator photoTherapyCalc = new BilirubinPhototherapyGuidelinesCalculator();
	private BilirubinRiskNomogramCalculator riskCalc = new BilirubinRiskNomogramCalculator();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bili_result);
        // The fallback is the current static value, so a missing extra keeps whatever BiliRisk
        // left there. These three reads must come before any lookup below, since every later step
        // reads the statics.
        BiliRisk.m_age = getIntent().getDoubleExtra("age", BiliRisk.m_age);
        BiliRisk.m_bilirubin = getIntent().getDoubleExtra("bilirubin", BiliRisk.m_bilirubin);
        BiliRisk.m_units = BiliUnits.getBiliUnits(getIntent().getStringExtra("units"));
        
        m_lblThresholdLowRisk = findViewById(R.id.lblThresholdLowRisk);
        m_lblThresholdMediumRisk = findViewById(R.id.lblThresholdMediumRisk);
        m_lblThresholdHighRisk = findViewById(R.id.lblThresholdHighRisk);
        m_lblThresholdYesNoLowRisk = findViewById(R.id.lblYesNoLowRisk);
        m_lblThresholdYesNoMediumRisk = findViewById(R.id.lblYesNoMediumRisk);
        m_lblThresholdYesNoHighRisk = findViewById(R.id.lblYesNoHighRisk);
        m_lblNomographRiskResult = findViewById(R.id.lblNomographRiskResult);
        
        // Get the nomograph thresholds in mg/dl
        double nomo_highRiskThreshold = riskCalc.getRiskNomographThreshold(BilirubinRiskNomogramCalculator.NomogramRiskZone.HighRisk, BiliRisk.m_age);
        double nomo_highIntermediateRiskThreshold = riskCalc.getRiskNomographThreshold(BilirubinRiskNomogramCalculator.NomogramRiskZone.HighIntermediateRisk, BiliRisk.m_age);
        double nomo_lowIntermediateRiskThreshold = riskCalc.getRiskNomographThreshold(BilirubinRiskNomogramCalculator.NomogramRiskZone.LowIntermediateRisk, BiliRisk.m_age);
        
        // Convert them into SI units, if necessary
        nomo_highRiskThreshold *= BiliRisk.m_units == BiliUnits.SI ? BiliConstants.CONVERSION_FACTOR : 1;
        nomo_highIntermediateRiskThreshold *= BiliRisk.m_units == BiliUnits.SI ? BiliConstants.CONVERSION_FACTOR : 1;
        nomo_lowIntermediateRiskThreshold *= BiliRisk.m_units == BiliUnits.SI ? BiliConstants.CONVERSION_FACTOR : 1;
        
        // Each branch below sets both the zone's string and its colour, so the label always shows
        // a matching pair.
        int nomographRisk;
        int nomographRiskColourResid;
        
        // The cascade tests the highest boundary first and the first match wins, with strict
        // comparisons. For example, with boundaries of 17, 15 and 13, a reading of 15 fails 15 >
        // 17 and 15 > 15 but passes 15 > 13, so it is low-intermediate. A value exactly on a
        // boundary falls into the lower zone.
        if (BiliRisk.m_bilirubin > nomo_highRiskThreshold) {
        	nomographRisk = R.string.highRisk;
        	nomographRiskColourResid = R.color.red;
        }
        else if (BiliRisk.m_bilirubin > nomo_highIntermediateRiskThreshold) {
        	nomographRisk = R.string.highIntermediateRisk;
        	nomographRiskColourResid = R.color.orange;
        }
        else if (BiliRisk.m_bilirubin > nomo_lowIntermediateRiskThreshold) {
        	nomographRisk = R.string.lowIntermediateRisk;
        	nomographRiskColourResid = R.color.lightbrown;
        }
        else {
        	nomographRisk = R.string.lowRisk;
        	nomographRiskColourResid = R.color.green;
        }
        
        // The background carries the zone colour, and the text is set to black on every zone.
        m_lblNomographRiskResult.setBackgroundResource(nomographRiskColourResid);
        m_lblNomographRiskResult.setTextColor(getResources().getColor(R.color.black));
        m_lblNomographRiskResult.setText(nomographRisk);
        
        // get the thresholds in mg/dl
        double lowRiskThreshold = photoTherapyCalc.getBiliThreshold(BilirubinPhototherapyGuidelinesCalculator.BiliRiskZone.LowRisk, BiliRisk.m_age);
        double mediumRiskThreshold = photoTherapyCalc.getBiliThreshold(BilirubinPhototherapyGuidelinesCalculator.BiliRiskZone.MediumRisk, BiliRisk.m_age);
        double highRiskThreshold = photoTherapyCalc.getBiliThreshold(BilirubinPhototherapyGuidelinesCalculator.BiliRiskZone.HighRisk, BiliRisk.m_age);
        
        // Convert them into SI units, if necessary
        lowRiskThreshold *= BiliRisk.m_units == BiliUnits.SI ? BiliConstants.CONVERSION_FACTOR : 1;
        mediumRiskThreshold *= BiliRisk.m_units == BiliUnits.SI ? BiliConstants.CONVERSION_FACTOR : 1;
        highRiskThreshold *= BiliRisk.m_units == BiliUnits.SI ? BiliConstants.CONVERSION_FACTOR : 1;
        
        // The pattern prints at most two decimals and drops trailing zeros. For example, 12.3456
        // shows as "12.35", 12.3 as "12.3" and 12.0 as "12".
        MessageFormat myFormatter = new MessageFormat("{0,number,#.##}");
        // The unit label comes from BiliUnits' toString, which is also the string BiliRisk stores
        // in its preferences.
        m_lblThresholdLowRisk.setText(myFormatter.format(new Object[] { lowRiskThreshold }) + " " + BiliRisk.m_units.toString());
        m_lblThresholdMediumRisk.setText(myFormatter.format(new Object[] { mediumRiskThreshold }) + " " + BiliRisk.m_units.toString());
        m_lblThresholdHighRisk.setText(myFormatter.format(new Object[] { highRiskThreshold }) + " " + BiliRisk.m_units.toString());
        
        // Both sides are already in the user's units. The test is strict, so a bilirubin exactly
        // equal to a threshold shows "no".
        m_lblThresholdYesNoLowRisk.setText(BiliRisk.m_bilirubin > lowRiskThreshold ? R.string.yes : R.string.no);
        m_lblThresholdYesNoMediumRisk.setText(BiliRisk.m_bilirubin > mediumRiskThreshold ? R.string.yes : R.string.no);
        m_lblThresholdYesNoHighRisk.setText(BiliRisk.m_bilirubin > highRiskThreshold ? R.string.yes : R.string.no);
    }
}
