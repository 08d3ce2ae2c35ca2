/*
 * Draws the first screens a user meets: picking an app language, a welcome page, and the sign-in
 * and sign-up forms. LanguageScreen records the choice on the view model's session and sets the
 * app locale. WelcomeScreen only reports taps through its callbacks. LoginScreen and
 * RegisterScreen place their fields inside the shared AuthFrame and keep each field in remembered
 * Compose state. They hand that state to suspend helpers that run in a coroutine tied to the
 * screen. The callback they pass on refreshes the session, stores the push token and then calls
 * onSignedIn.
 */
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
 * Each button stands for one entry of LANGUAGES and shows that language's own name as a fixed
 * string, so it reads the same whatever locale is active. A tap first marks the language as chosen
 * on the session, then applies the tag as the app-wide locale through AppCompatDelegate, and only
 * then calls onDone. For example, tapping "English" applies the locale list built from "en".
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

/**
 * Holds no state: every action goes back through the three callbacks, so navigation stays with the
 * caller. Registering is the filled primary button and signing in is the outlined one. Browsing is
 * a plain text button labelled with the requests title.
 */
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
        Button(onClick = onRegister, Modifier.fillMaxWidth().height(54.dp)) { Text(stringResource(R.string.register)) }
        Spacer(Modifier.height(10.dp))
        OutlinedButton(onClick = onSignIn, Modifier.fillMaxWidth().height(54.dp), border = BorderStroke(1.dp, brand)) { Text(stringResource(R.string.have_account), color = brand) }
        Spacer(Modifier.height(12.dp))
        TextButton(onClick = onBrowse) { Text(stringResource(R.string.requests_title)) }
    }
}

/**
 * Shared shell for the sign-in and sign-up forms: a centred logo and title sit above a white
 * bordered card. The card holds the caller's fields in a column padded by 18dp.
 */
@Composable
private fun AuthFrame(title: String, content: @Composable () -> Unit) {
    // The column scrolls and takes IME padding, so fields near the bottom can still be reached
    // while the soft keyboard is open.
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

/**
 * The form shown depends on config.authMethods. A null config or an empty map counts as password
 * only: passwordOk is true and codeOk false, so no toggle appears. With only sms_otp=true,
 * passwordOk is false and the code form shows without a toggle. With both email_password and
 * email_otp true, the password form shows first and the toggle switches between the two. onForgot
 * does nothing by default.
 */
@Composable
fun LoginScreen(model: AppViewModel, onSignedIn: () -> Unit, onRegister: () -> Unit, onForgot: () -> Unit = {}) {
    val config by model.config.collectAsState()
    val methods = config?.authMethods ?: emptyMap()
    val passwordOk = methods.isEmpty() || (methods["email_password"] == true) || (methods["phone_password"] == true)
    val codeOk = methods["sms_otp"] == true || methods["email_otp"] == true
    // The screen starts on the password form, unless only code methods are enabled.
    var useCode by remember { mutableStateOf(false) }

    // Each field keeps its MutableState holder as well as a delegated var, because the holders
    // themselves are passed to the suspend helpers.
    val loginState = remember { mutableStateOf("") }; var login by loginState
    val passwordState = remember { mutableStateOf("") }; var password by passwordState
    val codeState = remember { mutableStateOf("") }; var code by codeState
    val codeSentState = remember { mutableStateOf(false) }; var codeSent by codeSentState
    val busyState = remember { mutableStateOf(false) }; var busy by busyState
    val errorState = remember { mutableStateOf<String?>(null) }; var error by errorState
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    // The error texts are looked up here because stringResource can only be called during
    // composition, not inside the launched coroutines.
    val genericError = stringResource(R.string.error_generic)
    val networkError = stringResource(R.string.error_network)

    // After any sign-in: the user and config are refreshed and the push token handed over before
    // leaving the screen.
    val signedIn: () -> Unit = { scope.launch { model.refreshSession(); model.persistPush(); onSignedIn() } }

    AuthFrame(stringResource(R.string.sign_in)) {
        OutlinedTextField(login, { login = it }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.login_hint)) }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
        Spacer(Modifier.height(10.dp))

        // The code form needs at least one code method enabled. If no method of either kind is
        // enabled, the password form shows instead, and its button stays disabled because
        // passwordOk is false.
        if ((useCode || !passwordOk) && codeOk) {
            if (codeSent) {
                Text(stringResource(R.string.code_sent), color = muted, fontSize = 14.sp)
                // Input is reduced to digits and cut at 8 characters; for example, pasting "12-34
                // 56" leaves "123456". The button below needs at least 4 digits before it can
                // verify.
                OutlinedTextField(code, { code = it.filter(Char::isDigit).take(8) }, Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.code)) }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword))
            }
            ErrorText(error)
            Spacer(Modifier.height(12.dp))
            // busy is set before the coroutine starts, so the next recomposition disables the
            // button and a second tap cannot start another request while busy stays true. error is
            // cleared first so an old message does not linger.
            Button(
                onClick = {
                    busy = true; error = null
                    scope.launch {
                        // The same button first requests a code and then verifies it.
                        sendOrVerifyCode(model, codeSentState, loginState, networkError, genericError, errorState, codeState, signedIn, busyState)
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
            // The passwordOk check matters here because this branch is also reached when no method
            // is enabled at all. Both login and password must also be non-blank.
            Button(
                onClick = {
                    busy = true; error = null
                    scope.launch {
                        performLogin(model, loginState, passwordState, signedIn, networkError, genericError, errorState, busyState)
                    }
                },
                Modifier.fillMaxWidth().height(52.dp),
                enabled = !busy && passwordOk && login.isNotBlank() && password.isNotBlank(),
            ) { Text(stringResource(R.string.sign_in)) }
            // Shown only with the password form and calls the caller's onForgot.
            TextButton(onClick = onForgot) { Text(stringResource(R.string.forgot_password)) }
        }

        if (codeOk && passwordOk) {
            // The toggle appears only when both kinds are enabled. Flipping it clears error, so a
            // message from one form does not show under the other. The login text is kept across
            // the switch because its field sits above both forms.
            TextButton(onClick = { useCode = !useCode; error = null }) { SignInToggleLabel(useCode) }
        }
        // The link shows while config is still null. Once config has loaded, it shows only when
        // registrationOpen is true, so a closed registration hides it.
        if (config == null || config?.registrationOpen == true) {
            TextButton(onClick = onRegister) { Text(stringResource(R.string.no_account)) }
        }
    }
}

