/*
 * Packages a fixed set of arguments so that a DhEngine step can run later as a Callable, for
 * example on an executor. The constructor stores each argument in a final field, and call passes
 * all of them in the same order to a static DhEngine method and returns its result.
 */
package com.elteren.dhframe;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public final class DhEngineCallable implements Callable {
    public final DhEngine engine;
    public final DhEngine.Snap snap;
    public final boolean sh;
    public final int x;
    public final int y;
    public final int mx;
    /**
     * Only the array reference is stored, so element changes the caller makes before call runs are
     * seen.
     */
    public final boolean[] dpad;
    public final File out;
    public final AtomicInteger bn;

    public DhEngineCallable(DhEngine engine, DhEngine.Snap snap, boolean sh, int x, int y, int mx, boolean[] dpad, File out, AtomicInteger bn) {
        this.engine = engine;
        this.snap = snap;
        this.sh = sh;
        this.x = x;
        this.y = y;
        this.mx = mx;
        this.dpad = dpad;
        this.out = out;
        this.bn = bn;
    }

    @Override
    public final Object call() {
        return DhEngine.exportOne(this.engine, this.snap, this.sh, this.x, this.y, this.mx, this.dpad, this.out, this.bn);
    }
}
