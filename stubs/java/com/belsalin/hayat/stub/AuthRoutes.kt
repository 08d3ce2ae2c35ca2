// Part of the local stand-in for the Hayat API server, used by the start command and the tests.
// Config, app version, sign-up / sign-in (password and one-time codes), password reset, phone
// verification, the account (me, photo) and push device tokens.
package com.belsalin.hayat.stub

import com.belsalin.hayat.data.api.AppConfig
import com.belsalin.hayat.data.api.AppInfo
import com.belsalin.hayat.data.api.AppVersion
import com.belsalin.hayat.data.api.BloodGroupRef
import com.belsalin.hayat.data.api.CodeBody
import com.belsalin.hayat.data.api.DeviceBody
import com.belsalin.hayat.data.api.ForgotBody
import com.belsalin.hayat.data.api.Language
import com.belsalin.hayat.data.api.LoginBody
import com.belsalin.hayat.data.api.MessageResponse
import com.belsalin.hayat.data.api.OtpSendBody
import com.belsalin.hayat.data.api.OtpVerifyBody
import com.belsalin.hayat.data.api.RegisterBody
import com.belsalin.hayat.data.api.ResetBody
import com.belsalin.hayat.data.api.SyncConfig
import com.belsalin.hayat.data.api.TokenBody
import com.belsalin.hayat.data.api.TokenResponse
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.security.MessageDigest

private val EMAIL = Regex("""^[^@\s]+@[^@\s]+\.[^@\s]+$""")

fun StubState.appConfig(withHash: Boolean = true): AppConfig {
    val base = AppConfig(
        app = AppInfo(settings.appName, settings.siteUrl),
        languages = listOf(
            Language("fa", "Dari", "دری", "rtl", default = true),
            Language("ps", "Pashto", "پښتو", "rtl"),
            Language("en", "English", "English", "ltr"),
            Language("ar", "Arabic", "العربية", "rtl"),
        ),
        defaultLocale = "fa",
        authMethods = settings.authMethods,
        bloodGroups = bloodGroups.map { BloodGroupRef(it.id, it.code, it.code, it.acceptsFrom) },
        disclaimer = settings.disclaimer,
        sync = SyncConfig(settings.foregroundSeconds, settings.backgroundMinutes, null),
        appColors = settings.colors,
        communityRequestsEnabled = settings.communityRequestsEnabled,
    )
    return if (withHash) base.copy(sync = base.sync!!.copy(configHash = configHash())) else base
}

fun StubState.configHash(): String = MessageDigest.getInstance("SHA-1")
    .digest(wire.encodeToString(AppConfig.serializer(), appConfig(withHash = false)).toByteArray())
    .joinToString("") { "%02x".format(it) }.take(16)

/** "1.10.2" > "1.9" etc. */
fun compareVersions(a: String, b: String): Int {
    val x = a.split('.', '-').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.', '-').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val c = (x.getOrElse(i) { 0 }).compareTo(y.getOrElse(i) { 0 })
        if (c != 0) return c
    }
    return 0
}

private fun Call.signedIn(u: UserRow, deviceName: String?) = reply(TokenResponse(state.issueToken(u, deviceName), state.userView(u)))

