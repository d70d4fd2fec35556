/*
 * Declares one no-argument callback, onRefresh, for implementers to supply.
 */
package com.evdeto.tutorship;

public interface GcClassCallback {

    void onRefresh();
}
