// Stand-in for Flutter's FlutterActivity: creates the engine in onCreate, has the subclass
// configure it, and cleans it up on destroy. No Dart code runs.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = FlutterEngine(this)
        flutterEngine = engine
        configureFlutterEngine(engine)
        engine.initialRoute = getInitialRoute()
    }

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) = Unit

    open fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) = Unit

    open fun getInitialRoute(): String? = intent?.getStringExtra("route")

    override fun onDestroy() {
        flutterEngine?.let(::cleanUpFlutterEngine)
        flutterEngine = null
        super.onDestroy()
    }
}
