// Stand-in for FFmpegKit's LogCallback as the Flutter plugin registers it.
package ffmpegcallback

interface LogHandler
