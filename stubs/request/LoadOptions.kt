// Stand-in for Glide's request options: option values and priority.
package request

import com.bumptech.glide.Priority

class LoadOptions {
    val values = HashMap<Any, Any?>()
    var chosenPriority: Priority? = null
    fun set(option: Any, value: Any?): Any = apply { values[option] = value }
    fun priority(p: Priority) = apply { chosenPriority = p }
}
