package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belsalin.hayat.data.LocalData
import com.belsalin.hayat.data.api.Alert
import com.belsalin.hayat.data.api.BloodRequest
import com.belsalin.hayat.data.api.User

// Small state accessors used by the request, alert, quick-answer and profile screens.
private fun setRequestsList(items: MutableState<List<BloodRequest>>, value: List<BloodRequest>) { items.value = value }

/**
 * The Int is nullable, so null is a valid value and is stored as given, the same as any page
 * number.
 */
private fun setRequestsPage(page: MutableState<Int?>, value: Int?) { page.value = value }
private fun setRequestsFilter(filter: MutableState<Int?>, value: Int?) { filter.value = value }

/**
 * Reading value inside a composable subscribes that composable, so it recomposes whenever
 * localState changes. Read outside composition, it only returns the current value.
 */
private fun requestsLocalData(localState: State<LocalData>) = localState.value
/**
 * Assigning value notifies every composable that read detail, so those readers recompose.
 */
private fun setRequestDetail(detail: MutableState<BloodRequest>, value: BloodRequest) { detail.value = value }
private fun requestDetailUser(userState: State<User>) = userState.value
private fun requestDetailLocalData(localState: State<LocalData>) = localState.value
private fun setRequestDetailString(state: MutableState<String>, value: String) { state.value = value }
private fun setQuickAnswerText(state: MutableState<String>, value: String) { state.value = value }

private fun alertsLocalData(localState: State<LocalData>) = localState.value
private fun alertsFlag(flagState: State<Boolean>) = flagState.value
private fun alertDetailLocalData(localState: State<LocalData>) = localState.value
private fun setAlertDetail(detail: MutableState<Alert>, value: Alert) { detail.value = value }
private fun setAlertDetailString(state: MutableState<String>, value: String) { state.value = value }

private fun profileUser(userState: State<User>) = userState.value
private fun profileLocalData(localState: State<LocalData>) = localState.value
private fun setProfileString(state: MutableState<String>, value: String) { state.value = value }
