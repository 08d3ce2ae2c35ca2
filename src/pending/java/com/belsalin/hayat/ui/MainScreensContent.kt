/*
 * Adapts mainScreensContent to the (Composer, Int) -> Unit shape of a composable lambda by
 * capturing the view model, a string, eleven callbacks and three integers up front.
 */
package com.belsalin.hayat.ui

import androidx.compose.runtime.Composer

internal class MainScreensContent(
    private val model: AppViewModel,
    private val text: String,
    private val action1: () -> Unit,
    private val action2: () -> Unit,
    private val action3: () -> Unit,
    private val action4: () -> Unit,
    private val action5: () -> Unit,
    private val action6: () -> Unit,
    private val action7: () -> Unit,
    private val action8: () -> Unit,
    private val action9: () -> Unit,
    private val action10: () -> Unit,
    private val action11: () -> Unit,
    private val value1: Int,
    private val value2: Int,
    private val value3: Int,
) : (Composer, Int) -> Unit {
    /**
     * The composer and the integer from the caller go after the sixteen stored values, so they
     * arrive as the last two arguments of mainScreensContent.
     */
    override operator fun invoke(
        composer: Composer,
        value: Int,
    ) = mainScreensContent(
        model,
        text,
        action1,
        action2,
        action3,
        action4,
        action5,
        action6,
        action7,
        action8,
        action9,
        action10,
        action11,
        value1,
        value2,
        value3,
        composer,
        value
    )
}
