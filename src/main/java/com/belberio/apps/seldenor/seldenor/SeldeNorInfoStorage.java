package com.belberio.apps.seldenor.seldenor;

/**
 * An object to store/restore {@link SeldeNorInfo} for its {@link SeldeNor} with their
 * serial number as key.
 */
public interface SeldeNorInfoStorage
{
    /**
     * Get the stored {@link SeldeNorInfo} identified by the given serial number.
     *
     * @param serialNumber The serial number of the {@link SeldeNor}.
     *
     * @return SeldeNorInfo if found, null otherwise.
     */
    SeldeNorInfo getSeldeNorInfo(String serialNumber);

    /**
     * Store the given {@link SeldeNorInfo} assign to the given serial number.
     *
     * @param serialNumber  The serial number of the {@link SeldeNor}.
     * @param seldeNorInfo the config to save.
     *
     * @return true if the config was saved, false otherwise.
     */
    boolean saveSeldeNorInfo(String serialNumber, SeldeNorInfo seldeNorInfo);
}
