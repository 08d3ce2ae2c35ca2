/*
 * Configures the Retrofit client for the HAYAT API and turns failures into AppError. create wraps
 * each request in one interceptor that adds the locale, user agent, auth and device headers, and
 * an idempotency key on non-GET calls. If a signed-in session gets a 401, the interceptor calls
 * onUnauthorized. The shared json instance decodes both successful responses through Retrofit and
 * error bodies in toAppError.
 */
package com.belsalin.hayat.data.api

import android.content.Context
import android.os.Build
import com.belsalin.hayat.BuildConfig
import com.belsalin.hayat.data.Session
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** Builds the Retrofit HAYAT client: base URL, JSON, bearer + header injection. */
object ApiClient {
    /**
     * Lenient decoding: unknown keys are skipped, and a null or unknown value for a field with a
     * default falls back to that default.
     */
    val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
        coerceInputValues = true
        isLenient = true
    }

    /** Manufacturer and model, trimmed and capped at 100 characters. */
    val deviceName: String = "${Build.MANUFACTURER} ${Build.MODEL}".trim().take(100)

    fun create(context: Context, session: Session, onUnauthorized: () -> Unit): HayatApi {
        val authInterceptor = Interceptor { chain ->
            val original = chain.request()
            val builder = original.newBuilder()
                .header("Accept", "application/json")
                .header("X-Locale", currentLocale())
                .header("User-Agent", "HAYAT-Android/${BuildConfig.VERSION_NAME} (Android ${Build.VERSION.RELEASE})")
            // Session is read on every request, so a new token or push token takes effect without
            // rebuilding the client.
            session.token?.let { builder.header("Authorization", "Bearer $it") }
            session.pushToken?.let { builder.header("X-Device-Token", it) }
            // Every non-GET request gets a fresh Idempotency-Key unless the
            // caller already set one; reads never carry one.
            if (original.method != "GET" && original.header("Idempotency-Key") == null) {
                builder.header("Idempotency-Key", UUID.randomUUID().toString())
            }
            val response = chain.proceed(builder.build())
            // The 401 response is still returned to the caller after onUnauthorized runs, on
            // whichever thread executes the call.
            if (response.code == 401 && session.isSignedIn()) onUnauthorized()
            response
        }

        val client = OkHttpClient.Builder()
            // 10 MiB on-disk response cache.
            .cache(Cache(File(context.cacheDir, "http"), 10L * 1024L * 1024L))
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(authInterceptor)
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(BuildConfig.BASE_URL + "api/v1/")
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()

        return retrofit.create(HayatApi::class.java)
    }

    /**
     * Any language other than the four listed maps to "fa", e.g. "de" yields "fa".
     */
    fun currentLocale(): String = when (Locale.getDefault().language) {
        "ar" -> "ar"
        "en" -> "en"
        "ps" -> "ps"
        else -> "fa"
    }
}

/** Maps any thrown exception onto [AppError]. */
fun Throwable.toAppError(): AppError = when {
    this is AppError -> this

    // No connection / timeout: surface as offline.
    this is IOException -> AppError(userMessage = null, isNetwork = true)

    this is HttpException -> {
        // string() consumes the error body, so it can only be read once here.
        val raw = response()?.errorBody()?.string()
        // A non-JSON or mismatched body yields a null body instead of throwing.
        val body = raw?.let { runCatching { ApiClient.json.decodeFromString(ApiError.serializer(), it) }.getOrNull() }

        // Flatten the `errors` map to its first message per field.
        val fieldErrors = buildMap {
            body?.errors?.forEach { (field, value) ->
                put(field, (value as? JsonArray)?.firstOrNull()?.jsonPrimitive?.content ?: "")
            }
        }

        AppError(
            // Prefer a field-level message, else the envelope message.
            userMessage = fieldErrors.values.firstOrNull { it.isNotBlank() } ?: body?.message,
            code = code(),
            fieldErrors = fieldErrors,
        )
    }

    else -> AppError(userMessage = null)
}
