/*
 * Callback receiving the four decoded usage counters in payload order.
 */
package stats;

public interface StatsListener {
    void onStats(int crossFaderCycles, int batteryCycles, int buttonClicks, int connections);
}
