// Stand-in for the transport client that holds its upload request.
package config

class ConfigClient(val request: Any?)
