package com.belsalin.hayat.ui

import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Colours of a plain white card. */
val white: CardColors
    @Composable get() = CardDefaults.cardColors(containerColor = Color.White)
