/*
 * Runs a once-a-day update sync on the IntentService worker thread. startCheck sends an intent
 * carrying the update action. onCreate first gets the update manager and opens a private
 * preferences file. onHandleIntent then ignores any other intent, checks whether more than a day
 * has passed since the last successful sync, and only then asks the manager to synchronize. Only a
 * successful sync saves a new timestamp, so a failed sync is tried again the next time the service
 * starts.
 */
package com.belberio.apps.seldenor.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belberio.apps.seldenor.app.SeldeNorApp;

import java.util.concurrent.TimeUnit;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p>
 * Check for update by fetching infos on the server.
 * Does so only once per day.
 * Do nothing else.
 * <p/>
 */
public class UpdateCheckerService extends IntentService {
    // Service keys
    private static final String KEY_LAST_UPDATE_TIME = "UpdateCheckerService.Keys.KEY_LAST_UPDATE_TIME";
    /**
     * One day, that is 86,400,000 milliseconds.
     */
    private static final long CHECK_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(1);
    // Intent actions
    private static final String ACTION_UPDATE = "UpdateCheckerService.Actions.ACTION_UPDATE";
    // Cached object
    private SharedPreferences preferences;
    // Injected managers
    private UpdateManager updateManager;

    public UpdateCheckerService() {
        super("UpdateCheckerService");
    }

    /**
     * Starts this service to check for update
     *
     * @param context context
     */
    static void startCheck(Context context) {
        Intent intent = new Intent(context, UpdateCheckerService.class);
        intent.setAction(ACTION_UPDATE);
        context.startService(intent);
    }

    private void checkForUpdate() {
        // synchronize does network work, which can run here because onHandleIntent is called on
        // the service's worker thread.
        boolean updateSynchronized = updateManager.synchronize();

        if (updateSynchronized) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis());
            editor.apply();
        }
    }

    private boolean isCheckDue() {
        // Get last update synchronized time
        long lastCheckTime = preferences.getLong(KEY_LAST_UPDATE_TIME, 0);
        // Elapsed time since last check
        long elapsedDuration = System.currentTimeMillis() - lastCheckTime;
        // Must not be negative number
        elapsedDuration = Math.max(0, elapsedDuration);

        // For example, if no sync has ever happened, lastCheckTime is 0, the elapsed time is far
        // above one day, and the check runs. A clock set back before the saved time gives 0 and
        // skips the check. Exactly one day is not enough, because the comparison is strict.
        return elapsedDuration > CHECK_INTERVAL_MILLIS;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // inject
        updateManager = SeldeNorApp.getAppComponent(this).getUpdateManager();

        // Stores only the last successful sync time, kept apart from the manager's own
        // preferences.
        preferences = getSharedPreferences("update_firmware_update_service_shared_preferences", MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_UPDATE.equals(intent.getAction())) {
            // start the check if update is needed
            if (isCheckDue()) {
                checkForUpdate();
            }
        }
    }
}
