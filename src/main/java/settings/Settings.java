package settings;

/**
 * Plain holder that starts with an empty serial number and zero software and hardware versions until
 * the setters run.
 */
public class Settings {
    private String serialNumber;
    private int softwareVersion;
    private int hardwareVersion;

    public Settings() {
        serialNumber = "";
        softwareVersion = 0;
        hardwareVersion = 0;
    }

    public int getHardwareVersion() {
        return hardwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getSoftwareVersion() {
        return softwareVersion;
    }

    public void setHardwareVersion(int hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSoftwareVersion(int softwareVersion) {
        this.softwareVersion = softwareVersion;
    }
}
