package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.AppNotification

import java.util.Comparator

/** Most-recently-created notification first. */
val AppNotificationsByCreatedAtDesc: Comparator<AppNotification> =
    compareByDescending { it.createdAt }
