package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.Alert

import java.util.Comparator

/** Most-recently-notified alert first. */
val AlertsByNotifiedAtDesc: Comparator<Alert> =
    compareByDescending { it.notifiedAt.orEmpty() }
