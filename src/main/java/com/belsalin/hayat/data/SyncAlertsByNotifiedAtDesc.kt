package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.Alert

import java.util.Comparator

/** Most-recently-notified alert first. */
val SyncAlertsByNotifiedAtDesc: Comparator<Alert> =
    compareByDescending { it.notifiedAt.orEmpty() }
