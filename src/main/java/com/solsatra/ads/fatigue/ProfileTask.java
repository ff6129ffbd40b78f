/*
 * Runs one UserProfile operation on a background thread, chosen by the static
 * UserProfile.operation that startTask set, and stores the returned code in
 * UserProfile.lastResult.
 */
package com.solsatra.ads.fatigue;

import org.json.JSONObject;

import com.solsatra.util.CoreUtils;
import com.solsatra.config.GameConfig;

class ProfileTask extends Thread {
    /**
     * args[1] and args[2] hold the JSON bundle and the visibility string for opcodes 4, 5 and 6.
     */
    Object[] args;

    final UserProfile owner;

    ProfileTask(UserProfile owner, Object[] args) {
        this.owner = owner;
        this.args = args;
    }

    /**
     * Clearing running lets startTask accept the next operation; finished stays true afterwards,
     * since startTask never resets it.
     */
    private void finish() {
        UserProfile.running = false;
        UserProfile.finished = true;
        CoreUtils.logInfo("oss: thread ended");
    }

    @Override
    public void run() {
        if (!GameConfig.autoBrightness) {
            finish();
            return;
        }
        // An opcode with no matching case leaves lastResult unchanged but still reaches finish.
        switch (UserProfile.operation) {
            case 0:
                UserProfile.lastResult = this.owner.createProfile();
                break;

            case 4:
                UserProfile.lastResult = this.owner.updateProfile(
                        (JSONObject) this.args[1], (String) this.args[2]);
                break;

            case 1:
                UserProfile.lastResult = this.owner.refreshProfile();
                break;
            case 2:
                UserProfile.lastResult = this.owner.deleteCTProfile();
                break;
            case 3:
                UserProfile.lastResult = this.owner.deleteProfile();
                break;
            case 5:
                UserProfile.lastResult = this.owner.mergeProfile(
                        (JSONObject) this.args[1],
                        (String) this.args[2]);
                break;
            case 6:
                UserProfile.lastResult =  this.owner.setProfileField((JSONObject) this.args[1], (String) this.args[2]);
                break;
        }
        finish();
    }
}
