package com.belsalin.hayat.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/** Runtime theme colours, held as observable state so readers recompose when they change.
 *  [apply] takes hex strings ("#RRGGBB") and keeps the current colour on missing or invalid input. */
object AppColors {
    var primary: Color by mutableStateOf(Color(0xFFC8102E))

    var donate: Color by mutableStateOf(Color(0xFFC8102E))
    var success: Color by mutableStateOf(Color(0xFF047857))

    /**
     * Each colour is updated on its own, so one bad value leaves only that colour unchanged.
     */
    fun apply(primary: String?, donate: String?, success: String?) {
        parse(primary)?.let { this.primary = it }
        parse(donate)?.let { this.donate = it }
        parse(success)?.let { this.success = it }
    }

    private fun parse(hex: String?): Color? {
        // Only the six-digit form passes; "#ABC" or "#FF1A2B3C" give null.
        val h = hex?.takeIf { it.matches(Regex("^#[0-9A-Fa-f]{6}$")) } ?: return null
        // Alpha is always forced opaque: "#1A2B3C" becomes 0xFF1A2B3C.
        return Color(("FF" + h.substring(1)).toLong(16))    // opaque ARGB
    }
}
