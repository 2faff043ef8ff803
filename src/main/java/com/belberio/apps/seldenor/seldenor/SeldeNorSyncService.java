/*
 * Runs fader sync in the background. start sends an explicit ACTION_SYNC intent, and IntentService
 * handles each intent in turn on its worker thread, where every listed fader not yet synced goes
 * to the synchronizer. The synchronizer and manager come from the app component in onCreate,
 * before any intent is handled.
 */
package com.belberio.apps.seldenor.seldenor;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.ui.attrs.util.Preconditions;

import com.belberio.apps.seldenor.app.AppComponent;
import com.belberio.apps.seldenor.app.SeldeNorApp;

import java.util.List;

public class SeldeNorSyncService extends IntentService {

    private SeldeNorSynchronizer synchronizer;
    private SeldeNorManager manager;


    public SeldeNorSyncService() {
        super("SeldeNorConfigSyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppComponent appComponent = SeldeNorApp.getAppComponent(this);
        synchronizer = appComponent.getSeldeNorSynchronizer();
        manager = appComponent.getSeldeNorManager();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and other actions are ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_SYNC.equals(action)) {
                syncMixFaders();
            }
        }
    }

    private void syncMixFaders() {
        List<SeldeNor> mixFaders = manager.getMixFaders();
        for (int i = 0, size = mixFaders.size(); i < size; i++) {
            SeldeNor seldeNor = mixFaders.get(i);
            // Faders already synced are skipped.
            if (!seldeNor.isSynced()) {
                synchronizer.syncSeldeNor(seldeNor);
            }
        }
    }

    static void start(Context context) {
        Preconditions.checkNotNull(context);

        Intent intent = new Intent(context, SeldeNorSyncService.class);
        intent.setAction(ACTION_SYNC);
        context.startService(intent);
    }

    private static final String ACTION_SYNC = "SeldeNorConfigSyncService.Actions.ACTION_SYNC";

}
