// Stand-in for Flutter's engine: only the Dart executor's messenger is served.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine(val context: Context) {
    val dartExecutor = DartExecutor()

    /** The route Dart starts on. */
    var initialRoute: String? = null
}
