// Stand-in for the upload service's feature: its name, instance name and parts.
package upload

class UploadFeature(val name: String, val instanceName: String?, vararg val parts: Any?)
