/*
 * Confirm handler for the age gate form. It checks the age first and then the gender. Only when
 * both pass does it save both values, report demographics, run any pending action and close the
 * age gate activity.
 */
package com.solsatra.android.gdc;

import android.view.View;

final class AgeGateConfirmClickListener implements View.OnClickListener {
    @Override
    public void onClick(View paramView)
    {
        AgeGate.userAge = AgeGate.readAgeInput();
        
        // An age of 0 or below stops here, before anything is saved or reported.
        if(AgeGate.userAge < 1)
        {
            AgeGate.showInvalidAge();
            return;
        }
        
        if((AgeGate.userGender == "None" || AgeGate.userGender == ""))
        {
            AgeGate.showSelectGender();
            return;
        }

        AgeGate.saveAge(AgeGate.userAge);
        AgeGate.saveGender(AgeGate.userGender);
        AgeGate.reportDemographics();
        if (AgeGate.pendingAction != null)
        {
            // The pending action runs before finish, while the age gate activity is still open.
            AgeGate.pendingAction.run();
        }
        AgeGate.activity.finish();
    }
}
