/*
 * Profile header card for a lazy list, with a tappable circular avatar and camera badge at the
 * start, then the name, optional role, email and phone, and a neighborhood chip. The donor is
 * fixed at construction, while the user details are read from userState, so those lines recompose
 * when the user changes. photoBusy is shared with the code that handles the picked photo. While it
 * is true, both tap targets are disabled and a spinner replaces the avatar. Both targets launch
 * the same image-only picker.
 */
package com.belsalin.hayat.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.data.api.Donor
import com.belsalin.hayat.data.api.User
import com.belsalin.hayat.ui.theme.line

/**
 * Implements the composable LazyItemScope extension function type, so an instance can stand where
 * the content lambda of a lazy item is expected.
 */
private class ProfileCardItem(
    private val donor: Donor,
    private val pickPhoto: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val photoBusy: MutableState<Boolean>,
    private val userState: State<User?>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        val profileDonor = donor
        Card(
            colors = cardColors,
            border = BorderStroke(1.dp, line),
        ) {
            Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                // BottomEnd alignment places the camera badge over the avatar's lower corner on
                // the end side, which is the left side in right-to-left layouts.
                Box(contentAlignment = Alignment.BottomEnd) {
                    // The 66.dp size matches the size passed to Avatar, so the image fills the
                    // circle.
                    Box(
                        Modifier
                            .size(66.dp)
                            .clickable(enabled = !photoBusy.value) {
                                pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                            }
                            .clip(CircleShape)
                            .background(BloodDim),
                        contentAlignment = Alignment.Center
                    ) {
                        // The 24.dp spinner is centered in the 66.dp circle by the box's
                        // contentAlignment.
                        if (photoBusy.value) {
                            CircularProgressIndicator(
                                Modifier.size(24.dp),
                                strokeWidth = 2.dp,
                                color = Blood
                            )
                        } else {
                            Avatar(profileDonor, userState.value, 66.dp)
                        }
                    }
                    // Padding comes after clip, background and clickable, so the 5.dp ring is both
                    // tinted and tappable. With the 12.dp icon, the badge is 22.dp across.
                    Box(
                        Modifier.clip(CircleShape).background(Blood)
                            .clickable(enabled = !photoBusy.value) {
                                pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                            }.padding(5.dp)) {
                        Icon(
                            Icons.Outlined.PhotoCamera,
                            null,
                            tint = BurntRed,
                            modifier = Modifier.size(12.dp)
                        )
                    }
                }
                // weight(1f) gives the text column the width left after the avatar, so long names
                // and emails wrap inside the card.
                Column(Modifier
                    .padding(start = 14.dp)
                    .weight(1f)) {
                    Text(
                        fullName(profileDonor),
                        fontWeight = FontWeight.Bold,
                        fontSize = rs(16.sp),
                        fontFamily = alexandria
                    )
                    // The role, email and phone lines are each skipped when null or empty, so no
                    // blank rows appear. The role is shown through formatDonorRole rather than
                    // raw.
                    if (!userState.value?.role.isNullOrEmpty()) {
                        Text(
                            userState.value?.role?.let { role -> formatDonorRole(role) }.orEmpty(),
                            color = Muted,
                            fontSize = rs(12.sp)
                        )
                    }
                    if (!userState.value?.email.isNullOrEmpty()) Text(
                        userState.value?.email.orEmpty(),
                        color = Muted,
                        fontSize = rs(12.sp)
                    )
                    // Joins the code and the number with a space, so "+1" and "5550100" give "+1
                    // 5550100". Forcing left-to-right direction keeps the plus sign and digits in
                    // that order inside right-to-left text.
                    if (!userState.value?.phoneNumber.isNullOrEmpty()) Text(
                        "${userState.value?.phoneCode.orEmpty()} ${userState.value?.phoneNumber.orEmpty()}",
                        color = Muted,
                        fontSize = rs(12.sp),
                        style = LocalTextStyle.current.copy(textDirection = TextDirection.Ltr)
                    )
                    // The top padding sits outside the rounded tint because it comes before clip
                    // and background, while the later padding sets the spacing inside the chip.
                    Row(
                        Modifier
                            .padding(top = 6.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(BloodDim)
                            .padding(horizontal = 8.dp, vertical = 2.dp), verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Default.LocationOn, null, Modifier.size(12.dp),
                            tint = Blood
                        )
                        // The chip always renders, and a null neighborhoodAr leaves an empty label
                        // beside the pin icon.
                        Text(
                            profileDonor.neighborhoodAr.orEmpty(),
                            color = Blood,
                            fontSize = rs(11.sp),
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }

            }
        }
    }

}
