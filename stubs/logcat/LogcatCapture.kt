// Stand-in for the BrimeLio SDK's logcat integration state.
package logcat

class LogcatCapture(var brimeLio: ReplayStatus?, val config: Config) {
    @Volatile var running = false

    class Config(val dateProvider: DateProvider)
    fun interface DateProvider { fun currentTimeMillis(): Long }
    fun interface ReplayStatus { fun isSessionReplayActive(): Boolean }
}
