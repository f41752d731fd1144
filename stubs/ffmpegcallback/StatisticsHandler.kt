// Stand-in for FFmpegKit's StatisticsCallback as the Flutter plugin registers it.
package ffmpegcallback

interface StatisticsHandler
