package com.belberio.apps.seldenor.seldenor;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ui.attrs.util.Preconditions;
import com.belberio.apps.seldenor.app.SeldeNorApp;
import com.belberio.apps.seldenor.seldenor.network.SeldeNorApiService;
import com.belberio.apps.seldenor.seldenor.network.SeldeNorResponse;
import com.belberio.apps.seldenor.seldenor.network.SeldeNorUpdateRequest;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Object to synchronize server {@link SeldeNorResponse} with its current linked {@link SeldeNor}.
 * <p>
 * Objects listening to the {@link SyncListener} are notified when the synchronization
 * is finished.
 * </p>
 */
class SeldeNorSynchronizerImpl implements SeldeNorSynchronizer
{
    /**
     * {@link SeldeNorInfoStorage} to apply synchronization on.
     */
    private final SeldeNorInfoStorage configStorage;
    /**
     * {@link SeldeNorApiService} to interact with the server API.
     */
    private SeldeNorApiService apiService;
    /**
     * List of listeners listening to this sync manager.
     */
    private final List<SyncListener> listeners;
    /**
     * Context to use to known if the network is available or not.
     */
    private Context context;

    /**
     * {@link SeldeNorManager} used to retrieve data.
     */
    private SeldeNorManager manager;

    // ==============================================================================
    // CONSTRUCTOR
    // ==============================================================================

    /**
     * Default constructor.
     */
    SeldeNorSynchronizerImpl(
            Application application,
            SeldeNorInfoStorage configStorage,
            SeldeNorApiService apiService)
    {
        Preconditions.checkNotNull(application);
        Preconditions.checkNotNull(configStorage);
        Preconditions.checkNotNull(apiService);

        context = application.getApplicationContext();
        this.configStorage = configStorage;
        this.apiService = apiService;
        // The manager is fetched from the app component at construction, so the component must be
        // ready before a synchronizer is built.
        this.manager = SeldeNorApp.getAppComponent(context).getSeldeNorManager();
        this.listeners = new ArrayList<>();
    }

    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = ((ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network, or one not connected, counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Apply invoice state to the given {@link SeldeNor}.
     *
     * @param seldeNor  the {@link SeldeNor} used to stored changes. Non null.
     * @param newState  true if the given {@link SeldeNor} has an
     *                  invoice number, false otherwise.
     * @return true if an updated {@link SeldeNorInfo} was saved, false otherwise.
     */
    private boolean applyInvoiceState(SeldeNor seldeNor, boolean newState)
    {
        Preconditions.checkNotNull(seldeNor);

        boolean updated = false;
        SeldeNorInfo seldeNorInfo = null;

        // The info from a device that is not disconnected is saved.
        if (!seldeNor.isSynced())
        {
            seldeNorInfo = seldeNor.markSynced();
            updated = true;
        }

        if (newState && !seldeNor.isInvoiceRegistered())
        {
            // When both conditions hold, this info replaces the one taken above, so only the
            // second is saved.
            seldeNorInfo = seldeNor.markHasInvoice();
            updated = true;
        }

        // Nothing is saved when neither condition held, and false is returned.
        if (updated)
        {
            return configStorage.saveSeldeNorInfo(seldeNor.getSerial(), seldeNorInfo);
        }
        else
        {
            return false;
        }
    }

    /**
     * Notify listeners that synchronization state with the server API has changed.
     *
     * @param seldeNor the synchronized {@link SeldeNor}. (Can be {@code null}).
     * @param success  true if synchronization was a success, false otherwise.
     * @param force    listeners are only notified if {@code true}.
     */
    private void notifyListeners(SeldeNor seldeNor, boolean success, boolean force)
    {
        // With force false, nothing is sent at all. syncSeldeNor always passes true.
        if (force)
        {
            synchronized (listeners)
            {
                // Callbacks run on the calling thread while holding the list lock.
                for (SyncListener listener : listeners)
                {
                    listener.onSyncFinished(seldeNor, success);
                }
            }
        }
    }

    // ==============================================================================
    // INTERFACE METHODS :: SeldeNorSynchronizer
    // ==============================================================================

    /**
     * Push the given {@link SeldeNor} to the server.
     *
     * @param serialNumber  the serial number of the {@link SeldeNor}.
     * @param seldeNor      the {@link SeldeNor} to use. Non null.
     * @param notification  true if the listeners must be notified, false otherwise.
     */
    private void pushSeldeNorUpdate(
            final String serialNumber,
            final SeldeNor seldeNor,
            final boolean notification)
    {
        try
        {
            // Success is reported only after the call returns. A RetrofitError is reported as
            // failure.
            apiService.updateSeldeNor(serialNumber, new SeldeNorUpdateRequest(seldeNor));
            notifyListeners(seldeNor, true, notification);
        }
        catch (RetrofitError error)
        {
            notifyListeners(seldeNor, false, notification);
        }

    }

    /**
     * Fetch the {@link SeldeNor} state on server and process the results.
     *
     * @param seldeNor the {@link SeldeNor} to use. Non null.
     * @param notify true if the result must be notified, false otherwise.
     */
    private void fetchSeldeNorState(final SeldeNor seldeNor, boolean notify)
    {
        Preconditions.checkNotNull(seldeNor);

        // Offline ends the sync before any request, and it is reported as a failure.
        if (!isNetworkAvailable())
        {
            notifyListeners(seldeNor, false, notify);
            return;
        }

        String serialNumber = seldeNor.getSerial();

        try
        {
            SeldeNorResponse seldeNorResponse = apiService.getSeldeNor(serialNumber);

            // The sync state is read before applyInvoiceState, which may change the device.
            boolean wasSyncExpired = seldeNor.isSyncExpired();
            // The save result does not affect the sync outcome.
            applyInvoiceState(seldeNor, seldeNorResponse.hasInvoiceNumber());

            // Update or insert
            if (wasSyncExpired)
            {

                // Only a device whose sync had expired is pushed. The outcome then comes from the
                // push.
                pushSeldeNorUpdate(serialNumber, seldeNor, notify);
            }
            else
            {
                notifyListeners(seldeNor, true, notify);
            }
        }
        catch (RetrofitError error)
        {
            // Manage 404 errors.
            Response response = error.getResponse();
            // No response at all, or any status other than 404, is a failure.
            if (response == null || response.getStatus() != 404)
            {
                notifyListeners(seldeNor, false, notify);
            }
            else
            {
                // 404 NOT FOUND GOT IT !
                notifyListeners(seldeNor, true, notify);
            }
        }
    }

    @Override
    public boolean addListener(SyncListener listener)
    {
        synchronized (listeners)
        {
            if (listener == null || listeners.contains(listener))
            {
                return false;
            }

            return listeners.add(listener);
        }
    }

    @Override
    public boolean removeListener(SyncListener listener)
    {
        synchronized (listeners)
        {
            return listeners.remove(listener);
        }
    }

    @Override
    public void syncSeldeNor(SeldeNor seldeNor)
    {
        fetchSeldeNorState(seldeNor, true);
    }

    @Override
    public void syncAll()
    {
        SeldeNorSyncService.start(context);
    }
}
