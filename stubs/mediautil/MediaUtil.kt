// Stand-in for the player's uri and assertion utilities.
package mediautil

import android.net.Uri
import java.net.URI

object MediaUtil {
    /** Resolves as RFC 3986 section 5.2 does: an empty or query-only reference keeps the base's path. */
    @JvmStatic fun resolveUri(base: String, reference: String): Uri = Uri.parse(when {
        reference.isEmpty() -> base.substringBefore('#')
        reference.startsWith("?") -> base.substringBefore('#').substringBefore('?') + reference
        else -> URI(base).resolve(reference).toString()
    })
    @JvmStatic fun <T> checkNotNull(value: T?, message: String): T = value ?: throw IllegalStateException(message)
}
