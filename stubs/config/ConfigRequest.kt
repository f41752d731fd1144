// Stand-in for the transport's upload request (backend name and priority).
package config

import priority.UploadPriority

data class ConfigRequest(val backendName: String, val priority: UploadPriority = UploadPriority.DEFAULT) {
    fun withPriority(priority: UploadPriority) = copy(priority = priority)
}
