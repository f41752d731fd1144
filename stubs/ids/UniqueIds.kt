// Stand-in for the replay SDK's id generator.
package ids

import java.util.UUID

object UniqueIds {
    @JvmStatic fun next(): String = UUID.randomUUID().toString()
}
