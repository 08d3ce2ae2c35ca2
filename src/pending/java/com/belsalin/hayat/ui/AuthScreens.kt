package com.belsalin.hayat.ui

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.LocaleListCompat
import com.belsalin.hayat.R
import com.belsalin.hayat.data.api.toAppError
import com.belsalin.hayat.ui.theme.brand
import com.belsalin.hayat.ui.theme.brandSoft
import com.belsalin.hayat.ui.theme.line
import com.belsalin.hayat.ui.theme.muted
import kotlinx.coroutines.launch

// Language choice, welcome, sign-in and registration screens.

private val LANGUAGES = listOf(
    "fa" to "دری",
    "ps" to "پښتو",
    "en" to "English",
    "ar" to "العربية",
)

/**
 * Picking a language marks the choice as made, switches the app locale and then calls onDone.
 */
@Composable
fun LanguageScreen(model: AppViewModel, onDone: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(R.drawable.logo), null, Modifier.size(84.dp))
        Text(stringResource(R.string.choose_language), style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
        Spacer(Modifier.height(24.dp))
        // Each tag is a language tag applied app-wide. languageChosen is set before the locale is
        // applied, because applying it can recreate the activity.
        LANGUAGES.forEach { (tag, nativeName) ->
            OutlinedButton(
                onClick = {
                    model.session.languageChosen = true
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
                    onDone()
                },
                Modifier.fillMaxWidth().padding(vertical = 5.dp).height(54.dp),
                border = BorderStroke(1.dp, line),
            ) { Text(nativeName, color = MaterialTheme.colorScheme.onSurface, fontSize = 18.sp) }
        }
    }
}

@Composable
fun WelcomeScreen(onSignIn: () -> Unit, onRegister: () -> Unit, onBrowse: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().background(brandSoft).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(R.drawable.logo), null, Modifier.size(104.dp))
        Text(stringResource(R.string.app_name), color = brand, fontSize = 34.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(Modifier.height(16.dp))
        Text(stringResource(R.string.welcome_title), style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
        Spacer(Modifier.height(8.dp))
        Text(stringResource(R.string.welcome_subtitle), color = muted, textAlign = TextAlign.Center)
        Spacer(Modifier.height(32.dp))
        Button(onClick = onRegister, Modifier.fillMaxWidth().height(54.dp)) { Text(stringResource(R.string.create_account)) }
        Spacer(Modifier.height(10.dp))
        OutlinedButton(onClick = onSignIn, Modifier.fillMaxWidth().height(54.dp), border = BorderStroke(1.dp, brand)) { Text(stringResource(R.string.already_have_account), color = brand) }
        Spacer(Modifier.height(12.dp))
        TextButton(onClick = onBrowse) { Text(stringResource(R.string.continue_without_account)) }
    }
}

/**
 * This shared layout for sign-in and registration scrolls and pads for the keyboard, so fields
 * stay reachable on small screens. The caller's content is placed inside a white bordered card.
 */
@Composable
private fun AuthFrame(title: String, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).imePadding().padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(24.dp))
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Image(painterResource(R.drawable.logo), null, Modifier.size(68.dp))
        }
        Text(title, Modifier.fillMaxWidth(), textAlign = TextAlign.Center, style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(20.dp))
        Card(colors = CardDefaults.cardColors(containerColor = Color.White), border = BorderStroke(1.dp, line)) {
            Column(Modifier.padding(18.dp)) { content() }
        }
    }
}

