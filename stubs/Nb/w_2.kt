// Stand-in for OkHttp's OkHttpClient.Builder (shrunk name): the settings a client is built from; f retries on connection failure.
package Nb

class w_2 {
    /**
     * Every setting but f and the two lists starts null here, unlike OkHttp's Builder, which fills
     * in its defaults.
     */
    @JvmField var a: Any? = null; @JvmField var b: Any? = null; @JvmField val c = ArrayList<Any?>(); @JvmField val d = ArrayList<Any?>()
    @JvmField var e: Any? = null; @JvmField var f = true; @JvmField var g: Any? = null; @JvmField var h: Any? = null
    @JvmField var i: Any? = null; @JvmField var j: Any? = null; @JvmField var k: Any? = null; @JvmField var l: Any? = null
    @JvmField var m: Any? = null; @JvmField var n: Any? = null; @JvmField var o: Any? = null; @JvmField var p: Any? = null
    @JvmField var q: Any? = null; @JvmField var r: Any? = null; @JvmField var s: Any? = null; @JvmField var t: Any? = null
    @JvmField var u: Any? = null; @JvmField var v: Any? = null; @JvmField var w: Any? = null; @JvmField var x: Any? = null
    @JvmField var y: Any? = null; @JvmField var z: Any? = null; @JvmField var A: Any? = null; @JvmField var B: Any? = null
    @JvmField var C: Any? = null
}
