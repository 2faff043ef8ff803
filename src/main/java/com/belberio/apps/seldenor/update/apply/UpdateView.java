package com.belberio.apps.seldenor.update.apply;

/**
 * Implemented by UpdateActivity; it declares no methods.
 */
public interface UpdateView {
}
