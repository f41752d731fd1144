// Stand-in for the replay SDK's event queue: its buffer, the events held in memory, and buffer migrations.
package replay

import com.brimelio.BrimeLioEvent
import support.ChannelResponder

open class ReplayQueueHolder(val config: ReplayStorage, val buffer: ReplayBuffer) {
    var responder: ChannelResponder? = null
    val pendingEvents = ArrayList<BrimeLioEvent>()
    var migrations = 0

    open fun migrateBufferToQueue() { migrations++ }
}
