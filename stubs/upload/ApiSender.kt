// Stand-in for the upload service's request sender.
package upload

class ApiSender(val api: UploadApi, val kind: Int)
