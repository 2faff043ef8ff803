/*
 * Lets the feature base take the SDK's Controller. The constructor hands the controller unchanged
 * to the base constructor and adds no behaviour.
 */
package seldenor.sdk.android.device.library.internal.control.feature;

import seldenor.sdk.android.device.library.internal.control.controller.Controller;

/**
 * The SDK-side name of the feature base (seldenor.control.feature.Feature).
 */
public abstract class Feature extends seldenor.control.feature.Feature {
    public Feature(Controller controller) {
        super(controller);
    }
}
