/*
 * Holds many small single-argument functions selected by variant. These include result-callback
 * terminators that discard a CallResult, ordering-clause and placeholder string builders, a random
 * number source, and byte-to-hex formatting. Others narrow coroutine context elements or, through
 * reflection, return a class's superclass or declared fields and test or open fields.
 */
package webview.bridge

import app.async2.AsyncTaskElement
import app.async2.AsyncTaskKey
import binding.Bindable
import io.sentry.Integration
import io.sentry.flutter.SentryFlutterPlugin
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import pairs.LabeledPair
import query.OrderByClause
import random.RandomSource
import results.CallResult
import sorting.SortKey
import sorting.SortKeyTable

class ResultMapper(val variant: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (variant) {
        // Variants 0 to 2 check that the value is a CallResult or null and return Unit. Variants 3
        // to 6 return null instead, and 4 to 6 first read a flag.
        0 -> {
            value as CallResult?
            Unit
        }

        1 -> {
            value as CallResult?
            Unit
        }

        2 -> {
            value as CallResult?
            Unit
        }

        3 -> {
            value as CallResult?
            null
        }

        4 -> {
            value as CallResult?
            RegistrarState.flag
            null
        }

        5 -> {
            value as CallResult?
            ChannelState.flag
            null
        }

        6 -> {
            value as CallResult?
            DisplayProxyApi.flag
            null
        }

        7 -> {
            val entry = value as SortKey
            SortKeyTable.instance
            com.google.gson.internal.e_2.r(entry.value)
        }

        8 -> SentryFlutterPlugin.Companion.a(value as Integration)
        9 -> {
            // Any non-null String maps to a single "?", while a null or non-String value fails the
            // cast.
            value as String
            "?"
        }

        10 -> value as UUID
        // Random number in the range [65536, 2147483648)
        11 -> RandomSource.generator.nextInt(2147418112) + 65536
        12 -> value == null
        // For example, column "name" with isAsc true gives "name asc". The map form below produces
        // uppercase ASC or DESC instead.
        13 -> (value as OrderByClause).let { "${it.column} ${if (it.isAsc) "asc" else "desc"}" }
        14 -> (value as Map<*, *>).let { "${(it["column"] as String)} ${if (it["isAsc"] as Boolean) "ASC" else "DESC"}" }
        15 -> {
            value as String
            "?"
        }

        16 -> {
            value as String
            "?"
        }

        17 -> {
            value as String
            "?"
        }

        // The cast binds tighter than +, so 3 gives "media_type = 3" and null gives "media_type =
        // null".
        18 -> "media_type = " + value as Int?
        19 -> (value as CoroutineContext.Element?) as? AsyncTaskElement
        20 -> (value as CoroutineContext.Element?) as? AsyncTaskKey
        21 -> {
            val byteValue = value as Byte
            "%02x".format(byteValue)
        }

        22 -> (value as LabeledPair).let { "${it.key}:${it.value}" }
        // Returns null for Object, interfaces and primitive types.
        23 -> (value as Class<*>).superclass
        24 -> (value as Class<*>).declaredFields.toList()
        // True only for instance fields whose declared type is Bindable or a subtype of it.
        25 -> (value as Field).let {
            !Modifier.isStatic(it.modifiers) && Bindable::class.java.isAssignableFrom(it.type)
        }

        else -> {
            (value as Field).isAccessible = true
            // Any other variant makes the field accessible for reflection and returns Unit.
            Unit
        }
    }
}
