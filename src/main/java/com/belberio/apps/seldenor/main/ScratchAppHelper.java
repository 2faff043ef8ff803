/*
 * Starts or offers the app with the package id used below. getLaunchIntent returns its launch
 * intent when it is installed, and otherwise a VIEW intent for its store web page. isInstalled
 * checks the same package separately.
 */
package com.belberio.apps.seldenor.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

final class ScratchAppHelper {

    static Intent getLaunchIntent(PackageManager packageManager) {
        Intent intent = packageManager.getLaunchIntentForPackage("com.belberio.apps.edjing.scratch");
        if (intent != null) {
            // NEW_TASK lets the intent be started from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.belberio.apps.edjing.scratch"));

        return webIntent;
    }

    static boolean isInstalled(PackageManager packageManager) {
        try {
            packageManager.getPackageInfo("com.belberio.apps.edjing.scratch", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }        
    }

}
