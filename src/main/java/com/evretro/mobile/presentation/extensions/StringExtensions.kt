package com.evretro.mobile.presentation.extensions

import android.text.SpannableString
import android.text.Spanned
import java.util.Locale

/** Upper-cases the first letter of every word; the other letters stay as they are. */
fun String.capitalizeWords(): String =
    split(" ").joinToString(" ") { word ->
        word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    }

@JvmName("capitalizeWordsOf")
fun capitalizeWords(text: String): String = text.capitalizeWords()

/** Every word with its first letter upper case and the rest lower case ("MAIN ST" -> "Main St"). */
fun String.pascalCase(): String =
    lowercase(Locale.getDefault()).capitalizeWords()

/**
 * Puts [span] over the first occurrence of [part] in this text and returns the spannable, so that
 * calls can be chained; a part that does not occur leaves the text unchanged.
 */
fun CharSequence.setSpan(span: Any, part: String): SpannableString {
    val spannable = this as? SpannableString ?: SpannableString(this)
    val start = spannable.indexOf(part)
    if (start >= 0 && part.isNotEmpty()) {
        spannable.setSpan(span, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable
}
