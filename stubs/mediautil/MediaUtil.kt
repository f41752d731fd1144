// Stand-in for the player's uri and assertion utilities.
package mediautil

import android.net.Uri
import java.net.URI

object MediaUtil {
    @JvmStatic fun resolveUri(base: String, reference: String): Uri = Uri.parse(URI(base).resolve(reference).toString())
    @JvmStatic fun <T> checkNotNull(value: T?, message: String): T = value ?: throw IllegalStateException(message)
}
