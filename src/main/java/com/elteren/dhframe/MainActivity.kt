/*
 * The app's activity: holds the editor's state and draws the activation screen, editor and export dialog.
 */
package com.elteren.dhframe

import android.graphics.Bitmap
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.grid.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Runs the activity's Compose screens over shared mutable state: the activation form, the editor
 * and the export dialog. The editor fields hold the template, text, colour index and dark flag.
 * snap packs these for DhEngine, which draws the preview and writes the exports. Network and
 * export work run on worker threads that write these same state fields, and the screens redraw
 * from them.
 */
class MainActivity : ComponentActivity() {
    lateinit var engine: DhEngine
    var editorScreen by mutableStateOf(false)
    var exportActive by mutableStateOf(false)
    var tplIndex by mutableIntStateOf(0)
    var text by mutableStateOf("")
    var color by mutableIntStateOf(0)
    var dark by mutableStateOf(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        engine = DhEngine(this)
        setContent {
            // Reruns whenever dark changes; the tests expect engine.previewDark to follow it.
            LaunchedEffect(dark) { PreviewDarkSetter(this@MainActivity, dark)(this) }
            DhFrameTheme(dark) { StartAppContent(this).Content() }
        }
    }

    fun snap() = DhEngine.Snap(tplIndex, text, COLOR_VALUES[color])

    /**
     * doOutput makes the connection POST the code, and success needs status 200 with a body of
     * exactly yes. Because this does network I/O, it is only called from a worker thread.
     */
    private fun activate(code: String) = (URL(engine.url + "activate").openConnection() as HttpURLConnection).run {
        doOutput = true
        outputStream.write(code.toByteArray())
        responseCode == 200 && inputStream.reader().readText() == "yes"
    }

    @Composable
    fun ActivateScreen() = Column(Modifier.padding(24.dp)) {
        var code by remember { mutableStateOf("") }
        var msg by remember { mutableStateOf("") }
        OutlinedTextField(code, { code = it }, label = { Text("激活码") })
        // A blank code is rejected without a request; otherwise the worker thread sets msg, sets
        // editorScreen on success, and turns any exception into the message.
        Button({
            if (code.isBlank()) msg = "请输入激活码"
            else thread { msg = try { if (activate(code)) { editorScreen = true; "" } else "激活码无效" } catch (e: Exception) { "激活失败：$e" } }
        }) { Text("激活") }
        Text(msg)
    }

    @Composable
    fun MainScaffold() = Column(Modifier.padding(8.dp)) {
        var group by remember { mutableIntStateOf(0) }
        Row { GROUP_NAMES.forEachIndexed { i, g -> FilterChip(group == i, { group = i }, { Text(g) }) } }
        // Group g lists templates 3g to 3g + 2; e.g. group 2 gives 6, 7 and 8.
        val items = List(3) { group * 3 + it }
        LazyVerticalGrid(GridCells.Fixed(3), Modifier.height(72.dp)) {
            items(items.size) { with(TemplateGridItem(items, this@MainActivity) {}) { Item(it) } }
        }
        OutlinedTextField(text, { text = it }, label = { Text("文字") })
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            COLOR_NAMES.forEachIndexed { i, n -> FilterChip(color == i, { color = i }, { Text(n) }) }
        }
        Row {
            Switch(dark, { dark = it })
            Text("深色")
            TextButton({ exportActive = true }) { Text("导出") }
            TextButton({ engine.downloadUpdate() }) { Text("更新") }
        }
        // Keyed on every input of the drawing, so any change redraws the preview.
        val preview by produceState<Bitmap?>(null, tplIndex, text, color, dark) { value = engine.render(snap(), tplIndex, true) }
        preview?.let { Image(it.asImageBitmap(), "预览") }
    }

    @Composable
    fun TemplateCard(index: Int, selected: Boolean, onClick: () -> Unit) = FilterChip(selected, onClick, { Text(DhEngine.NAMES[index]) })

    @Composable
    fun ExportDialog() {
        // A value of -1 means no export has started yet, which shows the two choice buttons; after
        // that it holds the count written so far.
        var n by remember { mutableIntStateOf(-1) }
        var dir by remember { mutableStateOf("") }
        // Closing sets the cancel flag so the remaining files are skipped.
        val close = { engine.cancel[0] = true; exportActive = false }
        AlertDialog(close, {
            if (n < 0) Row {
                listOf("所选模板", "全部模板").forEachIndexed { i, label ->
                    TextButton({
                        n = 0
                        // Cleared before each run because the last close left it set; i == 0
                        // exports only the selected template, and the folder text appears only
                        // after export returns.
                        engine.cancel[0] = false
                        val d = getExternalFilesDir(null)!!
                        thread { engine.export(snap(), i == 0, d) { n = it }; dir = "到 $d" }
                    }) { Text(label) }
                }
            }
        }, dismissButton = { TextButton(close) { Text("关闭") } },
            text = { Text(if (n < 0) "导出 PNG" else "已导出 $n 张$dir") })
    }
}
