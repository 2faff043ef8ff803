package seldenor.control.feature.dfu;

import android.content.Context;

import seldenor.control.dispatch.EventDispatcher;
import seldenor.control.feature.Feature;

/**
 * Would start the firmware update of a unit whose devices advertise in DFU mode. An update needs a
 * firmware image, and nothing in the app hands one over, so the helper never reports ready.
 */
public class DfuHelper extends Feature {
    public DfuHelper(EventDispatcher dispatcher, Context context) {
        super(dispatcher);
    }

    public boolean isReady() {
        return false;
    }

    public void startMasterDfu() {
    }

    public void startSlaveDfu() {
    }
}
