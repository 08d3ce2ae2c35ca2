package com.belsalin.hayat.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.belsalin.hayat.R

/** The configured brand colour; follows [AppColors], so a new palette recomposes its readers. */
val brand: Color get() = AppColors.primary
val donate: Color get() = AppColors.donate
val success: Color get() = AppColors.success

/** Fixed neutrals and signal colours. */
val brandSoft = Color(0xFFFDECEE)
val line = Color(0xFFE5E7EB)
val muted = Color(0xFF6B7280)
val info = Color(0xFF1D4ED8)
val warning = Color(0xFFB45309)

/** The capitalised names of the same colours (JVM getters renamed, as the names differ only in case). */
@get:JvmName("getBrandColor") val Brand: Color get() = brand
@get:JvmName("getDonateColor") val Donate: Color get() = donate
@get:JvmName("getMutedColor") val Muted: Color get() = muted
@get:JvmName("getSuccessColor") val Success: Color get() = success

private val Vazirmatn = FontFamily(
    Font(R.font.vazirmatn_regular, FontWeight.Normal),
    Font(R.font.vazirmatn_bold, FontWeight.Bold),
)

private fun Typography.withFont(family: FontFamily) = Typography(
    displayLarge.copy(fontFamily = family), displayMedium.copy(fontFamily = family), displaySmall.copy(fontFamily = family),
    headlineLarge.copy(fontFamily = family), headlineMedium.copy(fontFamily = family), headlineSmall.copy(fontFamily = family),
    titleLarge.copy(fontFamily = family), titleMedium.copy(fontFamily = family), titleSmall.copy(fontFamily = family),
    bodyLarge.copy(fontFamily = family), bodyMedium.copy(fontFamily = family), bodySmall.copy(fontFamily = family),
    labelLarge.copy(fontFamily = family), labelMedium.copy(fontFamily = family), labelSmall.copy(fontFamily = family),
)

/** Material 3 theme from the live palette and the Vazirmatn font. */
@Composable
fun HayatTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(primary = brand, secondary = success, tertiary = donate, primaryContainer = brandSoft),
        typography = Typography().withFont(Vazirmatn),
        content = content,
    )
}