@Composable
fun LoginScreen(model: AppViewModel, onSignedIn: () -> Unit, onRegister: () -> Unit, onForgot: () -> Unit = {}) {
    val config by model.config.collectAsState()
    val methods = config?.authMethods ?: emptyMap()
    // An empty or missing method map allows the password form, so sign-in still works before the
    // config has loaded. With an empty map, codeOk is false and no code sign-in is offered.
    val passwordOk = methods.isEmpty() || (methods["email_password"] == true) || (methods["phone_password"] == true)
    val codeOk = methods["sms_otp"] == true || methods["email_otp"] == true
    // The screen starts on the password form.
    var useCode by remember { mutableStateOf(false) }

    var login by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var codeSent by remember { mutableStateOf(false) }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    // These strings are read during composition because stringResource cannot be called from the
    // coroutine or from fail.
    val genericError = stringResource(R.string.error_generic)
    val networkError = stringResource(R.string.error_network)

    // Network failures get the generic network text; others the server's message if any.
    fun fail(e: Throwable) {
        val ae = toAppError(e)
        error = if (ae.isNetwork) networkError else (ae.userMessage ?: genericError)
    }

    AuthFrame(stringResource(R.string.sign_in)) {
        OutlinedTextField(login, { login = it }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.login_email_or_phone)) }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
        Spacer(Modifier.height(10.dp))

        // The code form shows only while the config still enables a code method. If codeOk turns
        // false, the password form shows even when useCode is still true.
        if (useCode && codeOk) {
            if (codeSent) {
                Text(stringResource(R.string.code_sent), color = muted, fontSize = 14.sp)
                // Input keeps digits only and at most 8 of them. Verification also needs at least
                // 4 digits, as checked in the button's enabled rule.
                OutlinedTextField(code, { code = it.filter(Char::isDigit).take(8) }, Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.otp_code)) }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword))
            }
            ErrorText(error)
            Spacer(Modifier.height(12.dp))
            Button(
                onClick = {
                    busy = true; error = null
                    scope.launch {
                        runCatching {
                            // The same button first requests a code and then verifies it. codeSent
                            // flips only after requestOtp returns without throwing, so a failed
                            // request keeps the button on "send".
                            if (!codeSent) { model.session.requestOtp(login); codeSent = true }
                            else {
                                model.session.verifyOtp(login, code)
                                // onSignedIn runs last, so navigation happens only after the
                                // session refresh and push persistence have both succeeded. If any
                                // step throws, the error is shown and the user stays on this
                                // screen.
                                model.refreshSession(); model.persistPush(); onSignedIn()
                            }
                        }.onFailure { fail(it) }
                        // busy is cleared after success and after failure, so the button becomes
                        // enabled again either way.
                        busy = false
                    }
                },
                Modifier.fillMaxWidth().height(52.dp),
                enabled = !busy && login.isNotBlank() && (!codeSent || code.length >= 4),
            ) { Text(if (!codeSent) stringResource(R.string.send_code) else stringResource(R.string.verify)) }
        } else {
            OutlinedTextField(password, { password = it }, Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.password)) }, singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password))
            ErrorText(error)
            Spacer(Modifier.height(12.dp))
            Button(
                onClick = {
                    busy = true; error = null
                    scope.launch {
                        runCatching {
                            // Any "@" makes the identifier count as an email. Anything else is
                            // passed as phoneE164 exactly as typed, without normalisation.
                            val isEmail = login.contains("@")
                            model.session.login(
                                identifier = login,
                                password = password,
                                email = if (isEmail) login else null,
                                phoneE164 = if (isEmail) null else login,
                            )
                            model.refreshSession(); model.persistPush(); onSignedIn()
                        }.onFailure { fail(it) }
                        busy = false
                    }
                },
                Modifier.fillMaxWidth().height(52.dp),
                enabled = !busy && passwordOk && login.isNotBlank() && password.isNotBlank(),
            ) { Text(stringResource(R.string.login)) }
            // The forgot-password link appears only on the password form, and its default action
            // does nothing.
            TextButton(onClick = onForgot) { Text(stringResource(R.string.forgot_password)) }
        }

        // The switch between code and password sign-in appears only when both kinds are enabled.
        if (codeOk && passwordOk) {
            // Clearing the error stops a message from one form from showing on the other.
            TextButton(onClick = { useCode = !useCode; error = null }) {
                Text(if (useCode) stringResource(R.string.use_password) else stringResource(R.string.use_code))
            }
        }
        // The register link stays visible while the config is still unknown. It is hidden only
        // once a loaded config leaves registrationOpen unset or false.
        if (config == null || config?.registrationOpen == true) {
            TextButton(onClick = onRegister) { Text(stringResource(R.string.no_account)) }
        }
    }
}

@Composable
fun RegisterScreen(model: AppViewModel, onSignedIn: () -> Unit, onSignIn: () -> Unit) {
    var name by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val genericError = stringResource(R.string.error_generic)
    val networkError = stringResource(R.string.error_network)

    AuthFrame(stringResource(R.string.register)) {
        OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.display_name)) }, singleLine = true)
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(phone, { phone = it }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.phone)) }, placeholder = { Text("+93700000000") }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.email_optional)) }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(password, { password = it }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.password)) }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password))
        ErrorText(error)
        Spacer(Modifier.height(12.dp))
        Button(
            onClick = {
                busy = true; error = null
                scope.launch {
                    runCatching {
                        // A blank email is sent as null. Name, phone and password are sent exactly
                        // as typed.
                        model.session.register(name, phone, email.ifBlank { null }, password)
                        model.refreshSession(); model.persistPush(); onSignedIn()
                    }.onFailure {
                        // This uses the same error mapping as LoginScreen: network failures get
                        // the network text, and other failures get the server's message or the
                        // generic text.
                        val ae = toAppError(it)
                        error = if (ae.isNetwork) networkError else (ae.userMessage ?: genericError)
                    }
                    busy = false
                }
            },
            Modifier.fillMaxWidth().height(52.dp),
            enabled = !busy && name.isNotBlank() && phone.isNotBlank() && password.length >= 8,
        ) { Text(stringResource(R.string.register)) }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            TextButton(onClick = onSignIn) { Text(stringResource(R.string.have_account)) }
        }
    }
}