/**
 * Sign-up form with name, phone, optional email and password, each held in remembered state and
 * passed as a holder to performRegister.
 */
@Composable
fun RegisterScreen(model: AppViewModel, onSignedIn: () -> Unit, onSignIn: () -> Unit) {
    val nameState = remember { mutableStateOf("") }; var name by nameState
    val phoneState = remember { mutableStateOf("") }; var phone by phoneState
    val emailState = remember { mutableStateOf("") }; var email by emailState
    val passwordState = remember { mutableStateOf("") }; var password by passwordState
    val busyState = remember { mutableStateOf(false) }; var busy by busyState
    val errorState = remember { mutableStateOf<String?>(null) }; var error by errorState
    val scope = rememberCoroutineScope()
    // Resolved during composition for the same reason as in LoginScreen.
    val genericError = stringResource(R.string.error_generic)
    val networkError = stringResource(R.string.error_network)

    AuthFrame(stringResource(R.string.register)) {
        OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.name)) }, singleLine = true)
        Spacer(Modifier.height(8.dp))
        // The placeholder only shows while the field is empty and is never written into phone.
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
        // The success callback is built inline and matches LoginScreen's signedIn: it launches a
        // new coroutine that refreshes the session, stores the push token and then calls
        // onSignedIn. The button enables only when name and phone are non-blank and the password
        // has at least 8 characters; a 7-character password keeps it disabled. Email is not
        // checked.
        Button(
            onClick = {
                busy = true; error = null
                scope.launch {
                    // A blank email is sent as null; the user and push token follow the sign-up.
                    performRegister(model, nameState, phoneState, emailState, passwordState,
                        { scope.launch { model.refreshSession(); model.persistPush(); onSignedIn() } },
                        networkError, genericError, errorState, busyState)
                }
            },
            Modifier.fillMaxWidth().height(52.dp),
            enabled = !busy && name.isNotBlank() && phone.isNotBlank() && password.length >= 8,
        ) { Text(stringResource(R.string.register)) }
        // Centred link back to sign-in, reusing the have_account text from the welcome screen.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            TextButton(onClick = onSignIn) { Text(stringResource(R.string.have_account)) }
        }
    }
}
