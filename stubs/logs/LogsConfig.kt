// Stand-in for the logs feature's config.
package logs

class LogsConfig
