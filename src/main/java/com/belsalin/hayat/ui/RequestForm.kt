/*
 * Builds two Compose screens for creating a blood request: a reusable form that collects the
 * needed blood group, the accepted donor groups, units, urgency, a deadline in hours and free
 * text, and a screen that loads the institutions the current user may create requests for and
 * hosts that form below them. The form keeps each field in a remembered state holder and passes
 * those holders, with the suspend submit callback, to a coroutine launched from its button. The
 * screen's callback picks the admin or staff repository call from the user's createRequests
 * capability. The institution chosen in the list sets the form's enabled flag, and a submit with
 * no institution fails before any repository call.
 */
package com.belsalin.hayat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LocalPinnableContainer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.AdminCreateRequestBody
import com.belsalin.hayat.data.api.BloodGroupRef
import com.belsalin.hayat.data.api.CreateRequestBody
import com.belsalin.hayat.data.api.RequestInstitutionOption
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.line
import com.belsalin.hayat.ui.theme.muted
import com.belsalin.hayat.ui.theme.success
import com.belsalin.hayat.ui.theme.warning
import kotlinx.coroutines.launch

/**
 * Renders the request form and delegates what submitting means to onSubmit, whose Result becomes
 * either the success message or the error text; enabled only adds to the form's own checks and
 * never overrides them.
 */
@OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
@Composable
fun NewRequestForm(
    groups: List<BloodGroupRef>,
    enabled: Boolean = true,
    onSubmit: suspend (NewRequestInput) -> Result<Unit>,
) {
    // Tied to the composition, so a running submit is cancelled if the form leaves composition;
    // the admin screen pins the form to keep it composed.
    val scope = rememberCoroutineScope()
    // Resolved here because stringResource works only during composition, not inside the launched
    // coroutine.
    val genericError = stringResource(R.string.error_generic)
    val createdText = stringResource(R.string.request_created)
    var groupId by remember {
        mutableStateOf<Int?>(null)
    }
    // Kept as a state holder, not only a delegate, so the holder itself can be handed to
    // submitNewRequest along with the other holders below.
    val acceptedState = remember {
        mutableStateOf(emptySet<Int>())
    }
    var accepted by acceptedState
    // Defaults to 1, the lowest value the unit chips (1 to 6) offer.
    val unitsState = remember {
        mutableIntStateOf(1)
    }
    var units by unitsState
    // Holds one of the three lowercase codes offered by the urgency chips; "urgent" is
    // preselected.
    val urgencyState = remember {
        mutableStateOf("urgent")
    }
    var urgency by urgencyState
    // Defaults to 6, one of the fixed hour options 2, 6, 12, 24 and 48.
    val hoursState = remember {
        mutableIntStateOf(6)
    }
    var hours by hoursState
    val referenceState = remember {
        mutableStateOf("")
    }
    var reference by referenceState
    val notesState = remember {
        mutableStateOf("")
    }
    var notes by notesState
    val busyState = remember {
        mutableStateOf(false)
    }
    var busy by busyState
    val messageState = remember {
        mutableStateOf<String?>(null)
    }
    var message by messageState
    val errorState = remember {
        mutableStateOf<String?>(null)
    }
    var error by errorState
    // Null until a chip sets groupId, and also if groupId is no longer among the passed groups.
    val ref =
        groups.firstOrNull {
            it.id ==
                groupId
        }
    // A missing group or a missing or empty acceptsFrom both give an empty set here.
    val acceptsFrom =
        ref?.acceptsFrom?.toSet()
            ?: emptySet()
    // Without a compatibility list, only the selected group itself is offered.
    val compatible =
        if (acceptsFrom.isEmpty()) {
            // Example: group id 3 with an empty acceptsFrom gives {3}; with no group chosen,
            // setOfNotNull yields an empty set.
            setOfNotNull(groupId)
        } else {
            acceptsFrom
        }
    Card(
        colors = white,
        border = BorderStroke(1.dp, line),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                stringResource(R.string.new_request),
                style = MaterialTheme.typography.titleMedium,
            )
            Text(stringResource(R.string.blood_group_needed), color = muted, fontSize = 13.sp)
            Row(
                Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top,
            ) {
                // Choosing a group resets accepted to that group's full compatible set, dropping
                // any earlier manual picks; for acceptsFrom [1, 2], accepted becomes {1, 2}, and
                // for an empty list it becomes just the group's own id.
                groups.forEach { group ->
                    FilterChip(
                        selected = groupId == group.id,
                        onClick = {
                            groupId = group.id
                            accepted = group.acceptsFrom.toSet().ifEmpty { setOf(group.id) }
                        },
                        label = {
                            Text(group.code)
                        },
                    )
                }
            }
            // The donor-group chips appear only once a needed group is chosen.
            if (groupId !=
                null
            ) {
                Text(
                    stringResource(R.string.donor_groups_accepted),
                    color = muted,
                    fontSize = 13.sp,
                )
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    // Chips follow the order of groups, not of acceptsFrom; an id in acceptsFrom
                    // with no matching entry in groups gets no chip but stays in accepted.
                    groups.filter {
                        it.id in
                            compatible
                    }.forEach { bloodGroup ->
                        FilterChip(
                            selected = bloodGroup.id in accepted,
                            onClick = {
                                accepted =
                                    if (bloodGroup.id in
                                        accepted
                                    ) {
                                        // Toggling off every chip leaves accepted empty, which
                                        // disables the submit button.
                                        accepted - bloodGroup.id
                                    } else {
                                        accepted +
                                            bloodGroup.id
                                    }
                            },
                            label = {
                                Text(bloodGroup.code)
                            },
                        )
                    }
                }
                Text(stringResource(R.string.donor_groups_hint), color = muted, fontSize = 12.sp)
            }
            Text(stringResource(R.string.units), color = muted, fontSize = 13.sp)
            // The unit count is limited to 1 through 6 by this chip range.
            Row(
                Modifier, horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top,
            ) {
                (1..6).forEach { n ->
                    FilterChip(
                        selected = units == n,
                        onClick = {
                            units = n
                        },
                        label = {
                            Text(n.toString())
                        },
                    )
                }
            }
            Text(stringResource(R.string.urgency), color = muted, fontSize = 13.sp)
            Row(
                Modifier, horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top,
            ) {
                // The lowercase code is what the form stores and submits; only the label is
                // localized.
                listOf(
                    "normal" to R.string.urgency_normal,
                    "urgent" to R.string.urgency_urgent,
                    "critical" to R.string.urgency_critical,
                ).forEach { (value, label) ->
                    FilterChip(
                        selected = urgency == value,
                        onClick = {
                            urgency = value
                        },
                        label = {
                            Text(stringResource(label))
                        },
                    )
                }
            }
            Text(stringResource(R.string.needed_within), color = muted, fontSize = 13.sp)
            Row(
                Modifier.horizontalScroll(
                    rememberScrollState(),
                ),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Deadline choices are fixed, and their labels are built as "$n h" rather than
                // from a string resource.
                listOf(
                    2,
                    6,
                    12,
                    24,
                    48,
                ).forEach { n ->
                    FilterChip(
                        selected = hours == n,
                        onClick = {
                            hours = n
                        },
                        label = {
                            Text("$n h")
                        },
                    )
                }
            }
            // Every change, including a paste, is cut to 60 characters, so the field never holds
            // more.
            OutlinedTextField(
                value = reference,
                onValueChange = {
                    reference =
                        it.take(60)
                },
                modifier = Modifier.fillMaxWidth(),
                label = {
                    Text(stringResource(R.string.patient_reference))
                },
                singleLine = true,
            )
            // Notes are capped at 1000 characters in the same way.
            OutlinedTextField(
                value = notes,
                onValueChange = {
                    notes =
                        it.take(1000)
                },
                modifier = Modifier.fillMaxWidth(),
                label = {
                    Text(
                        stringResource(R.string.notes),
                    )
                },
            )
            // The button is enabled only when the caller allows it, no submit is running, a group
            // is chosen and at least one donor group is accepted. The click re-checks groupId and
            // clears the old error and message before launching, so only the new result is shown.
            Button(
                onClick = {
                    val id = groupId ?: return@Button
                    busy = true
                    error = null
                    message = null
                    scope.launch {
                        // The accepted ids are sent sorted, so the same selection always produces
                        // the same list order. After a success only the free-text fields are
                        // cleared; the busy flag is cleared whichever way the result went.
                        submitNewRequest(
                            onSubmit, id, acceptedState, unitsState, urgencyState, hoursState,
                            referenceState, notesState, createdText, messageState, genericError,
                            errorState, busyState,
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled && !busy && groupId != null && accepted.isNotEmpty(),
                colors = ButtonDefaults.buttonColors(containerColor = brand),
            ) {
                Text(stringResource(R.string.create_request))
            }
            // The error text sits just below the button, and the success message below it.
            ErrorText(error)
            message?.let {
                Text(it, color = success, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Lets an admin or staff user pick an institution and create a request for it through the shared
 * form.
 */
@Composable
fun AdminNewRequestScreen(vm: AppViewModel) {
    val config by vm.config.collectAsState()
    val user by vm.user.collectAsState()
    // A missing user or capability counts as false, so the staff path is taken.
    val asAdmin = user?.capabilities?.createRequests == true
    val genericError = stringResource(R.string.error_generic)
    // Null means still loading and shows the spinner; an empty list means nothing was returned or
    // the load failed.
    var institutions by remember {
        mutableStateOf<List<RequestInstitutionOption>?>(null)
    }
    var selected by remember {
        mutableStateOf<RequestInstitutionOption?>(null)
    }
    var search by remember {
        mutableStateOf("")
    }
    var error by remember {
        mutableStateOf<String?>(null)
    }
    // Keyed on asAdmin, so the list reloads when the capability changes and the earlier load is
    // cancelled.
    LaunchedEffect(
        asAdmin,
    ) {
        if (asAdmin) {
            // Admins get the request institution list directly.
            vm.repo.requestInstitutions()
        } else {
            // Staff may only create requests for institutions they manage requests for.
            vm.repo.staffInstitutions().map { list ->
                list.filter {
                    it.can(
                        "requests.manage",
                    )
                }.map {
                    RequestInstitutionOption(
                        it.id,
                        it.slug,
                        it.name,
                    )
                }
            }
        }.onSuccess {
            institutions = it
            error = null
            // A lone institution is selected automatically; with more, the current selection is
            // left unchanged.
            if (it.size == 1) selected = it.first()
        }.onFailure {
            // On failure the list becomes empty, so the "no active institutions" card shows
            // together with the error.
            institutions = emptyList()
            error = it.message ?: genericError
        }
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Text(
                stringResource(
                    if (asAdmin) {
                        R.string.admin_request_hint
                    } else {
                        R.string.staff_request_hint
                    },
                ),
                color = muted,
            )
        }
        item {
            ErrorText(error)
        }
        item {
            Text(
                stringResource(
                    R.string.choose_institution,
                ),
                fontWeight = FontWeight.SemiBold,
            )
        }
        institutions?.let { list ->
            if (list.isEmpty()) {
                item {
                    Card(
                        border = BorderStroke(
                            1.dp,
                            line,
                        ),
                        colors = white,
                    ) {
                        Text(
                            stringResource(R.string.no_active_institutions),
                            color = muted, modifier = Modifier.padding(14.dp),
                        )
                    }
                }
            } else {
                // A search field is offered only when there are more than 6 institutions.
                if (list.size >
                    6
                ) {
                    item {
                        OutlinedTextField(
                            value = search,
                            onValueChange = {
                                search =
                                    it
                            },
                            modifier =
                                Modifier.fillMaxWidth(),
                            label = {
                                Text(
                                    stringResource(
                                        R.string.search,
                                    ),
                                )
                            },
                            singleLine = true,
                        )
                    }
                }
                // The selected institution stays visible whatever the search text.
                val visible =
                    list.filter {
                        // Matching ignores case on the name or province; for example, a search of
                        // "ank" keeps an institution whose province contains "Ank", and a blank
                        // search keeps them all.
                        search.isBlank() || it.name.contains(search, ignoreCase = true) ||
                            (it.province ?: "").contains(search, ignoreCase = true) ||
                            it.id == selected?.id
                    }
                // Keyed by id, so each card and its selected border stay tied to the same
                // institution as the filter changes.
                items(
                    visible,
                    key = RequestInstitutionOption::id,
                ) { institution ->
                    Card(
                        modifier = Modifier.fillMaxWidth().clickable {
                            // Clicking selects the institution; clicking it again does not clear
                            // the selection.
                            selected = institution
                        },
                        shape = RoundedCornerShape(22.dp),
                        border = BorderStroke(1.dp, if (selected?.id == institution.id) brand else line), colors = white,
                    ) {
                        Row(
                            Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            Column(Modifier.weight(1f)) {
                                Text(institution.name, fontWeight = FontWeight.SemiBold)
                                // The province is only shown when it is not blank.
                                if (!institution.province.isNullOrBlank()) Text("${institution.province}", color = muted, fontSize = 12.sp)
                            }
                        }
                    }
                }
            }
        } ?: item {
            // Shown only while institutions is still null.
            Box(
                Modifier.fillMaxWidth().padding(24.dp),
                contentAlignment =
                    Alignment.Center,
            ) {
                CircularProgressIndicator(
                    color = brand,
                )
            }
        }
        item(key = "form") {
            // Keyed and pinned, so the form keeps its fields and a running submit while the list
            // above it loads or changes, and while scrolled out of view.
            val pinnable = LocalPinnableContainer.current
            // The pin is taken when the item is composed and released when it leaves, or when the
            // container changes.
            DisposableEffect(pinnable) { val pin = pinnable?.pin(); onDispose { pin?.release() } }
            // Blood groups come from the config; while it is null the list is empty and no group
            // chips render.
            NewRequestForm(
                config?.bloodGroups.orEmpty(),
                enabled =
                    selected !=
                        null,
            ) {
                // Without a selected institution the submit fails with an IllegalStateException,
                // which the form shows as its error.
                val institution =
                    selected
                        ?: return@NewRequestForm Result.failure(
                            IllegalStateException(
                                "institution",
                            ),
                        )
                // asAdmin is captured from the current composition, so the branch follows the
                // capability the screen last rendered with.
                if (asAdmin) {
                    // The response body is dropped with map so the result fits the form's
                    // Result<Unit>.
                    vm.repo.adminCreateRequest(
                        AdminCreateRequestBody(
                            institution.id, it.bloodGroupId, it.units, it.urgency, it.neededBy,
                            it.acceptedGroupIds, it.reference, it.notes,
                        ),
                    ).map { }
                } else {
                    // Staff requests address the institution by slug in the call rather than by id
                    // in the body, and the body lists acceptedGroupIds last.
                    vm.repo.createRequest(
                        institution.slug,
                        CreateRequestBody(
                            it.bloodGroupId, it.units, it.urgency, it.neededBy, it.reference, it.notes,
                            it.acceptedGroupIds,
                        ),
                    ).map { }
                }
            }
        }
    }
}
