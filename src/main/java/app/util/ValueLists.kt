package app.util

/**
 * Splits a comma-separated list of values, as the server sends select values and multi-select
 * field values: each value is trimmed and empty values are dropped, so "a, b,,c" gives
 * [a, b, c] and "" gives an empty list.
 */
fun parseValueList(text: String): List<String> =
    text.split(",").map { it.trim() }.filter { it.isNotEmpty() }
