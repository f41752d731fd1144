// Stand-in for Flutter's FlutterJNI (the engine's native bridge): counts font manager prefetches.
package io.flutter.embedding.engine

class FlutterJNI {
    var fontManagerPrefetches = 0
    /**
     * This only counts calls, while Flutter's FlutterJNI calls into the native engine.
     */
    fun prefetchDefaultFontManager() { fontManagerPrefetches++ }
}
