package settings;

/**
 * Plain holder that starts with an empty label and zero count and level until the setters run.
 */
public class Settings {
    private String label;
    private int count;
    private int level;

    public Settings() {
        label = "";
        count = 0;
        level = 0;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
