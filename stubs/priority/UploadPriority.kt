// Stand-in for the transport's upload priorities.
package priority

enum class UploadPriority { DEFAULT, HIGHEST }
