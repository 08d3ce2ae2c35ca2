package com.belsalin.hayat.ui

/** Deletes the profile photo through the repository. */
internal suspend fun deleteProfilePhoto(vm: AppViewModel) {
    // Suspends until the repository call returns. Any exception it throws reaches the caller.
    vm.repo.deletePhoto()
}
