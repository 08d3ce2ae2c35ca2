package com.belsalin.hayat.ui

import androidx.compose.runtime.MutableState
import com.belsalin.hayat.data.api.Alert
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Marks the quick answer as loading and sends it for the alert in the background.
private fun CoroutineScope.quickAnswerLaunch(
  model: AppViewModel,
  alert: Alert,
  uiLang: String,
  loading: MutableState<Boolean>,
  reply: MutableState<String>,
  question: String,
  accepted: Boolean,
): Job {
  // Set before launching so the loading state shows at once, even before the coroutine first runs.
  loading.value = true
  return launch {
    reply.value = model.quickAnswer(alert, accepted, uiLang, question)
    // Reached only when quickAnswer returns normally; a throw or cancellation leaves loading true.
    loading.value = false
  }
}
