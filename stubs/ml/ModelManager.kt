// Stand-in for the Facebook SDK's on-device model manager: predicts with the model loaded, none until one is.
package ml

object ModelManager {
    var model: ((ModelTask, Array<FloatArray>, Array<String>) -> Array<String>?)? = null

    @JvmStatic
    fun predict(task: ModelTask, dense: Array<FloatArray>, texts: Array<String>): Array<String>? = model?.invoke(task, dense, texts)
}
