// Stand-in for Glide's registry: records header parsers, decoders, encoders, loaders, rewinders and transcoders in the order added.
package com.bumptech.glide

import decode.Decoder

class Registry {
    class ParserRegistry { val parsers = ArrayList<Any>() }
    val imageHeaderParserRegistry = ParserRegistry()
    /**
     * An empty registry gives an empty list here, while Glide throws NoImageHeaderParserException
     * instead.
     */
    val imageHeaderParsers: List<Any> get() = synchronized(imageHeaderParserRegistry) { ArrayList(imageHeaderParserRegistry.parsers) }
    val decoders = ArrayList<List<Any>>()
    val encoders = ArrayList<List<Any>>()
    val loaders = ArrayList<List<Any>>()
    val rewinders = ArrayList<Any>()
    val transcoders = ArrayList<List<Any>>()
    fun <T, R> append(bucket: String, data: Class<T>, resource: Class<R>, decoder: Decoder<T, R>) { decoders.add(listOf(bucket, data, resource, decoder)) }
    fun append(data: Class<*>, encoder: Any) { encoders.add(listOf(data, encoder)) }
    fun append(model: Class<*>, data: Class<*>, factory: Any) { loaders.add(listOf(model, data, factory)) }
    fun register(factory: Any) { rewinders.add(factory) }
    fun register(resource: Class<*>, transcode: Class<*>, transcoder: Any) { transcoders.add(listOf(resource, transcode, transcoder)) }
}
