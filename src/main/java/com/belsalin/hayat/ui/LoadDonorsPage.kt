package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.belsalin.hayat.data.api.StaffDonor

/**
 * Append the next page of donors. The requested page is
 * `page + 1`; on success the new page rows are appended to [list] so
 * existing rows stay visible.
 */
internal suspend fun loadDonorsPage(
    vm: AppViewModel,
    slug: String,
    filter: MutableState<String>,
    query: MutableState<String>,
    page: MutableIntState,
    list: List<StaffDonor>,
    rows: MutableState<List<StaffDonor>?>,
    lastPage: MutableIntState,
    errorUnknown: String,
    error: MutableState<String?>,
) {
    // The page counter advances only on success, so a failed request retries the same page number.
    // Without meta, lastPage becomes the page just loaded: going from page 1 to 2 sets lastPage to
    // 2.
    vm.repo.staffDonors(
        slug,
        filter.value,
        query.value,
        page.intValue + 1
    ).fold(
        onSuccess = { p ->
            rows.value = list + p.data
            page.intValue++
            lastPage.intValue = p.meta?.lastPage ?: page.intValue
        },
        onFailure = { e -> error.value = e.message ?: errorUnknown },
    )
}
