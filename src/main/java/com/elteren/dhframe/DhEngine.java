/*
 * The frame engine: its template table, the drawing shared by preview and PNG export, the export
 * over an executor, and the app's update download.
 */
package com.elteren.dhframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.widget.Toast;

import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntConsumer;
import java.util.stream.*;

/**
 * Draws one of nine frame templates with centred text into a bitmap for both the on-screen preview
 * and PNG export, and downloads an update package. export sets the shared dir and done fields,
 * then queues one task per file on a two-thread pool. It waits for the tasks in order and reports
 * the running count after each one. Each task checks the shared cancel flag before it writes.
 * downloadUpdate runs on its own thread and streams the package into the updates folder, posting
 * progress to a dialog on the UI thread, then opens the file with a view intent.
 */
public class DhEngine {
    public static final class Snap {
        public final int tpl, color;
        public final String text;

        public Snap(int tpl, String text, int color) {
            this.tpl = tpl;
            this.text = text;
            this.color = color;
        }
    }

    // 每组三个，顺序同 GROUP_NAMES；第 t 个框色的色相为 40t 度
    public static final String[] NAMES = {"红圆", "橙圆", "黄圆", "绿框古风", "青框古风", "蓝框古风", "靛横幅", "紫横幅", "品红横幅"};
    final Activity a;
    final String url;
    boolean previewDark = true;
    /**
     * A one-element array, so the export tasks and the dialog share one flag; setting it true
     * makes every file that has not started yet skip its write.
     */
    public final boolean[] cancel = new boolean[1];
    File dir;
    AtomicInteger done;

    public DhEngine(Activity a) {
        this.a = a;
        url = a.getString(a.getResources().getIdentifier("server_url", "string", a.getPackageName()));
    }

    public void setPreviewDark(boolean dark) { previewDark = dark; }

    // 按组画形状与框色，文字居中并缩放到框内
    public Bitmap render(Snap s, int t, boolean preview) {
        // The group g = t / 3 picks the size: circles are 600x600, classic frames 600x300 and
        // banners 900x300; e.g. t = 7 gives g = 2, so 900x300.
        int g = t / 3, w = g == 2 ? 900 : 600, h = g == 0 ? 600 : 300;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Only the preview gets a background, so exported files stay transparent outside the
        // strokes and text.
        if (preview) c.drawColor(previewDark ? 0xFF14101F : 0xFFF5F4F0);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.HSVToColor(new float[] {t * 40, .7f, .9f}));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(12);
        // The circle's radius leaves room for the 12 px stroke (600 / 2 - 12 = 288); the other
        // groups get corner radius g * 40 - 40, which is 0 for classic frames and 40 for banners.
        if (g == 0) c.drawCircle(w / 2f, h / 2f, w / 2f - 12, p);
        else c.drawRoundRect(12, 12, w - 12, h - 12, g * 40 - 40, g * 40 - 40, p);
        if (g == 1) c.drawRect(36, 36, w - 36, h - 36, p);
        p.setStyle(Paint.Style.FILL);
        p.setColor(s.color);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(100);
        // Measuring at size 100 lets the width scale linearly: a size of 70w / width100 keeps the
        // text within 70% of w, and h / 3 caps it. Empty text measures 0, which Math.max turns
        // into 1, so the size falls back to h / 3.
        p.setTextSize(Math.min(h / 3f, 70f * w / Math.max(1, p.measureText(s.text))));
        // ascent is negative, so this baseline puts the middle of the glyphs at h / 2.
        c.drawText(s.text, w / 2f, (h - p.ascent() - p.descent()) / 2, p);
        return b;
    }

    public void export(Snap s, boolean sel, File dir, IntConsumer onCount) throws Exception {
        this.dir = dir;
        done = new AtomicInteger();
        ExecutorService pool = Executors.newFixedThreadPool(2);
        int n = sel ? 1 : NAMES.length;
        // collect queues every task before the first get, so both threads work ahead; a failed
        // task rethrows from get as an ExecutionException.
        for (Future<?> f : IntStream.range(0, n).boxed().map(new DhEngineIntegerFunction(this, s, pool, sel, NAMES.length, n)).collect(Collectors.toList())) {
            f.get();
            onCount.accept(done.get());
        }
        pool.shutdown();
    }

    // 从所选模板起依次导出
    static Future<?> submitExport(DhEngine e, Snap s, ExecutorService pool, boolean sel, int templates, int total, Integer index) {
        // The index counts from the selected template and wraps around; e.g. tpl 4 with index 6
        // gives (4 + 6) % 9 = 1.
        return pool.submit(new DhEngineCallable(e, s, sel, (s.tpl + index) % templates, index, total, e.cancel, e.dir, e.done));
    }

    static Integer exportOne(DhEngine e, Snap s, boolean sel, int tpl, int index, int total, boolean[] cancel, File out, AtomicInteger done) {
        if (cancel[0]) return null;
        // index + 1 is added as numbers before the string join, so index 0 of 9 for template 4
        // becomes "1-9_青框古风.png".
        try (OutputStream o = new FileOutputStream(new File(out, (sel ? "" : index + 1 + "-" + total + "_") + NAMES[tpl] + ".png"))) {
            e.render(s, tpl, false).compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return done.incrementAndGet();
    }

    public void downloadUpdate() {
        ProgressDialog[] dlg = {new ProgressDialog(a)};
        dlg[0].setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        new Thread(() -> {
            try {
                // The parentheses keep the + 1 numeric: versionCode 1 requests update-v2.apk.
                String name = "update-v" + (a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionCode + 1) + ".apk";
                HttpURLConnection c = (HttpURLConnection) new URL(url + name).openConnection();
                if (c.getResponseCode() == 404) { toast("已是最新版本"); return; }
                dlg[0].setMax(c.getContentLength());
                a.runOnUiThread(dlg[0]::show);
                File f = new File(a.getFilesDir(), "updates");
                f.mkdirs();
                long t0 = System.currentTimeMillis(), tot = 0;
                try (InputStream in = c.getInputStream(); OutputStream o = new FileOutputStream(new File(f, name))) {
                    byte[] b = new byte[8192];
                    for (int n; (n = in.read(b)) > 0; ) {
                        o.write(b, 0, n);
                        long ms = System.currentTimeMillis() - t0;
                        // Arguments are evaluated left to right, so tot += n updates the total
                        // before the speed uses it; Math.max avoids dividing by zero.
                        a.runOnUiThread(new DhEngineProgressRunnable(dlg, ms, tot += n, tot * 1000.0 / Math.max(ms, 1)));
                    }
                }
                a.runOnUiThread(() -> {
                    dlg[0].dismiss();
                    a.startActivity(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .setDataAndType(Uri.parse("content://" + a.getPackageName() + ".files/" + name), "application/vnd.android.package-archive"));
                });
            } catch (Exception e) {
                toast("更新失败：" + e);
            }
        }).start();
    }

    static void showProgress(ProgressDialog[] dlg, long lastMs, long tot, double spd) {
        dlg[0].setProgress((int) tot);
        // e.g. 20000 bytes after 100 ms is 200000 B/s, shown as 195.3 KB/s and 0.1 秒.
        dlg[0].setMessage(String.format("%.1f KB/s，%.1f 秒", spd / 1024, lastMs / 1000.0));
    }

    void toast(String m) { a.runOnUiThread(() -> Toast.makeText(a, m, Toast.LENGTH_LONG).show()); }
}
