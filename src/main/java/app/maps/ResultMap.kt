package app.maps

/** The map a plugin call answers with. */
typealias ResultMap = HashMap<String, Any?>
