/*
 * Exercises ChannelAdapter, which pairs a target with an integer kind, or with several values, and
 * is then invoked on a listener, installed as a MethodChannel handler, or called through a and b.
 * The kind decides which listener method receives the target, and a target of the wrong type for
 * its kind surfaces as a ClassCastException. The thermal test routes real method calls through a
 * DartMessenger, and the last test checks codec matching and message forwarding.
 */
package app.platform

import android.os.PowerManager
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import j2.A_2
import j2.o_2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import thermal.MessageHandler

@RunWith(RobolectricTestRunner::class)
class ChannelAdapterTest {
    @Test
    fun invokeCallsTheListenerByKind() {
        val calls = ArrayList<Any?>()
        val player = object : j2.I_2 {
            override fun g(metadata: A_2) { calls += metadata }
            override fun q(value: j2.e_2) { calls += value }
            override fun s(value: l2.c_2) { calls += value }
            override fun k(value: j2.C_2) { calls += value }
            override fun t(cues: List<*>) { calls.add(cues) }
        }
        val metadata = A_2()
        val targets = listOf(A_2(), j2.e_2(), l2.c_2(), q2.x_2(q2.x_2.State(metadata)), j2.C_2(), listOf("cue"))
        // Kinds 3 to 8 each call one player method; for kind 6 the player gets the metadata held
        // in the State rather than the target itself.
        targets.forEachIndexed { i, target -> ChannelAdapter(target, 3 + i).invoke(player) }
        assertEquals(listOf(targets[0], targets[1], targets[2], metadata, targets[4], targets[5]), calls)

        val analytics = r2.h_2()
        ChannelAdapter(q2.e_2(2, 3), 10).invoke(analytics)
        ChannelAdapter(r2.a_2(), q2.e_2(4, 5), 10).invoke(analytics)
        val f = j2.F_2()
        ChannelAdapter(f, 11).invoke(analytics)
        ChannelAdapter(r2.a_2(), E2.s_2(), B2.g_2("data"), java.io.IOException(), false).invoke(analytics)
        // Both kind 10 calls add into the same object: x ends at 6 = 2 + 4 and y at 8 = 3 + 5.
        assertEquals(listOf(6, 8, f, "data"), listOf(analytics.x, analytics.y, analytics.n, analytics.v))
        // A target whose type does not fit its kind fails with ClassCastException.
        assertEquals(ClassCastException::class, runCatching { ChannelAdapter(j2.C_2(), 3).invoke(player) }.exceptionOrNull()!!::class)
    }

    @Test
    fun readStateAnswersTheThermalStatus() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(PowerManager::class.java)).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_CRITICAL)
        val messenger = DartMessenger()
        MethodChannel(messenger, "thermal").setMethodCallHandler(ChannelAdapter(MessageHandler(context), 0))
        val replies = ArrayList<Any?>()
        // Each reply is collected, and any method besides readState is answered with null.
        for (method in listOf("readState", "other")) messenger.deliver("thermal", MethodCall(method, null)) { replies += it }
        assertEquals(listOf(listOf(MessageHandler(context).getCurrentState()), null), replies)
        // The critical thermal status is reported under state as the string critical.
        assertEquals("critical", (replies[0] as List<*>)[0].let { (it as Map<*, *>)["state"] })
    }

    @Test
    fun predicateAndMessage() {
        fun codec(type: String, ok: Boolean) = object : x2.l {
            override val b = type
            override fun c(request: o_2, performance: Boolean) = ok && !performance
        }
        val adapter = ChannelAdapter(o_2("video/dv", "video/hevc"), 0)
        // a returns 1 only when a codec matches one of the two types and accepts the request; a
        // refusing codec or a third type gives 0.
        assertEquals(listOf(1, 1, 0, 0), listOf(codec("video/dv", true), codec("video/hevc", true),
            codec("video/dv", false), codec("video/avc", true)).map(adapter::a))

        val receiver = pa.d_2.Receiver()
        // b hands the string unchanged to the receiver inside the holder.
        ChannelAdapter(pa.d_2(pa.d_2.Holder(receiver)), 0).b("hello")
        assertEquals(listOf("hello"), receiver.received)
    }
}
