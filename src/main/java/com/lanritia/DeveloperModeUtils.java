/*
 * Tracks a hidden unlock sequence in one shared instance. A country step sets the counter to 1, a
 * language step moves it from 1 to 2 (otherwise resetting it), and two rules steps from 2 then
 * reach 4 and set developerModeEnabled. Any step out of order resets the counter, but nothing here
 * turns the flag off again.
 */
package com.lanritia;

public class DeveloperModeUtils {

    private static DeveloperModeUtils instance;
    public boolean developerModeEnabled = false;
    public String developerCountryCode = "BA";
    public String developerLangCode = "ja";
    private int stepToDeveloperMode = 0;

    public static DeveloperModeUtils shared() {
        if (instance == null) {
            synchronized (DeveloperModeUtils.class) {
                if (instance == null) {
                    instance = new DeveloperModeUtils();
                }
            }
        }
        return instance;
    }

    public void stepToDeveloperModeByPushingRules() {
        if (stepToDeveloperMode < 2) {
            reset();
        } else {
            // Further calls after 4 keep counting up without resetting; the flag stays true.
            stepToDeveloperMode++;

            if (stepToDeveloperMode == 4) {
                developerModeEnabled = true;
            }
        }
    }

    public void stepToDeveloperModeByContry() {
        stepToDeveloperMode = 1;
    }

    public void stepToDeveloperModeByLangCode() {
        if (stepToDeveloperMode == 1) {
            stepToDeveloperMode = 2;
        } else {
            reset();
        }
    }

    public void reset() {
        stepToDeveloperMode = 0;
    }

}
