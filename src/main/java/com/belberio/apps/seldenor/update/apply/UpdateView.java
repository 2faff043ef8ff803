package com.belberio.apps.seldenor.update.apply;

/**
 * Implemented by UpdateActivity; hears the update's progress, on the main thread.
 */
public interface UpdateView {
    /**
     * The update reached {@code progress}, out of the max UpdateManager.startDownload returned.
     */
    void onProgress(int progress);
}
