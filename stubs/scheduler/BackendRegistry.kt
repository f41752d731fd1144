// Stand-in for the transport runtime's backend registry: backends by name.
package scheduler

class BackendRegistry {
    val backends = HashMap<String, Any>()
    fun lookup(name: String): Any? = backends[name]
}
