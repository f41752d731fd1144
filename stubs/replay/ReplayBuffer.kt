// Stand-in for the replay SDK's on-disk event buffer: its directory and the names of the files written.
package replay

import java.io.File

class ReplayBuffer(val directory: File, val config: ReplayStorage) {
    val lock = Any()
    val fileNames = ArrayList<String>()

    fun count() = synchronized(lock) { fileNames.size }
}
