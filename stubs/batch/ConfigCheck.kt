// Stand-in for the upload service's logs config check: the logs config gate.
package batch

typealias ConfigCheck = upload.ConfigGate
