package com.belsalin.hayat.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.belsalin.hayat.data.api.DonationOffer
import kotlinx.coroutines.CoroutineScope

/**
 * Renders the offer at [index] of [items]. Each row handler is remembered against the values it
 * captures, so it is only recreated when one of them changes.
 */
@Composable
fun LazyItemScope.OfferItem(
    items: List<DonationOffer>,
    index: Int,
    lang: String,
    scope: CoroutineScope,
    vm: AppViewModel,
    slug: String,
    ctx: Context,
    genericError: String,
    act: (suspend () -> Result<*>) -> Unit,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    decide: MutableState<Triple<Int, String, String?>?>,
    recording: MutableState<DonationOffer?>,
) {
    // index must lie within items; an index out of range throws here.
    val offer = items[index]
    // Reading busy here subscribes this row to it, so every row recomposes when an action starts
    // or ends.
    val busyNow = busy.value
    val onCall = remember(
        scope,
        vm,
        slug,
        offer,
        ctx,
        genericError,
    ) { StaffContactAction(scope, vm, slug, offer, ctx, genericError, error) }
    // Because act is a key, a caller passing a new act lambda each time also recreates the arrived
    // and no-show handlers.
    val onArrived = remember(act, vm, slug, offer) { MarkArrivedAction(act, vm, slug, offer) }
    val onNoShow = remember(
        act,
        vm,
        slug,
        offer,
    ) { MarkNoShowAction(act, vm, slug, offer) }
    val onVerify = remember(offer) { DecisionTypeSelected(offer, decide) }
    val onRecord = remember(offer) { RecordingStart(offer, recording) }
    OfferCard(
        offer, lang, busyNow, onCall, onArrived, onNoShow, onVerify, onRecord
    )
}
