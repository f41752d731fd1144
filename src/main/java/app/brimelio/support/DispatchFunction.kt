/*
 * One Function2 class whose integer kind chooses among unrelated two-argument operations:
 * comparing two events, folding and merging coroutine context elements, writing crash timestamps
 * to a store's preferences, and matching a string against lists of exact, case-insensitive, regex
 * or numeric targets. The branches cast the arguments they use to the types they expect, so
 * arguments of another type throw ClassCastException. Only branch 4 touches shared state, reading
 * and writing the store's preferences while holding NativeCrashStore.lock. Any kind outside 0 to
 * 18 returns the first argument cast to ContextHolder.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.brimelio.support

import app.async2.ContextElement
import com.brimelio.BrimeLioEvent
import crash.NativeCrashStore
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import state.ContextHolder

/**
 * kind is fixed at construction and read on every call, so one instance always performs the same
 * operation.
 */
class DispatchFunction(
    @JvmField val kind: Int,
) : Function2<Any?, Any?, Any?> {

    // Several small two-argument functions share this class; `kind` selects which one runs.
    override fun invoke(
        firstArgument: Any?,
        secondArgument: Any?,
    ): Any? {
        return when (kind) {
            0 -> {
                // Two events belong together when they share the distinct id and the session id.
                val firstEvent = firstArgument as BrimeLioEvent
                val secondEvent = secondArgument as BrimeLioEvent
                // When neither event has a String session id, both sides are null and compare
                // equal, so equal distinct ids alone are enough to match.
                firstEvent.distinctId == secondEvent.distinctId &&
                    firstEvent.properties?.get("\$session_id") as? String ==
                    secondEvent.properties?.get("\$session_id") as? String
            }
            1 -> {
                // Joins context elements into a comma-separated string.
                val acc = firstArgument as String
                val element = secondArgument as CoroutineContext.Element
                // An empty accumulator marks the first element, which avoids a leading separator:
                // folding A then B gives "A", then "A, B".
                if (acc.isEmpty()) {
                    element.toString()
                } else {
                    acc + ", " + element
                }
            }
            2 -> {
                // Adds an element to a context, keeping the continuation interceptor last.
                val context = firstArgument as CoroutineContext
                val element = secondArgument as CoroutineContext.Element
                var merged: CoroutineContext = element
                // Removing the element's key first replaces any existing element with that key
                // instead of adding a duplicate.
                val minusKey = context.minusKey(element.key)
                // When nothing else remains, the result is just the new element.
                if (minusKey !== EmptyCoroutineContext) {
                    val interceptor = minusKey[ContinuationInterceptor]
                    if (interceptor == null) {
                        merged = CombinedContext(minusKey, element)
                    } else {
                        // Example: context [Job, Dispatcher] plus Name gives left = Job, so the
                        // result is ((Job, Name), Dispatcher).
                        val left = minusKey.minusKey(ContinuationInterceptor)
                        if (left === EmptyCoroutineContext) {
                            // Only the interceptor remained, so the new element goes before it.
                            merged = CombinedContext(element, interceptor)
                        } else {
                            merged = CombinedContext(
                                CombinedContext(left, element),
                                interceptor,
                            )
                        }
                    }
                }
                merged
            }
            3 -> {
                val store = firstArgument as NativeCrashStore
                val timestamp = secondArgument as Long
                // Records the timestamp through the store and returns Unit, ignoring any
                // preferences.
                store.recordTimestamp(timestamp)
                Unit
            }
            4 -> {
                // Keeps the earliest timestamp in the preferences.
                val store = firstArgument as NativeCrashStore
                val timestamp = secondArgument as Long
                // The lock keeps the read, compare and write together for every caller that also
                // takes NativeCrashStore.lock.
                synchronized(NativeCrashStore.lock) {
                    val preferences = store.preferences
                    val key = store.key
                    // The contains check tells a missing key apart from a stored 0.
                    val stored: Long? = if (preferences.contains(key)) preferences.getLong(key, 0L) else null
                    if (stored == null || stored > timestamp) {
                        // recordTimestamp runs only when an existing later value is replaced. With
                        // 500 stored, 300 is recorded and written, 700 changes nothing, and on the
                        // first write only the preferences change.
                        if (stored != null) {
                            store.recordTimestamp(timestamp)
                        }
                        val editor = store.preferences.edit().putLong(store.key, timestamp)
                        // commit writes synchronously and returns false on failure; the exception
                        // leaves the synchronized block, which releases the lock.
                        if (!editor.commit()) {
                            throw IllegalStateException("the native crash preferences could not be written")
                        }
                    }
                }
                Unit
            }
            5 -> {
                // Returns the first argument as a Boolean and ignores the second.
                val result = firstArgument as Boolean
                result
            }
            6 -> {
                (firstArgument as CoroutineContext) + (secondArgument as CoroutineContext.Element)
            }
            7 -> {
                (firstArgument as CoroutineContext) + (secondArgument as CoroutineContext.Element)
            }
            8 -> {
                val index = firstArgument as Int
                // The second argument is ignored; Int.MAX_VALUE wraps to Int.MIN_VALUE.
                index + 1
            }
            9 -> {
                // True when any target equals the value, ignoring case.
                val includeProps = firstArgument as List<String>
                val eventProp = secondArgument as String
                // An empty list gives false.
                includeProps.any { eventProp.equals(it, ignoreCase = true) }
            }
            10 -> {
                // True when no target equals the value, ignoring case.
                val excludeProps = firstArgument as List<String>
                val eventProp = secondArgument as String
                // An empty list gives true.
                excludeProps.none { eventProp.equals(it, ignoreCase = true) }
            }
            11 -> {
                // True when any pattern matches part of the value; invalid patterns never match.
                val patterns = firstArgument as List<String>
                val value = secondArgument as String
                patterns.any { pattern ->
                    try {
                        // Each pattern is compiled again on every call, and a partial match is
                        // enough, so "b" matches "abc".
                        Regex(pattern).containsMatchIn(value)
                    } catch (t: Throwable) {
                        false
                    }
                }
            }
            12 -> {
                // True when no pattern matches part of the value; invalid patterns never match.
                val patterns = firstArgument as List<String>
                val value = secondArgument as String
                // An invalid pattern counts as no match, so it never makes this false.
                patterns.none { pattern ->
                    try {
                        Regex(pattern).containsMatchIn(value)
                    } catch (t: Throwable) {
                        false
                    }
                }
            }
            13 -> {
                val includeProps = firstArgument as List<String>
                val eventProp = secondArgument as String
                // A case-sensitive exact comparison, unlike branch 9.
                includeProps.any { eventProp == it }
            }
            14 -> {
                val excludeProps = firstArgument as List<String>
                val eventProp = secondArgument as String
                excludeProps.none { eventProp == it }
            }
            15 -> {
                // True when the value is a number greater than any numeric target.
                val includeNumbers = firstArgument as List<String>
                val propertyValue = secondArgument as String
                // A non-numeric value gives false, and non-numeric targets are skipped: "10"
                // against ["5", "x"] is true because 10 > 5.
                propertyValue.toDoubleOrNull()?.let { value ->
                    includeNumbers.any { includeNumber ->
                        includeNumber.toDoubleOrNull()?.let { value > it } ?: false
                    }
                } ?: false
            }
            16 -> {
                // True when the value is a number less than any numeric target.
                val excludeNumbers = firstArgument as List<String>
                val propertyValue = secondArgument as String
                // "3" against ["2", "abc"] is false, because 3 is not below 2 and "abc" is
                // skipped.
                propertyValue.toDoubleOrNull()?.let { value ->
                    excludeNumbers.any { excludeNumber ->
                        excludeNumber.toDoubleOrNull()?.let { value < it } ?: false
                    }
                } ?: false
            }
            17 -> {
                // Counts context elements, or yields the single element when the count was zero.
                val accumulator = firstArgument
                val element = secondArgument as CoroutineContext.Element
                if (element is ContextElement) {
                    // A non-Int accumulator counts as 1. Starting from 0, the first ContextElement
                    // is returned itself, and the next one gives 2.
                    val count = accumulator as? Int ?: 1
                    if (count == 0) element else count + 1
                } else {
                    // Elements that are not ContextElement leave the accumulator unchanged.
                    accumulator
                }
            }
            18 -> {
                // Finds the first context element.
                val copiedElement = firstArgument as ContextElement?
                val element = secondArgument as CoroutineContext.Element
                // Once an element has been found, later elements are ignored.
                copiedElement ?: (element as? ContextElement)
            }
            else -> {
                // The second argument is ignored; a first argument that is not a ContextHolder
                // throws.
                val holder = firstArgument as ContextHolder
                holder
            }
        }
    }
}
