// Stand-in for the replay SDK's type token of an event.
package replay

import com.brimelio.BrimeLioEvent
import java.lang.reflect.Type

class EventBuilder {
    val type: Type = BrimeLioEvent::class.java
}
