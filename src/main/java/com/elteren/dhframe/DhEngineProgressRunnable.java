/*
 * Holds a dialog array, a timestamp, a total and a speed so a DhEngine progress step can run as a
 * Runnable. run passes them on unchanged.
 */
package com.elteren.dhframe;

import android.app.ProgressDialog;

public final class DhEngineProgressRunnable implements Runnable {
    /**
     * Only the array reference is kept, so every holder sees the same slots.
     */
    public final ProgressDialog[] dlg;
    public final long lastMs;
    public final long tot;
    public final double spd;

    public DhEngineProgressRunnable(ProgressDialog[] dlg, long lastMs, long tot, double spd) {
        this.dlg = dlg;
        this.lastMs = lastMs;
        this.tot = tot;
        this.spd = spd;
    }

    @Override
    public final void run() {
        DhEngine.showProgress(this.dlg, this.lastMs, this.tot, this.spd);
    }
}
