/*
 * Keeps the device scan running while any of its screens are around. Created and visible
 * activities are tracked in two lists of weak references. Adding one cancels a pending stop and
 * starts the scan; emptying either list schedules a stop on the main thread after a delay. The
 * first activity creation also starts the download checker, the update check and the synchronizer,
 * once each. The component is built, and injects this class, in onCreate.
 */
package com.belberio.apps.seldenor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import seldenor.sdk.common.util.log.Logger;
import app.ui.attrs.util.Preconditions;

import com.belberio.apps.seldenor.downloader.DataDownloaderManager;
import com.belberio.apps.seldenor.seldenor.SeldeNorManager;
import com.belberio.apps.seldenor.seldenor.SeldeNorSynchronizer;
import com.belberio.apps.seldenor.update.UpdateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SeldeNorApp extends Application {

	/**
	 * Weak references, so a tracked activity can still be garbage collected.
	 */
	private final List<WeakReference<Activity>> createdActivities;
	private final List<WeakReference<Activity>> visibleActivities;
	private final Handler handler;
	private final Runnable stopScanTask;

	private AppComponent appComponent;

	private boolean downloadCheckerStarted;
	private boolean updateStarted;
	private boolean seldeNorStarted;

    /**
     * Filled by injectSeldeNorApp in onCreate, before any activity callback uses them.
     */
    DataDownloaderManager downloadManager;
    SeldeNorManager deviceScanner;
    UpdateManager updateManager;
    SeldeNorSynchronizer seldeNorSynchronizer;

	/**
	 * Runs on the main looper and does nothing when no scanner is set or it is not running.
	 */
	private Runnable createStopScanTask() {
		return new Runnable() {
			@Override
			public void run() {
				// Stop the device scanning task if it's running.
				if (deviceScanner != null && deviceScanner.isStarted()) {
					boolean stopSucceed = deviceScanner.stop();
					Logger.log(SeldeNorApp.class.getSimpleName(), "Stop the scan: stopSucceed == " + stopSucceed);
				}
			}
		};
	}

	public SeldeNorApp() {
		this.createdActivities = new ArrayList<>();
		this.visibleActivities = new ArrayList<>();
		this.handler = new Handler(Looper.getMainLooper());
		this.stopScanTask = createStopScanTask();

		// flags
		this.downloadCheckerStarted = false;
		this.updateStarted = false;
		this.seldeNorStarted = false;
	}

	public static SeldeNorApp getApp(Context context) {
		Preconditions.checkNotNull(context);
		return ((SeldeNorApp) context.getApplicationContext());
	}

	public static AppComponent getAppComponent(Context context) {
		Preconditions.checkNotNull(context);

		return getApp(context).appComponent;
	}

	private void initComponent() {
		appComponent = AppComponentImpl.builder().appModule(new AppModule(this)).build();
		appComponent.injectSeldeNorApp(this);
	}

	private void trackActivity(Activity activity, List<WeakReference<Activity>> trackedActivities) {
		if (activity == null) {
			return;
		}

		// check if this activity is already tracked.
		for (WeakReference<Activity> weakReference : trackedActivities) {
			// An activity that is already tracked returns here, before any pending stop is
			// cancelled.
			if (weakReference.get() == activity) {
				return;
			}
		}

		trackedActivities.add(new WeakReference<>(activity));

		// Cancels a stop scheduled when a list last emptied, so a screen that appears within the
		// delay keeps the scan going.
		handler.removeCallbacks(stopScanTask);

		if (!deviceScanner.isStarted()) {

            boolean startSucceed = deviceScanner.start();
            Logger.log(SeldeNorApp.class.getSimpleName(), "Start the scan: startSucceed == " + startSucceed);
		}
	}

	private void untrackActivity(Activity activity, List<WeakReference<Activity>> weakActivities, int millis) {
		Iterator<WeakReference<Activity>> iterator = weakActivities.iterator();
		while (iterator.hasNext()) {
			WeakReference<Activity> weakActivity = iterator.next();
			// Compares by identity and removes every reference to this activity.
			if (weakActivity.get() == activity) {
				iterator.remove();
			}
		}

		// Either list going empty schedules a stop. For example, pausing the last visible screen
		// stops the scan 8 seconds later even though created screens remain, unless one resumes
		// first.
		if (weakActivities.isEmpty()) {
			// Removing first leaves at most one stop pending and restarts its delay.
			handler.removeCallbacks(stopScanTask);
			handler.postDelayed(stopScanTask, millis);
		}
	}

	public void onActivityCreated(Activity activity) {
		// Each start runs once for the life of the process, on the first activity created.
		if (!downloadCheckerStarted) {
			downloadCheckerStarted = true;
			downloadManager.startDownloadChecker();
		}

		if (!updateStarted) {
			updateStarted = true;
			updateManager.scheduleUpdateCheck();
		}

		if (!seldeNorStarted) {
			seldeNorStarted = true;
			seldeNorSynchronizer.syncAll();
		}

		trackActivity(activity, this.createdActivities);
	}

	public void onActivityDestroyed(Activity activity) {
		// Destroying the last created screen stops the scan after 1 second, while pausing the last
		// visible one waits 8 seconds.
		final int millis = 1000;

		untrackActivity(activity, this.createdActivities, millis);
	}

	public void onActivityPaused(Activity activity) {
		final int millis = 8000;

		untrackActivity(activity, this.visibleActivities, millis);
	}

	public void onActivityResumed(Activity activity) {
		trackActivity(activity, this.visibleActivities);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initComponent();
	}
}
