package com.belsalin.hayat.data

import com.belsalin.hayat.data.api.Province

import java.util.Comparator

/** Provinces sorted by name, no apostrophe folding. */
val ProvincesByName: Comparator<Province> =
    compareBy { it.name }
