/*
 * Stores a single boolean flag in its own private preferences file. isDone reads false until
 * setDone has been called once, and no method clears the flag.
 */
package app.ui.attrs.common.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, across launches, whether the user has already been shown the tutorial.
 */
public final class TutorialState {

    private static final String PREFERENCES_NAME = "TutorialState";
    private static final String KEY_DONE = "TutorialState.KEY_DONE";

    private TutorialState() {
    }

    public static boolean isDone(Context context) {
        return getPreferences(context).getBoolean(KEY_DONE, false);
    }

    public static void setDone(Context context) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // an isDone call right after sees true.
        getPreferences(context).edit().putBoolean(KEY_DONE, true).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        // Goes through the application context so that any Context, activity or not, reaches the
        // same preferences file.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
