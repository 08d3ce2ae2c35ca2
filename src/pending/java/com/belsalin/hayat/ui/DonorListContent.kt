/*
 * Packages everything a donor list section needs into one object that can be passed wherever a
 * LazyListScope builder lambda is expected.
 */
package com.belsalin.hayat.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belsalin.hayat.data.api.Donor
import kotlinx.coroutines.CoroutineScope

/**
 * Holds nineteen values: the donor, a launcher, several state holders, a coroutine scope, the view
 * model and ten callbacks. invoke passes them by position, with secondReadState between action9
 * and action10. Many of them share a type, so a reordering that doesn't match would still compile
 * but shift arguments.
 */
internal class DonorListContent(
    private val donor: Donor,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val state: MutableState<*>,
    private val readState: State<*>,
    private val secondState: MutableState<*>,
    private val scope: CoroutineScope,
    private val model: AppViewModel,
    private val action1: () -> Unit,
    private val action2: () -> Unit,
    private val action3: () -> Unit,
    private val action4: () -> Unit,
    private val action5: () -> Unit,
    private val action6: () -> Unit,
    private val action7: () -> Unit,
    private val action8: () -> Unit,
    private val action9: () -> Unit,
    private val secondReadState: State<*>,
    private val action10: () -> Unit,
    private val thirdState: MutableState<*>,
) : (LazyListScope) -> Unit {
    /**
     * Each call runs donorListContent with the stored values and puts the receiving list scope
     * last, so one instance can be invoked again for every list it fills.
     */
    override operator fun invoke(listScope: LazyListScope) =
        donorListContent(
            donor,
            launcher,
            state,
            readState,
            secondState,
            scope,
            model,
            action1,
            action2,
            action3,
            action4,
            action5,
            action6,
            action7,
            action8,
            action9,
            secondReadState,
            action10,
            thirdState,
            listScope
        )
}
