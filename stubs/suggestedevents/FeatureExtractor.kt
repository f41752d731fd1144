// Stand-in for the Facebook SDK's suggested-events feature extractor: dense features come from the rules loaded, none until then.
package suggestedevents

import org.json.JSONObject

object FeatureExtractor {
    var rules: ((appName: String, viewData: JSONObject) -> FloatArray?)? = null
    val cachedPredictions = HashMap<String, String>()

    @JvmStatic fun denseFeatures(appName: String, viewData: JSONObject): FloatArray? = rules?.invoke(appName, viewData)
    @JvmStatic fun textFeature(buttonText: String, screenName: String, appName: String) = "$appName | $screenName, $buttonText".lowercase()
    @JvmStatic fun cachePrediction(prediction: String, buttonText: String, dense: FloatArray) { cachedPredictions[buttonText] = prediction }
}
