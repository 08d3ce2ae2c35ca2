/*
 * Renders one entry of a lazy list of admin users. Given an index, it takes that user from its
 * list and draws a full-width card with a 1 dp border, whose body is AdminUserCardContent. The
 * coroutine scope, view model, language, generic error text and the pending, calling, error and
 * revoking state holders pass through unchanged, so every card built by one instance shares the
 * same state.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belsalin.hayat.data.api.AdminUser
import com.belsalin.hayat.ui.theme.line
import kotlinx.coroutines.CoroutineScope

class AdminUserItem(
    private val items: List<AdminUser>,
    private val scope: CoroutineScope,
    private val vm: AppViewModel,
    private val genericError: String,
    private val lang: String,
    private val pending: MutableState<Pair<AdminUser, Boolean>?>,
    private val calling: MutableState<String?>,
    private val error: MutableState<String?>,
    private val revoking: MutableState<AdminUser?>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must be within items, or the list lookup throws.
        val user = items[index]

        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = white,
            border = BorderStroke(1.dp, line),
        ) {
            AdminUserCardContent(
                user,
                scope,
                vm,
                genericError,
                lang,
                pending,
                calling,
                error,
                revoking,
            )
        }
    }
}
