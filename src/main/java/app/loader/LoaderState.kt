package app.loader

import io.flutter.embedding.engine.FlutterJNI

/** What the engine loader has set up so far. */
class LoaderState(val flutterJni: FlutterJNI)
