/*
 * Dispatches callbacks by `kind`: the same object serves several callback interfaces, and `target`
 * is cast to the type that the chosen kind expects. `invoke` does one of two things. For kinds 3
 * to 8 it casts the listener to I_2 and passes `target`. For kind 10, kind 11 and every other kind
 * it writes fields on an h_2 listener. `onMethodCall` answers `readState` from the device's
 * current thermal status. If a kind is paired with a target of the wrong type, the cast throws
 * ClassCastException.
 */
package app.platform

import E2.s_2
import android.content.Context
import android.os.PowerManager
import thermal.MessageHandler
import j2.A_2
import j2.C_2
import j2.F_2
import j2.I_2
import j2.o_2
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import r2.h_2
import x2.l
import x2.y_2
import java.io.IOException

class ChannelAdapter(
    val target: Any?,
    val kind: Int,
) : MethodChannel.MethodCallHandler, pa.m_2, m2.g_2, x2.x_2 {

    /**
     * Only `data` is kept, and the kind is fixed at 12, which reaches the else branch of `invoke`
     * and copies `d` into the listener's `v`.
     */
    constructor(source: r2.a_2, info: s_2, data: B2.g_2, error: IOException, canceled: Boolean) : this(
        target = data,
        kind = 12,
    )

    constructor(source: r2.a_2, target: Any?, kind: Int) : this(
        target = target,
        kind = kind,
    )

    override fun invoke(listener: Any?) {
        when (kind) {

            3 -> (listener as I_2).g(target as A_2)
            4 -> (listener as I_2).q(target as j2.e_2)
            5 -> (listener as I_2).s(target as l2.c_2)
            6 -> (listener as I_2).g((target as q2.x_2).a.i0)
            7 -> (listener as I_2).k(target as C_2)
            8 -> (listener as I_2).t(target as List<*>)
            // Kind 10 adds the sink's `g` and `e` onto the listener's `x` and `y`, so repeated
            // calls build up rather than overwrite.
            10 -> (listener as h_2).run {
                val sink = target as q2.e_2
                x += sink.g
                y += sink.e
            }

            11 -> (listener as h_2).n = target as F_2
            else -> (listener as h_2).run { v = (target as B2.g_2).d }
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Here `target` must be a MessageHandler, whose context supplies the PowerManager. Any
        // other method name gets notImplemented.
        if (call.method == "readState") {
            val powerManager =
                (target as MessageHandler).context.getSystemService(Context.POWER_SERVICE)
            result.success(
                MessageHandler.thermalStatusMap((powerManager as PowerManager).currentThermalStatus))
        } else {
            result.notImplemented()
        }
    }

    override fun a(item: Any?): Int {
        val predicate = item as l
        predicate.run {
            val request = target as o_2
            // Returns 1 only when `b` equals `request.m` or `y_2.b(request)` and `c(request,
            // false)` is true, otherwise 0.
            return if ((b == request.m || b == y_2.b(request)) && c(request, false)) 1 else 0
        }
    }

    override fun b(message: String) {
        (target as pa.d_2).c.h.X(message)
    }
}
