package com.belsalin.hayat.util

import android.icu.text.DateFormat
import android.icu.text.RelativeDateTimeFormatter
import android.icu.util.Calendar
import android.icu.util.TimeZone
import android.icu.util.ULocale
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId

/**
 * Sana/vaqtni tanlangan kalendar + raqam tizimida chiqaruvchi yordamchi.
 *
 * - gregorian — Milodiy kalendar
 * - solar_hijri — Hijriy Shamsiy kalendar
 * - lunar_hijri — Hijriy Qamariy kalendar
 *
 * Forsiy/Pashto uchun Afg'oniston mintaqasi (_AF) qo'llanadi, kalendar va
 * raqam tizimi locale kengaytmasida aniq belgilanadi.
 * Vaqt mintaqasi har doim Asia/Kabul; server ISO sanalari shu mintaqaning
 * kalendar sanasiga o'tkaziladi.
 */
object Dates {

    private fun uLocale(lang: String, calendar: String?, digits: String?): ULocale {
        val cal = calendar ?: defaultCalendar(lang)
        // Any calendar value other than the two hijri keys maps to Gregorian.
        val calKey = when (cal) {
            "solar_hijri" -> "persian" // Hijriy Shamsiy
            "lunar_hijri" -> "islamic-umalqura" // Hijriy Qamariy
            else -> "gregorian"
        }
        // fa/ps uchun Afg'oniston mintaqasi, boshqa tillar uchun mintaqa yo'q.
        val region = if (lang == "fa" || lang == "ps") "_AF" else ""
        // Tanlovga ko'ra raqam tizimi: "latin" → 0-9, aks holda
        // tilning asl raqamlari (fa/ps → ۰-۹, ar → ٠-٩). en har doim lotin.
        val ext = if ((digits ?: "native") == "latin" || lang == "en") ";numbers=latn" else ""
        // With no choices, lang "fa" gives "fa_AF@calendar=persian" and lang "en" gives
        // "en@calendar=gregorian;numbers=latn".
        return ULocale("$lang$region@calendar=$calKey$ext")
    }

    private fun defaultCalendar(lang: String): String = when (lang) {
        "fa", "ps" -> "solar_hijri"
        "ar" -> "lunar_hijri"
        else -> "gregorian"
    }

    /** Sana + soat. calendar/digits null bo'lsa til default. Xatoda asl matn qaytadi. */
    fun dateTime(iso: String?, lang: String, calendar: String? = null, digits: String? = null): String {
        if (iso.isNullOrBlank()) return ""
        // Any parse or format error returns the input text unchanged.
        return try {
            val ms = OffsetDateTime.parse(iso).toInstant().toEpochMilli()
            val loc = uLocale(lang, calendar, digits)
            val cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kabul"), loc).apply { timeInMillis = ms }
            // Passing cal makes the pattern and fields follow cal's calendar system.
            DateFormat.getDateTimeInstance(cal, DateFormat.MEDIUM, DateFormat.SHORT, loc).format(cal.time)
        } catch (e: Throwable) { iso }
    }

    /** Faqat sana. calendar/digits null bo'lsa til default. Xatoda asl matn qaytadi. */
    fun date(isoDate: String?, lang: String, calendar: String? = null, digits: String? = null): String {
        if (isoDate.isNullOrBlank()) return ""
        return try {
            // Keeps only the first ten characters (YYYY-MM-DD), so a value with a time part still
            // parses. The day starts at Kabul midnight to match the zone used for formatting.
            val ms = LocalDate.parse(isoDate.take(10))
                .atStartOfDay(ZoneId.of("Asia/Kabul")).toInstant().toEpochMilli()
            val loc = uLocale(lang, calendar, digits)
            val cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kabul"), loc).apply { timeInMillis = ms }
            DateFormat.getDateInstance(cal, DateFormat.LONG, loc).format(cal.time)
        } catch (e: Throwable) { isoDate }
    }

    /** YYYY-MM-DD sana bugundan keyin emasmi; o'qib bo'lmasa true. */
    fun isPast(isoDate: String?): Boolean = try {
        // Today counts as past. A null or unparseable value also yields true through the caught
        // exception.
        !LocalDate.parse(isoDate!!.take(10)).isAfter(LocalDate.now())
    } catch (e: Throwable) { true }

    /** "5 daqiqa oldin" kabi nisbiy vaqt; bir haftadan eskisi sana bo'lib chiqadi. Xatoda asl matn qaytadi. */
    fun relative(iso: String?, lang: String): String {
        if (iso.isNullOrBlank()) return ""
        return try {
            val secs = (System.currentTimeMillis() - OffsetDateTime.parse(iso).toInstant().toEpochMilli()) / 1000
            val f = RelativeDateTimeFormatter.getInstance(uLocale(lang, null, null))
            val ago = RelativeDateTimeFormatter.Direction.LAST
            when {
                secs < 60 -> f.format(RelativeDateTimeFormatter.Direction.PLAIN, RelativeDateTimeFormatter.AbsoluteUnit.NOW)
                secs < 3600 -> f.format((secs / 60).toDouble(), ago, RelativeDateTimeFormatter.RelativeUnit.MINUTES)
                secs < 86400 -> f.format((secs / 3600).toDouble(), ago, RelativeDateTimeFormatter.RelativeUnit.HOURS)
                secs < 7 * 86400 -> f.format((secs / 86400).toDouble(), ago, RelativeDateTimeFormatter.RelativeUnit.DAYS)
                else -> date(iso, lang)
            }
        } catch (e: Throwable) { iso }
    }

    /** Chapdan o'ngga yoziladigan blokni (masalan telefon raqami) RTL matn ichida
     *  parchalanmasligi uchun LRI/PDI izolatoriga o'raydi. */
    fun ltr(text: String): String = "\u2066$text\u2069"
}
