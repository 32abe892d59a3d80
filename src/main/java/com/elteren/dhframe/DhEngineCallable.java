/*
 * Packages a fixed set of arguments so that a DhEngine step can run later as a Callable, for
 * example on an executor. The constructor stores each argument in a final field, and call passes
 * all of them in the same order to a static DhEngine method and returns its result.
 */
package com.elteren.dhframe;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public final class DhEngineCallable implements Callable<Integer> {
    public final DhEngine engine;
    public final DhEngine.Snap snap;
    public final boolean sel;
    public final int tpl;
    public final int index;
    public final int total;
    /**
     * Only the array reference is stored, so element changes the caller makes before call runs are
     * seen.
     */
    public final boolean[] cancel;
    public final File out;
    public final AtomicInteger done;

    public DhEngineCallable(DhEngine engine, DhEngine.Snap snap, boolean sel, int tpl, int index, int total, boolean[] cancel, File out, AtomicInteger done) {
        this.engine = engine;
        this.snap = snap;
        this.sel = sel;
        this.tpl = tpl;
        this.index = index;
        this.total = total;
        this.cancel = cancel;
        this.out = out;
        this.done = done;
    }

    @Override
    public final Integer call() {
        return DhEngine.exportOne(this.engine, this.snap, this.sel, this.tpl, this.index, this.total, this.cancel, this.out, this.done);
    }
}
