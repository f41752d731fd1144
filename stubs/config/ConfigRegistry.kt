// Stand-in for the transport runtime singleton and its uploader.
package config

class ConfigRegistry {
    val uploader = Uploader()

    /** Keeps each upload asked for, with its attempt number. */
    class Uploader {
        val uploads = ArrayList<Pair<ConfigRequest, Int>>()
        fun upload(request: ConfigRequest, attempt: Int) { uploads += request to attempt }
    }

    companion object {
        private val instance = ConfigRegistry()
        @JvmStatic fun getInstance() = instance
    }
}
