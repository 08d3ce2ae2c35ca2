/*
 * Shows StaffRequestScreen with the slug and ref route arguments read from the back stack entry,
 * and wires no navigation callbacks.
 */
package com.belsalin.hayat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/** Staff request destination; reads the "slug" and "ref" route arguments. */
internal class StaffRequestComposable(private val vm: AppViewModel, private val lang: String) {
  @Composable
  operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // A missing argument or a null arguments bundle becomes an empty string rather than null.
    val slug = entry.arguments?.getString("slug").orEmpty()
    val ref = entry.arguments?.getString("ref").orEmpty()
StaffRequestScreen(vm, slug, ref, lang = lang)
  }
}
