/*
 * Binds an engine, snapshot, executor and three settings so a DhEngine step can be applied to each
 * Integer, for example in a stream map. apply passes the stored values and then its argument to a
 * static DhEngine method.
 */
package com.elteren.dhframe;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.Function;

public final class DhEngineIntegerFunction implements Function<Integer, Future<?>> {
    public final DhEngine engine;
    public final DhEngine.Snap snap;
    public final ExecutorService pool;
    public final boolean sel;
    public final int templates;
    public final int total;

    public DhEngineIntegerFunction(DhEngine engine, DhEngine.Snap snap, ExecutorService pool, boolean sel, int templates, int total) {
        this.engine = engine;
        this.snap = snap;
        this.pool = pool;
        this.sel = sel;
        this.templates = templates;
        this.total = total;
    }

    @Override
    public final Future<?> apply(Integer index) {
        return DhEngine.submitExport(this.engine, this.snap, this.pool, this.sel, this.templates, this.total, index);
    }
}
