// Stand-in for measurement's config store: EES configs and loaded interpreters by package.
package measurement

class ConfigStore {
    class Interpreters : HashMap<String, Any>() { fun lookup(packageName: String?): Any? = get(packageName) }

    val eesConfigs = HashMap<String, Any>()
    val interpreters = Interpreters()
}