fun Router.authRoutes() {
    get("config", Access.PUBLIC) { c -> data(c.state.config) }

    get("app/version", Access.PUBLIC) { c ->
        val s = c.state.settings
        val version = c.query("version")?.trim().orEmpty()
        validate {
            check(c.query("platform") in setOf("android", "ios"), "platform", "The platform must be android or ios.")
            check(version.matches(Regex("""\d+(\.\d+)*.*""")), "version", "The version field is required.")
        }
        data(AppVersion(
            latestVersion = s.latestVersion,
            updateRequired = compareVersions(version, s.minVersion) < 0,
            updateAvailable = compareVersions(version, s.latestVersion) < 0,
            downloadUrl = s.downloadUrl, pageUrl = s.pageUrl,
        ))
    }

    // ---- sign-up / sign-in ----

    post("auth/register", Access.PUBLIC) { c ->
        val b = c.body<RegisterBody>()
        val st = c.state
        val phone = StubState.normalizePhone(b.phone)
        val email = b.email?.trim()?.lowercase()?.ifEmpty { null }
        validate {
            check(b.name.isNotBlank(), "name", "The name field is required.")
            check(phone != null, "phone", "The phone must be a valid phone number.")
            check(phone == null || st.users.none { it.phone == phone }, "phone", "The phone has already been taken.")
            check(email == null || EMAIL.matches(email), "email", "The email must be a valid email address.")
            check(email == null || st.users.none { it.email.equals(email, true) }, "email", "The email has already been taken.")
            check(b.password.length >= 8, "password", "The password must be at least 8 characters.")
            check(b.password == b.passwordConfirmation, "password", "The password confirmation does not match.")
        }
        val u = UserRow(st.users.nextId { it.id }, b.name.trim(), phone, email, b.password,
            locale = b.locale.takeIf { it in setOf("fa", "ps", "en", "ar") } ?: "fa", createdAt = nowIso(), updatedAt = stamp())
        st.users += u
        st.record("users", "registered", "Account created", u, u.name)
        c.signedIn(u, b.deviceName).let { Reply(201, it.body) }
    }

    post("auth/login", Access.PUBLIC) { c ->
        val b = c.body<LoginBody>()
        val u = c.state.userByLogin(b.login)
        if (u == null || u.password != b.password) invalid("login", "These credentials do not match our records.", "invalid_credentials")
        if (u.status != "active") invalid("login", "This account is suspended.", "account_suspended")
        c.signedIn(u, b.deviceName)
    }

    post("auth/logout") { c ->
        c.state.tokens.remove(c.token)
        message("Signed out.")
    }

    post("auth/otp/send", Access.PUBLIC) { c ->
        val dest = destination(c.body<OtpSendBody>().destination)
        val code = c.state.issueCode(dest, "login")
        reply(MessageResponse("A sign-in code has been sent to $dest.", code))
    }

    post("auth/otp/verify", Access.PUBLIC) { c ->
        val b = c.body<OtpVerifyBody>()
        val dest = destination(b.destination)
        val st = c.state
        if (!st.consumeCode(dest, "login", b.code)) invalid("code", "The code is invalid or has expired.", "invalid_code")
        // Signing in with a code proves the destination; an unknown destination gets a new account.
        val u = st.userByLogin(dest) ?: UserRow(
            st.users.nextId { it.id }, dest,
            phone = dest.takeIf { '@' !in it }, email = dest.takeIf { '@' in it },
            password = java.util.UUID.randomUUID().toString(), locale = c.locale, createdAt = nowIso(),
        ).also { st.users += it; st.record("users", "registered", "Account created with a code", it, it.name) }
        if (u.status != "active") invalid("code", "This account is suspended.", "account_suspended")
        if (u.phone == dest && !u.phoneVerified) { u.phoneVerified = true; u.phoneVerificationMethod = "sms" }
        u.updatedAt = stamp()
        c.signedIn(u, b.deviceName)
    }

    post("auth/password/forgot", Access.PUBLIC) { c ->
        val u = c.state.userByLogin(c.body<ForgotBody>().login)
            ?: invalid("login", "We can't find a user with that phone number or email.", "unknown_login")
        val code = c.state.issueCode("user:${u.id}", "reset")
        reply(MessageResponse("A reset code has been sent.", code))
    }

    post("auth/password/reset", Access.PUBLIC) { c ->
        val b = c.body<ResetBody>()
        val st = c.state
        val u = st.userByLogin(b.phone) ?: invalid("phone", "We can't find a user with that phone number.", "unknown_login")
        validate {
            check(b.password.length >= 8, "password", "The password must be at least 8 characters.")
            check(b.password == b.passwordConfirmation, "password", "The password confirmation does not match.")
        }
        if (!st.consumeCode("user:${u.id}", "reset", b.code)) invalid("code", "The code is invalid or has expired.", "invalid_code")
        u.password = b.password
        u.updatedAt = stamp()
        reply(MessageResponse("Your password has been reset."))
    }

    // ---- phone verification ----

    post("auth/phone/send") { c ->
        val u = c.user
        val phone = u.phone ?: invalid("phone", "Add a phone number first.", "no_phone")
        if (u.phoneVerified) fail(422, "Your phone number is already verified.", "phone_already_verified")
        reply(MessageResponse("A verification code has been sent to $phone.", c.state.issueCode(phone, "phone")))
    }

    post("auth/phone/verify") { c ->
        val u = c.user
        val code = c.body<CodeBody>().code
        if (u.phone == null || !c.state.consumeCode(u.phone!!, "phone", code)) invalid("code", "The code is invalid or has expired.", "invalid_code")
        u.phoneVerified = true; u.phoneVerificationMethod = "sms"; u.phoneCallRequested = false; u.updatedAt = stamp()
        data(c.state.userView(u))
    }

    post("auth/phone/call") { c ->
        val u = c.user
        if (u.phone == null) invalid("phone", "Add a phone number first.", "no_phone")
        if (u.phoneVerified) fail(422, "Your phone number is already verified.", "phone_already_verified")
        if (!u.phoneCallRequested) c.state.record("phones", "call_requested", "Verification call requested", u, u.name)
        u.phoneCallRequested = true; u.updatedAt = stamp()
        data(c.state.userView(u))
    }

    // ---- the account ----

    get("me") { c -> data(c.state.userView(c.user)) }

    post("me/photo") { c ->
        val photo = c.multipart()["photo"]
        if (photo == null || photo.bytes.isEmpty()) invalid("photo", "The photo field is required.")
        if (photo.bytes.size > 5 * 1024 * 1024) invalid("photo", "The photo must not be greater than 5 MB.")
        val u = c.user
        c.state.avatars[u.id] = (photo.contentType ?: "image/jpeg") to photo.bytes
        u.hasAvatar = true; u.updatedAt = stamp()
        data(c.state.userView(u))
    }

    delete("me/photo") { c ->
        val u = c.user
        c.state.avatars.remove(u.id)
        u.hasAvatar = false; u.updatedAt = stamp()
        data(c.state.userView(u))
    }

    get("users/{id}/avatar", Access.PUBLIC) { c ->
        val (type, bytes) = c.state.avatars[c.intParam("id")] ?: notFound()
        Reply(200, null, bytes, type)
    }

    post("me/device-tokens") { c ->
        val b = c.body<DeviceBody>()
        validate {
            check(b.platform in setOf("android", "ios", "web"), "platform", "The platform must be android, ios or web.")
            check(b.token.isNotBlank(), "token", "The token field is required.")
        }
        val st = c.state
        st.deviceTokens.removeAll { it.token == b.token }
        st.deviceTokens += DeviceTokenRow(c.user.id, b.platform, b.token, b.deviceName, b.appVersion, nowIso())
        message("Device registered.")
    }

    delete("me/device-tokens") { c ->
        val token = c.body<TokenBody>().token
        val removed = c.state.deviceTokens.removeAll { it.token == token && it.userId == c.user.id }
        message(if (removed) "Device removed." else "Device was not registered.", extra = buildJsonObject { put("removed", removed) })
    }
}

/** A phone number (normalised) or an email (lower-cased); 422 otherwise. */
private fun destination(raw: String): String {
    val t = raw.trim()
    return if ('@' in t) t.lowercase().takeIf { EMAIL.matches(it) } ?: invalid("destination", "Enter a valid email address.")
    else StubState.normalizePhone(t) ?: invalid("destination", "Enter a valid phone number or email address.")
}
