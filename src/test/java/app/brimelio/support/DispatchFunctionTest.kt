package app.brimelio.support

import app.async2.ContextElement
import com.brimelio.BrimeLioEvent
import crash.NativeCrashStore
import java.io.File
import java.nio.file.Files
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import state.ContextHolder

@RunWith(RobolectricTestRunner::class)
class DispatchFunctionTest {
    private class Key : CoroutineContext.Key<E>
    private open class E(val n: String, override val key: CoroutineContext.Key<*> = Key()) : CoroutineContext.Element {
        override fun toString() = n
    }
    private class T(n: String) : E(n), ContextElement
    private object I : E("I", ContinuationInterceptor), ContinuationInterceptor {
        override fun <T> interceptContinuation(continuation: Continuation<T>) = continuation
    }

    private fun run(kind: Int, a: Any?, b: Any?) = DispatchFunction(kind).invoke(a, b)
    private fun elements(c: Any?) = (c as CoroutineContext).fold(listOf<Any>()) { l, e -> l + e }
    private val a = E("a")
    private val b = E("b")

    @Test
    fun groupsEventsByDistinctIdAndSession() {
        // Two events share a group when their distinct ids and session_id properties match. A
        // missing property map on one side still matches a non-null session on the other, as the
        // last pair shows.
        fun ev(id: String, session: Any?) = BrimeLioEvent("e", id, session?.let { mapOf("\$session_id" to it) })
        val pairs = listOf(ev("u", "s") to ev("u", "s"), ev("u", "s") to ev("u", "t"), ev("u", "s") to ev("v", "s"), ev("u", null) to ev("u", 5))
        assertEquals(listOf(true, false, false, true), pairs.map { run(0, it.first, it.second) })
    }

    @Test
    fun joinsAndMergesKeepingInterceptorLast() {
        // Kind 1 joins with a comma and a space, and an empty left side yields the right element
        // alone.
        assertEquals(listOf("a", "a, b"), listOf(run(1, "", a), run(1, "a", b)))
        assertEquals(listOf(a, b, I), elements(run(2, a + I, b)))
        val a2 = E("a2", a.key)
        // a2 shares a's key, so it replaces a and moves to the end, while the interceptor stays
        // last.
        assertEquals(listOf(b, a2, I), elements(run(2, a + b + I, a2)))
        assertEquals(listOf(a, I), elements(run(2, I, a)))
        // Merging into an empty context returns the element itself rather than a new context.
        assertSame(a, run(2, EmptyCoroutineContext, a))
    }

    @Test
    fun crashStoreKeepsEarliestTimestamp() {
        val app = RuntimeEnvironment.getApplication()
        val dir = Files.createTempDirectory("crash").toFile()
        val store = NativeCrashStore(app, dir.path)
        // Only the earliest of 100, 150 and 50 is kept in the preferences.
        for (t in listOf(100L, 150L, 50L)) run(4, store, t)
        assertEquals(50L, store.preferences.getLong(store.key, 0))
        run(3, store, 7L)
        assertEquals(listOf(50L, 7L), store.timestamps)
        // This directory path runs through a plain file, so it cannot be created and kind 4 throws
        // an IllegalStateException.
        val broken = NativeCrashStore(app, File(File(dir, "f").apply { writeText("") }, "sub").path)
        assertThrows(IllegalStateException::class.java) { run(4, broken, 1L) }
    }

    @Test
    fun filtersProperties() {
        // kind|targets|value|expected
        val rows = "9|NAME|name|true 9|x|name|false 10|NAME|name|false 10|x|name|true 11|[,^na|name|true 11|[|name|false " +
            "12|[,me$|name|false 12|[|name|true 13|NAME|name|false 13|name|name|true 14|NAME|name|true 14|name|name|false " +
            "15|3,x|5|true 15|7|5|false 15|3|x|false 16|3|2|true 16|1|2|false"
        // Each space-separated row is split on '|' and its targets column on ','; the row text is
        // passed as the assertion message so that a failing row is named.
        for (row in rows.split(" ")) {
            val (kind, targets, value, expected) = row.split("|")
            assertEquals(row, expected.toBoolean(), run(kind.toInt(), targets.split(","), value))
        }
    }

    @Test
    fun countsAndFindsContextElementsAndDefaultsToHolder() {
        val t1 = T("t1")
        val t2 = T("t2")
        // Kind 17 counts ContextElement instances. A lone first element is returned as it is, a
        // second one turns the count into 2, each further element adds one to an int count, and a
        // non-element leaves the count unchanged.
        assertEquals(listOf(t1, 2, 3, 5), listOf(run(17, 0, t1), run(17, t1, t2), run(17, 2, t2), run(17, 5, a)))
        // Kind 18 keeps the first ContextElement it sees and ignores non-elements.
        assertEquals(listOf(null, t1, t1), listOf(run(18, null, a), run(18, null, t1), run(18, t1, t2)))
        val holder = ContextHolder(EmptyCoroutineContext)
        // Kind 19 returns the holder it was given.
        assertSame(holder, run(19, holder, null))
    }
}
