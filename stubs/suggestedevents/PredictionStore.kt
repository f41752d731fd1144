// Stand-in for the Facebook SDK's prediction history: predictions by view path.
package suggestedevents

object PredictionStore {
    val saved = HashMap<String, String>()
    @JvmStatic fun save(pathId: String, prediction: String) { saved[pathId] = prediction }
}
