/*
 * Runs DhFrame's jobs from MainActivity under Robolectric, through the screen's own semantics nodes.
 */
package com.elteren.dhframe

import android.os.Looper
import android.view.*
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.*
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.children
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.net.InetSocketAddress

/**
 * Drives MainActivity under Robolectric by finding Compose semantics nodes by their text and
 * invoking their actions directly. A local HTTP server on port 8765 answers every request with a
 * fixed status and body. Results arrive from worker threads, so the helpers run the main looper
 * after each action. They then poll until the expected node, toast or started activity appears.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    val a = Robolectric.setupActivity(MainActivity::class.java)!!

    fun serve(code: Int, body: ByteArray) = HttpServer.create(InetSocketAddress("localhost", 8765), 0).apply {
        createContext("/") { it.sendResponseHeaders(code, body.size.toLong()); it.responseBody.use { o -> o.write(body) } }
        start()
    }
    /**
     * Recurses through the views down to each Compose root and collects all of its semantics
     * nodes.
     */
    fun nodes(v: View = a.window.decorView): List<SemanticsNode> = if (v is RootForTest) v.semanticsOwner.getAllSemanticsNodes(true)
        else (v as? ViewGroup)?.children?.flatMap { nodes(it) }?.toList() ?: listOf()
    fun find(t: String, v: View = a.window.decorView) = nodes(v).find { it.config.getOrNull(SemanticsProperties.Text)?.get(0)?.text == t }
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    fun click(n: SemanticsNode?) { n!!.config[SemanticsActions.OnClick].action!!(); idle() }
    fun type(s: String) { nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(s)); idle() }
    /**
     * Polls up to 99 times, 50 ms apart (about 5 s), running the main looper so results posted
     * from worker threads arrive, then asserts.
     */
    fun until(ok: () -> Boolean) { repeat(99) { if (!ok()) { Thread.sleep(50); idle() } }; assertTrue(ok()) }
    fun editor() { a.editorScreen = true; idle() }

    @Test fun startsOnActivationAndRefusesCodes() {
        val i = a.applicationInfo
        assertEquals(listOf(R.mipmap.ic_launcher, R.mipmap.ic_launcher_round, R.style.Theme_DhFrame), listOf(i.icon, i.roundIconRes, i.theme))
        assertEquals(a.componentName, a.packageManager.getLaunchIntentForPackage(a.packageName)!!.component)
        // A blank code shows the prompt without any request; the later 403 reply counts as an
        // invalid code.
        click(find("激活"))
        assertNotNull(find("请输入激活码"))
        val s = serve(403, byteArrayOf())
        type("ABC-123")
        click(find("激活"))
        until { find("激活码无效") != null }
        assertFalse(a.editorScreen)
        s.stop(0)
    }

    @Test fun editorPicksTemplateTextColourAndDark() {
        editor()
        click(find(GROUP_NAMES[2]))
        click(find(DhEngine.NAMES[7]))
        type("福")
        click(find(COLOR_NAMES[3]))
        val s = a.snap()
        assertEquals(listOf(7, "福", COLOR_VALUES[3]), listOf(a.tplIndex, s.text, s.color))
        // The dark switch is the only toggleable node, and turning it off must reach the engine as
        // well.
        click(nodes().first { SemanticsProperties.ToggleableState in it.config })
        assertFalse(a.dark || a.engine.previewDark)
    }

    @Test fun exportsSelectedOrAllAndSkipsCancelled() {
        val dir = a.getExternalFilesDir(null)!!
        a.tplIndex = 4
        editor()
        for ((b, n) in listOf("所选模板" to 1, "全部模板" to 9)) {
            click(find("导出"))
            val d = ShadowDialog.getLatestDialog().window!!.decorView
            click(find(b, d))
            until { find("已导出 $n 张到 $dir", d) != null }
            click(find("关闭", d))
        }
        // With tplIndex 4 the selected export is 青框古风.png, and bytes 1 to 3 of a PNG spell PNG;
        // the nine numbered files plus this one make ten.
        assertEquals("PNG", File(dir, "青框古风.png").readText().substring(1, 4))
        assertEquals(10, dir.list()!!.size)
        // With the cancel flag already true, no file for template 0 may be written.
        DhEngineCallable(a.engine, a.snap(), true, 0, 0, 1, booleanArrayOf(true), dir, null).call()
        assertFalse(File(dir, "红圆.png").exists())
    }

    @Test fun updateSavesAndOpensInstaller() {
        editor()
        var s = serve(404, byteArrayOf())
        click(find("更新"))
        until { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
        // A 404 returns before the updates folder is created.
        assertFalse(File(a.filesDir, "updates").exists())
        s.stop(0)
        val apk = ByteArray(20000) { it.toByte() }
        s = serve(200, apk)
        click(find("更新"))
        until { shadowOf(a).peekNextStartedActivity() != null }
        val i = shadowOf(a).nextStartedActivity.data!!
        assertEquals("content://com.elteren.dhframe.files/update-v2.apk", "$i")
        // The saved package must read back byte for byte through the content URI.
        assertArrayEquals(apk, a.contentResolver.openInputStream(i)!!.readBytes())
        s.stop(0)
    }
}
