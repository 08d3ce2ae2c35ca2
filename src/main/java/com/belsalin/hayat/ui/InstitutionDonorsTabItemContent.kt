/*
 * Renders a full-width load-more button as a lazy list item. Clicking it launches loadDonorsPage
 * in the given coroutine scope and hands it the shared filter, query, page, list, last-page and
 * error state holders.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.StaffDonor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/* Button at the end of the institution donor list that loads the next page */
internal class InstitutionDonorsTabItemContent(
    val scope: CoroutineScope,
    val vm: AppViewModel,
    val slug: String,
    val items: List<StaffDonor>,
    val genericError: String,
    val filter: MutableState<String>,
    val query: MutableState<String>,
    val page: MutableIntState,
    val list: MutableState<List<StaffDonor>?>,
    val lastPage: MutableIntState,
    val error: MutableState<String?>,
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The click lambda is remembered across recompositions and rebuilt only when scope, vm,
        // slug, items or genericError change. The state holders are not keys, so the lambda keeps
        // the holder objects it captured when it was built.
        val onClick: () -> Unit = remember(scope, vm, slug, items, genericError) {
            {
                // Launching in the passed scope lets the suspending load run outside composition,
                // and each click starts its own load.
                scope.launch {
                    loadDonorsPage(
                        vm, slug, filter, query,
                        page, items, list, lastPage,
                        genericError, error,
                    )
                }
            }
        }
        TextButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(stringResource(R.string.load_more))
        }
    }
}
