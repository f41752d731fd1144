// Stand-in for the upload service's sender with a lazy config.
package upload

class LazyApiSender(val kind: Int, val api: UploadApi, val config: Lazy<*>)
