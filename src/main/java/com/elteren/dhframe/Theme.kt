/*
 * Holds the app's colors: a gold accent, dark and light Material 3 color schemes, and parallel
 * arrays of preset text colors with their labels, plus group labels.
 */
package com.elteren.dhframe

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// 金色主题色
val Gold = Color(0xFFE8C877)
val GoldDeep = Color(0xFFC9A24B)
/**
 * Dark text used as onPrimary in the dark scheme, so content drawn on Gold stays readable.
 */
val GoldTextOn = Color(0xFF241B08)

private val DarkScheme = darkColorScheme(
    primary = Gold, // 点亮色
    onPrimary = GoldTextOn,

    // 页面背景与卡片表面
    background = Color(0xFF14101F),
    onBackground = Color(0xFFF2F0FA),
    surface = Color(0xFF1E1930),
    onSurface = Color(0xFFF2F0FA),

    // 胶囊按钮 / 输入框
    surfaceVariant = Color(0xFF2A2342),
    onSurfaceVariant = Color(0xFFB9B2D0),

    outline = Color(0xFF4A4066),
    outlineVariant = Color(0xFF332A4D),
)

/**
 * The light scheme uses a darker gold for primary, with white drawn on it.
 */
private val LightScheme = lightColorScheme(
    primary = Color(0xFF8A6D1F), // 点亮色
    onPrimary = Color.White,

    background = Color(0xFFF5F4F0),
    onBackground = Color(0xFF23201B),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF23201B),

    // 胶囊按钮
    surfaceVariant = Color(0xFFECE9E1),
    onSurfaceVariant = Color(0xFF5F5A4E),

    outline = Color(0xFFCFC8B8),
    outlineVariant = Color(0xFFE4DFD2),
)

// 几种文字色预设：value 与 COLOR_NAMES 一一对应
val COLOR_VALUES = intArrayOf(0xFFFFE9A8.toInt(), 0xFFFFFFFF.toInt(),
    0xFFFF7EB6.toInt(), 0xFFE53935.toInt(), 0xFFB79CFF.toInt(),
    0xFF5AA9FF.toInt(), 0xFF1A1A1A.toInt())
/**
 * This array must keep the same length and order as COLOR_VALUES: both hold 7 entries, and index 6
 * pairs "黑字" with 0xFF1A1A1A.
 */
val COLOR_NAMES = arrayOf("金字", "白字", "粉字", "红字", "紫字", "蓝字", "黑字")

// 分类：圆形模板 / 横向古风 / 横向横幅
val GROUP_NAMES = arrayOf("圆形模板", "横向古风", "横向横幅")

@Composable
fun DhFrameTheme(dark: Boolean, content: @Composable () -> Unit) =
    MaterialTheme(colorScheme = if (dark) DarkScheme else LightScheme, content = content)
