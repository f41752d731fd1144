// Stand-in for measurement's service client: consent, identity, persisted id, the bound service and id delivery.
package measurement

import android.os.RemoteException
import com.google.android.gms.internal.measurement.V_2
import java.util.concurrent.atomic.AtomicReference

class MeasurementServiceClient(private val log: MeasurementLog = MeasurementLog()) {
    fun interface Service { @Throws(RemoteException::class) fun getAppInstanceId(app: AppInfo): String? }

    class PersistedState {
        val granted = HashSet<ConsentType>()
        val appInstanceId = AtomicReference<String?>()
        fun consent() = this
        fun isGranted(type: ConsentType) = type in granted
    }

    class Identity {
        var id: String? = null
        fun setAppInstanceId(value: String?) { id = value }
    }

    class Callbacks {
        fun deliverAppInstanceId(value: String?, receiver: V_2) = receiver.a(value)
    }

    var service: Service? = null
    var serviceUses = 0
    private val state = PersistedState()
    private val identity = Identity()
    private val callbacks = Callbacks()

    fun log() = log
    fun persistedState() = state
    fun identity() = identity
    fun callbacks() = callbacks
    fun markServiceUsed() { serviceUses++ }
}
