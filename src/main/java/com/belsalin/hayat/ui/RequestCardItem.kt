/*
 * Lazy-list item that renders RequestCard for a request and language, passing an empty trailing
 * lambda so the card's callback does nothing.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.belsalin.hayat.data.api.BloodRequest

@Composable
internal fun LazyItemScope.RequestCardItem(
    request: BloodRequest,
    lang: String,
) {
    RequestCard(request, lang) { }
}
