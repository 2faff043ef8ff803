package com.belberio.apps.seldenor.seldenor;

import com.belberio.apps.seldenor.seldenor.midi.MidiConfig;

import java.util.List;

/**
 * Provider of {@link SeldeNor} related to a specific device.
 */
public interface SeldeNorManager
{
    // ================================================================================================
    // METHODS
    // ================================================================================================

    /**
     * Check if this manager has started or not.
     *
     * @return true if started, false otherwise.
     *
     * @see #start()
     * @see #stop()
     */
    boolean isStarted();

    /**
     * Start the scan for {@link SeldeNor}.
     *
     * @return true if the scan was started now, false otherwise.
     */
    boolean start();

    /**
     * Stop the scan for {@link SeldeNor}
     *
     * @return true if the manager will stop now, false otherwise.
     */
    boolean stop();

    /**
     * Add listener for {@link SeldeNor} registration/unregistration.
     *
     * @return true if listener has been added, or false if already added.
     *
     * @see #removeSeldeNorListener(SeldeNorListener)
     */
    boolean addSeldeNorListener(SeldeNorListener listener);

    /**
     * Remove a listener for SeldeNor registration. Can be run from any thread.
     *
     * @return true if the listener was removed from the list.
     */
    boolean removeSeldeNorListener(SeldeNorListener listener);

    /**
     * Add listener for SeldeNor selection.
     *
     * @return true if listener has been added, or false if already added.
     *
     * @see #removeSelectionListener(SelectionListener)
     */
    boolean addSelectionListener(SelectionListener listener);

    /**
     * Remove a listener for SeldeNor selection.
     *
     * @return true if the listener was removed from the list.
     */
    boolean removeSelectionListener(SelectionListener listener);

    /**
     * Set the selected {@link SeldeNor}.
     *
     * @param seldeNor the Seldenor to be selected (null to clear). Can be either known or not.
     *
     * @see #getSelectedSeldeNor()
     */
    void setSelectedSeldeNor(SeldeNor seldeNor);

    /**
     * Get the {@link SeldeNor} instance dedicated to the given serial number.
     *
     * @param serialNumber the serial number of the required {@link SeldeNor}, non null.
     *
     * @return an instance related to the serial number, or null if no longer available.
     */
    SeldeNor getSeldeNor(String serialNumber);

    /**
     * Get the mix fader currently selected by this instance.
     *
     * @return a {@link SeldeNor} or null if none is chosen.
     *
     * @see #setSelectedSeldeNor(SeldeNor)
     */
    SeldeNor getSelectedSeldeNor();

    /**
     * Get a list of all the current detected {@link com.belberio.apps.seldenor.seldenor.SeldeNor}.
     * <p>
     * Note that the state of these {@link SeldeNor} can change later. If your concerns are about
     * current connect device, use {@link SeldeNor#isOn()} to check the SeldeNor present in this list.
     * </p>
     *
     * @return a new {@link List} containing the {@link SeldeNor} currently detected.
     */
    List<SeldeNor> getMixFaders();

    /**
     * Send the given {@link SeldeNor} to stand-by.
     *
     * @param seldeNor the SeldeNor instance to use. Non null.
     */
    void disconnectSeldeNor(SeldeNor seldeNor);

    /**
     * Check that conditions are good for provided {@link SeldeNor} to be connected. The check include :
     * <ul>
     * <li>The given SeldeNor is neither on nor off.</li>
     * <li>Less than 3 MixFaders are on or off.</li>
     * </ul>
     *
     * @return status : <ul>
     * <li>1 if the instance limit is reached.</li>
     * <li>2 if the given SeldeNor is already on or off.</li>
     * <li>3 if the connection can be done.</li>
     * </ul>
     *
     * @see #connectSeldeNor(SeldeNor)
     */
    int checkConnectionLimit(SeldeNor seldeNor);

    /**
     * Tell the {@link SeldeNor} to go into connected mode if possible. Transition will be done
     * only according to set rules of {@link #checkConnectionLimit(SeldeNor)}.
     * <br><br>
     * Attach listeners to know when the transition is done.
     *
     * @param seldeNor the SeldeNor instance to use. Non null.
     *
     * @return 0 if the connection was requested, the status of {@link #checkConnectionLimit(SeldeNor)} otherwise.
     *
     * @see #checkConnectionLimit(SeldeNor)
     */
    int connectSeldeNor(SeldeNor seldeNor);

    /**
     * Stop the calibration of the {@link SeldeNor}.
     *
     * @param seldeNor the SeldeNor instance to use. Non null.
     */
    void stopSeldeNorCalibration(SeldeNor seldeNor);

    /**
     * Update the first connection info for the given {@link SeldeNor}.
     *
     * @param seldeNor        the SeldeNor instance to use. Non null.
     * @param firstConnection true if it is the first connection for the user, false otherwise.
     *
     * @return true if the {@link SeldeNorInfo} were updated, false otherwise.
     */
    boolean updateFirstConnection(SeldeNor seldeNor, boolean firstConnection);

    /**
     * Set the colour of the given {@link SeldeNor}.
     *
     * @param seldeNor the SeldeNor instance to use. Non null.
     * @param color    the new {@link SeldeNor} colour.
     *
     * @return true once the colour was applied.
     */
    boolean setSeldeNorColor(SeldeNor seldeNor, int color);

    /**
     * Rename this device.
     *
     * @param seldeNor the SeldeNor instance to use. Non null.
     * @param name     the new name of this device. Non null.
     *
     * @return true once the name was applied.
     */
    boolean setSeldeNorName(SeldeNor seldeNor, String name);

    /**
     * Start the calibration of the given {@link SeldeNor}, once its position has settled.
     *
     * @param seldeNor the SeldeNor instance to use. Non null.
     *
     * @return true if the calibration was started, false otherwise.
     */
    boolean startSeldeNorCalibration(SeldeNor seldeNor);

    /**
     * Check whether the given device is calibrating.
     *
     * @return true if the provided seldenor is calibrating, false otherwise.
     */
    boolean isSeldeNorCalibrating(SeldeNor seldeNor);

    /**
     * Set the MIDI device for the given {@link MidiConfig}.
     *
     * @param seldeNor   the SeldeNor instance to use. Non null.
     * @param midiDevice the MIDI device to use with the {@link SeldeNor}. Non null.
     *
     * @return true if the given {@link MidiConfig} was bind to the given mix fader, false otherwise.
     */
    boolean setSeldeNorMidiDevice(SeldeNor seldeNor, MidiConfig midiDevice);

    /**
     * Defines an observer being notified when each SeldeNor
     * of the manager changes its registration state.
     */
    interface SeldeNorListener
    {
        /**
         * Notify that a new {@link SeldeNor} is available.
         *
         * @param seldeNor the new {@link SeldeNor} added.
         */
        void onSeldeNorAdded(SeldeNor seldeNor);

        /**
         * Notify that a {@link SeldeNor} is no more available.
         *
         * @param seldeNor The {@link SeldeNor} that is no more available.
         */
        void onSeldeNorRemoved(SeldeNor seldeNor);
    }

    /**
     * Defines a selection observer of this manager.
     */
    interface SelectionListener
    {
        /**
         * Inform a new instance is selected among mixfaders.
         * Called on the Android main thread.
         *
         * @param lastSelected The selected {@link SeldeNor}.
         */
        void onSelectedSeldeNorChanged(SeldeNor lastSelected);
    }
}
