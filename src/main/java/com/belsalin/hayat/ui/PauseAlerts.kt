package com.belsalin.hayat.ui

import com.belsalin.hayat.data.api.BloodRequest

// Toggles alerts: pauses them when active, resumes them when paused.
internal suspend fun pauseAlerts(
    vm: AppViewModel,
    slug: String,
    reference: String,
    request: BloodRequest,
) = vm.repo.staffPauseAlerts(slug, reference, !request.alertsPaused)
