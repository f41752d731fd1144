/*
 * Gathers independent static helpers: throwable descriptions, JSON serializer guards, upload
 * feature factories for events, logs and snapshots, a media range request builder, a Glide
 * registry setup, a Glide thumbnail generator, app start bookkeeping, a Graph staging upload
 * request, Compose scroll helpers, Markdown link scanners and ASCII case utilities. Most methods
 * share no state. Only initialize reads and writes the companion fields initTime, launchEventSent
 * and userConfig, so those fields hold their defaults until it runs. The link scanners move a
 * caller-owned Scanner forward and return a Boolean, leaving the cursor where they stopped for the
 * caller to read.
 */
package app.helpers

import android.app.Activity
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View
import animated.AnimationDecoder
import animated.UriDrawableDecoder
import batch.ConfigCheck
import bitmap.AdapterDecoder
import bitmap.BitmapResourceEncoder
import bitmap.DefaultHeaderParser
import bitmap.ExifHeaderParser
import bitmap.FrameBitmapDecoder
import bitmap.ImageDecoderAdapter
import bitmap.PassThroughDecoder
import bitmap.Sampler
import bitmap.SamplerDecoder
import bitmap.VideoFrameDecoder
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.Registry
import com.bumptech.glide.RequestBuilder
import com.google.android.gms.internal.measurement.O1_2
import com.garvorix.fitness.MainActivity
import contextfactory.FlaggedContextFactory
import convert.UserConfig
import crash.CrashShield
import datasource.DataRequest
import datastore.Store
import decode.Decoder
import errors.Failures
import exec.ExecutorHolder
import experiments.IndexedEncoder
import font.FontWeight
import font.ResourceFont
import font.VariationSettings
import foundation.ScrollState
import foundation.StateInitializer
import foundation.TaggedFactory
import gif.AnimatedGif
import gif.BufferGifDecoder
import gif.GifStreamDecoder
import gifcodec.GifBytesTranscoder
import gifdecoder.GifFrames
import graph.AccessToken
import graph.GraphException
import graph.GraphRequest
import graph.HttpMethod
import graph.ResourceParcel
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.URL
import java.nio.ByteBuffer
import kotlin.coroutines.Continuation
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import launch.LaunchEventTask
import lifecycle.AppSwitchCallbacks
import loaders.ContextLoaderFactory
import loaders.FileLoaderFactory
import loaders.ImageUrl
import loaders.ResolverLoaderFactory
import loaders.ResourceLoaderFactory
import loaders.TaggedLoaderFactory
import logs.LogsConfig
import manifest.BaseLocation
import manifest.MediaRepresentation
import manifest.UriRange
import markdown.Scanner
import media.MediaEntity
import mediastore.MediaStoreFactory
import mediautil.MediaUtil
import mixed.CompositeTranscoder
import org.json.JSONException
import org.json.JSONObject
import preferences.EditAction
import replay.ReplayStorage
import request.BitmapFuture
import request.LoadOptions
import result.ResultHandler
import rewind.RewinderFactory
import runtime.ComposerApi
import runtime.ComposerImpl
import runtime.ComposerSentinels
import saveable.Saveables
import serial.IndexedLambda
import shared.IndexedProvider
import signature.KeySignature
import transcode.IndexedTranscoder
import ui.Modifiers
import ui.UiModifier
import upload.ApiSender
import upload.ConfigChecker
import upload.ConfigGate
import upload.ConfigLoader
import upload.ConfigProvider
import upload.EventsMapper
import upload.IndexedFactory
import upload.LazyApiSender
import upload.LogsMapper
import upload.SnapshotFilter
import upload.SnapshotsMapper
import upload.UploadApi
import upload.UploadFeature
import util.RequestCallback
import util.TextUtils2

/**
 * Declared abstract with no instance members, so it is never instantiated; every helper sits in
 * the companion, and the JvmStatic and JvmField annotations expose them to Java as static methods
 * and fields.
 */
abstract class AppUtils {
    companion object {
        /**
         * Epoch milliseconds of the first initialize call; -1 marks "not yet initialized", and any
         * other value makes later initialize calls return early after updating userConfig.
         */
        @JvmField
        var initTime: Long = -1L

        /**
         * Guards the launch event so that initialize starts at most one LaunchEventTask thread,
         * independently of initTime.
         */
        @JvmField
        var launchEventSent: Boolean = false

        /**
         * Holds UserConfig(0) until initialize runs, then the config from the most recent
         * initialize call, because that assignment comes before the early-return check.
         */
        @JvmField
        var userConfig: UserConfig = UserConfig(0)

        /**
         * Builds a three-element list ordered toString, simple class name, then a combined cause
         * and stack trace line; describeThrowableList returns the same strings with the simple
         * name first, so callers that index into the result must use the matching method.
         */
        @JvmStatic
        fun describeThrowable(template: Throwable): ArrayList<String> {
            val description = ArrayList<String>(3)
            description.add(template.toString())
            description.add(template.javaClass.simpleName)
            // The cause is concatenated directly, so a throwable without one yields "Cause: null";
            // the trace text comes from Log.getStackTraceString.
            description.add("Cause: " + template.cause + ", Stacktrace: " + Log.getStackTraceString(template))
            return description
        }

        /**
         * Each call builds a new default VariationSettings, so no two returned fonts share a
         * settings object.
         */
        @JvmStatic
        fun font(resId: Int, weight: FontWeight, style: Int): ResourceFont {
            return ResourceFont(resId, weight, style, VariationSettings())
        }

        /**
         * Acts as a guard before JSON-only encoding: callers continue only after it returns, and
         * the thrown message names the runtime class of the encoder that was passed.
         */
        @JvmStatic
        fun requireJsonEncoder(template: Encoder) {
            // Rejects every encoder that is not a JsonEncoder with IllegalStateException.
            if (template !is JsonEncoder) {
                throw IllegalStateException(
                    "This serializer can be used only with Json format." +
                            "Expected Encoder to be JsonEncoder, got ${template::class}"
                )
            }
        }

        /**
         * Returns the same three strings as describeThrowable but ordered simple name, toString,
         * cause-and-stack, as a read-only List rather than a mutable ArrayList.
         */
        @JvmStatic
        fun describeThrowableList(template: Throwable): List<String> {
            return listOf(template.javaClass.simpleName,
                template.toString(),
                "Cause: " + template.cause + ", Stacktrace: " + Log.getStackTraceString(template)
            )
        }

        /**
         * Returns the decoder cast to JsonDecoder so callers can read the JSON tree directly; any
         * other decoder raises IllegalStateException naming its runtime class.
         */
        @JvmStatic
        fun requireJsonDecoder(template: kotlinx.serialization.encoding.Decoder) = template as? JsonDecoder
            ?: throw IllegalStateException(
                "This serializer can be used only with Json format." +
                        "Expected Decoder to be JsonDecoder, got ${template::class}"
            )

        /**
         * Assembles the "events" UploadFeature. createLogsFeature and createSnapshotsFeature pass
         * the same thirteen-argument shape and differ in the name, the lambdas, the config and
         * sender objects, the mapper and the last two arguments, which are IndexedLambda(13) and
         * 4096 here.
         */
        @JvmStatic
        fun createEventsFeature(config: ReplayStorage, api: UploadApi, name: String?): UploadFeature {
            // ConfigProvider, ConfigChecker and ApiSender all get index 1 here, while
            // createSnapshotsFeature passes index 0 to the same three types over the same kinds of
            // config and api.
            return UploadFeature(
                "events", name, IndexedLambda(7), IndexedLambda(9), IndexedLambda(10), IndexedLambda(11),
                ConfigProvider(config, 1), ConfigChecker(config, 1), IndexedLambda(12), ApiSender(api, 1),
                EventsMapper.instance, IndexedLambda(13), 4096
            )
        }

        /**
         * Builds a DataRequest for one byte range of a representation: start and length come from
         * rangedUri, and the cache key is the representation's own key when it has one.
         */
        @JvmStatic
        fun buildDownloadRequest(
            representation: MediaRepresentation,
            baseUri: String,
            rangedUri: UriRange,
            flags: Int
        ): DataRequest {
            // The request URI is resolved against the caller's baseUri, which may differ from the
            // representation's first base URL used for the fallback key.
            val uri = MediaUtil.resolveUri(baseUri, rangedUri.referenceUri)
            val cacheKey = representation.cacheKey()
            // When cacheKey() is null, the reference URI is resolved against baseUrls[0] instead,
            // so this path needs a non-empty baseUrls list, and the same range fetched through
            // different base URIs ends up with one key.
            val key = cacheKey
                ?: MediaUtil.resolveUri((representation.baseUrls[0] as BaseLocation).url, rangedUri.referenceUri).toString()
            MediaUtil.checkNotNull(uri, "The uri must be set.")
            // Headers are an empty map and the third argument is null; flags pass through
            // unchanged.
            return DataRequest(uri, 1, null, emptyMap(), rangedUri.start, rangedUri.length, key, flags)
        }

        /**
         * Creates a new Glide Registry and fills it with header parsers, decoders, model loaders,
         * encoders, rewinders and transcoders built from Glide's pools and application context.
         * Glide's append adds an entry after the ones already present for the same types, so the
         * order of the calls below sets the order in which alternatives are tried. The modules
         * list has to be empty for the registry to be returned.
         */
        @JvmStatic
        fun configureGlideRegistry(
            glide: Glide,
            modules: ArrayList<*>
        ): Registry {
            // The pools and context are read once and shared by every component built below, so
            // all decoders draw on the same bitmap and array pools.
            val bitmapPool = glide.bitmapPool
            val glideContext = glide.glideContext
            val appContext = glideContext.applicationContext
            val experiments = glideContext.experiments

            val registry = Registry()

            // Each parser is added while holding the lock on the parser registry; the default
            // parser goes in ahead of the Exif parser.
            val headerParser = DefaultHeaderParser()
            val headerParsers = registry.imageHeaderParserRegistry
            synchronized(headerParsers) { headerParsers.parsers.add(headerParser) }

            val exifParser = ExifHeaderParser()
            val exifParsers = registry.imageHeaderParserRegistry
            synchronized(exifParsers) { exifParsers.parsers.add(exifParser) }

            val resources = appContext.resources
            // The parser list is read after both additions, so the GIF decoder, the downsampler
            // and the animation decoders built from it include both parsers.
            val list = registry.imageHeaderParsers
            val arrayPool = glide.arrayPool
            val byteBufferGifDecoder = BufferGifDecoder(appContext, list, bitmapPool, arrayPool)

            // This video frame decoder for ParcelFileDescriptor input is reused for the Bitmap and
            // BitmapDrawable registrations below.
            val parcelVideoDecoder = VideoFrameDecoder(bitmapPool, IndexedFactory(27))

            // The downsampler is built on both branches below; even when ImageDecoderAdapter is
            // chosen, it still backs the ParcelFileDescriptor bitmap decoder.
            val downsampler = Sampler(registry.imageHeaderParsers, resources.displayMetrics, bitmapPool, arrayPool)

            val byteBufferBitmapDecoder: Decoder<ByteBuffer, Bitmap>
            val streamBitmapDecoder: Decoder<InputStream, Bitmap>
            // Only the presence of the key in the experiments flag map matters, not its value:
            // present picks the ImageDecoderAdapter pair, absent picks the downsampler pair. The
            // chosen pair also feeds the BitmapDrawable adapters registered later, so Bitmap and
            // BitmapDrawable decoding take the same path.
            if ((experiments.flags as Map<*, *>).containsKey(com.bumptech.glide.c_2::class.java)) {
                streamBitmapDecoder = ImageDecoderAdapter(1)
                byteBufferBitmapDecoder = ImageDecoderAdapter(0)
            } else {
                byteBufferBitmapDecoder = SamplerDecoder(downsampler, 0)
                streamBitmapDecoder = AdapterDecoder(2, downsampler, arrayPool)
            }
            // Stream and buffer sources each get their own Drawable animation decoder, built on a
            // new O1_2 from the parser list and array pool.
            registry.append("Animation", InputStream::class.java, Drawable::class.java,
                AnimationDecoder(O1_2(list, arrayPool), 1))
            registry.append("Animation", ByteBuffer::class.java, Drawable::class.java,
                AnimationDecoder(O1_2(list, arrayPool), 0))
            val uriDrawableDecoder = UriDrawableDecoder(appContext)
            val bitmapEncoder = BitmapResourceEncoder(arrayPool)
            val bitmapBytesTranscoder = IndexedTranscoder(9)
            val gifBytesTranscoder = GifBytesTranscoder(1)
            val contentResolver = appContext.contentResolver
            // In Glide, append with a data class and one component registers that class's encoder;
            // here ByteBuffer and InputStream get one each.
            registry.append(ByteBuffer::class.java, TaggedLoaderFactory(5))
            registry.append(InputStream::class.java, IndexedProvider(arrayPool, 20))
            // The ByteBuffer and InputStream Bitmap decoders are the pair chosen by the experiment
            // check above.
            registry.append("Bitmap", ByteBuffer::class.java, Bitmap::class.java, byteBufferBitmapDecoder)
            registry.append("Bitmap", InputStream::class.java, Bitmap::class.java, streamBitmapDecoder)
            // The fingerprint is read once and tested twice: it gates this ParcelFileDescriptor
            // Bitmap decoder and the RewinderFactory(2) registration.
            val fingerprint = Build.FINGERPRINT
            if (!("robolectric" == fingerprint)) {
                registry.append("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java,
                    SamplerDecoder(downsampler, 1)
                )
            }

            // The video frame decoder for the same source type is appended unconditionally, after
            // the downsampler-based one when that one was registered.
            registry.append(
                "Bitmap",
                ParcelFileDescriptor::class.java,
                Bitmap::class.java,
                parcelVideoDecoder
            )

            // AssetFileDescriptor input gets a separate VideoFrameDecoder with its own
            // IndexedFactory and the same bitmap pool.
            registry.append("Bitmap", AssetFileDescriptor::class.java, Bitmap::class.java,
                VideoFrameDecoder(bitmapPool, IndexedFactory(24)))
            // The same IDENTITY instance is registered for Bitmap, GifFrames, File, Uri and
            // Drawable, each time mapping a model type to itself.
            val identityFactory = TaggedLoaderFactory.IDENTITY
            registry.append(
                Bitmap::class.java,
                Bitmap::class.java,
                identityFactory
            )
            registry.append("Bitmap", Bitmap::class.java, Bitmap::class.java, PassThroughDecoder(0))
            // Bitmap resources use this encoder, and the BitmapDrawable encoder below is built
            // around the same instance.
            registry.append(Bitmap::class.java, bitmapEncoder)

            // The BitmapDrawable decoders wrap the Bitmap decoders chosen above together with the
            // app Resources, so each source shares the bitmap decoding path.
            registry.append("BitmapDrawable", ByteBuffer::class.java, BitmapDrawable::class.java,
                AdapterDecoder(resources, byteBufferBitmapDecoder)
            )
            registry.append("BitmapDrawable", InputStream::class.java, BitmapDrawable::class.java,
                AdapterDecoder(resources, streamBitmapDecoder)
            )

            registry.append(
                "BitmapDrawable",
                ParcelFileDescriptor::class.java,
                BitmapDrawable::class.java,
                AdapterDecoder(resources,
                    parcelVideoDecoder
                )
            )
            // Built from the bitmap pool and bitmapEncoder, so Bitmap and BitmapDrawable encoding
            // share one BitmapResourceEncoder.
            registry.append(BitmapDrawable::class.java, O1_2(bitmapPool, bitmapEncoder))

            // The stream GIF decoder receives the ByteBuffer GIF decoder, which is also registered
            // directly on the next line, so both sources share that instance.
            registry.append("Animation", InputStream::class.java, AnimatedGif::class.java,
                GifStreamDecoder(list, byteBufferGifDecoder, arrayPool))

            registry.append("Animation", ByteBuffer::class.java, AnimatedGif::class.java, byteBufferGifDecoder)
            registry.append(AnimatedGif::class.java, IndexedEncoder(13))
            registry.append(
                GifFrames::class.java,
                GifFrames::class.java,
                identityFactory
            )

            // Bitmaps from decoded GIF frames come from FrameBitmapDecoder, which uses the shared
            // bitmap pool.
            registry.append("Bitmap", GifFrames::class.java, Bitmap::class.java, FrameBitmapDecoder(bitmapPool))

            // Uri to Drawable and Uri to Bitmap share one UriDrawableDecoder; the Bitmap variant
            // wraps it together with the bitmap pool.
            registry.append("legacy_append", Uri::class.java, Drawable::class.java, uriDrawableDecoder)
            registry.append("legacy_append", Uri::class.java, Bitmap::class.java,
                AdapterDecoder(1, uriDrawableDecoder, bitmapPool))
            registry.register(RewinderFactory(0))
            // File models can be loaded as ByteBuffer, InputStream or ParcelFileDescriptor data,
            // and File maps to File through both a pass-through decoder and the identity loader.
            registry.append(File::class.java, ByteBuffer::class.java, TaggedLoaderFactory(6))
            registry.append(File::class.java, InputStream::class.java, FileLoaderFactory(TaggedLoaderFactory(9)))
            registry.append("legacy_append", File::class.java, File::class.java,
                PassThroughDecoder(2))
            registry.append(File::class.java, ParcelFileDescriptor::class.java,
                FileLoaderFactory(TaggedLoaderFactory(8)))
            registry.append(File::class.java, File::class.java, identityFactory)
            registry.register(com.bumptech.glide.load.data.l(arrayPool))
            if (!("robolectric" == fingerprint)) {
                registry.register(RewinderFactory(2))
            }
            val streamResourceFactory = ContextLoaderFactory(appContext, 1)
            val assetResourceFactory = ContextLoaderFactory(appContext, 0)
            val drawableResourceFactory = FlaggedContextFactory(appContext, 1, false)
            // Integer.TYPE is the primitive int class and Int::class.javaObjectType is
            // java.lang.Integer, so each resource-id loader is registered under both to match
            // primitive and boxed model classes.
            val intType = Integer.TYPE
            registry.append(intType, InputStream::class.java, streamResourceFactory)
            registry.append(Int::class.javaObjectType, InputStream::class.java, streamResourceFactory)
            registry.append(intType, AssetFileDescriptor::class.java, assetResourceFactory)
            registry.append(Int::class.javaObjectType, AssetFileDescriptor::class.java, assetResourceFactory)
            registry.append(intType, Drawable::class.java, drawableResourceFactory)
            registry.append(Int::class.javaObjectType, Drawable::class.java, drawableResourceFactory)
            registry.append(Uri::class.java, InputStream::class.java,
                ContextLoaderFactory(appContext, 2))
            registry.append(Uri::class.java, AssetFileDescriptor::class.java,
                FlaggedContextFactory(appContext, 3, false))
            // A second set of resource-id loaders built from Resources; they are appended after
            // the context-based ones, so for the same model and data types they come later in the
            // lookup order.
            val uriResourceFactory = ResourceLoaderFactory(resources, 1)
            val assetFileResourceFactory = ResourceLoaderFactory(resources, 0)
            val streamResourceProvider = IndexedProvider(resources, 19)
            registry.append(Int::class.javaObjectType, Uri::class.java, uriResourceFactory)
            registry.append(intType, Uri::class.java, uriResourceFactory)
            registry.append(Int::class.javaObjectType, AssetFileDescriptor::class.java, assetFileResourceFactory)
            registry.append(intType, AssetFileDescriptor::class.java, assetFileResourceFactory)
            registry.append(Int::class.javaObjectType, InputStream::class.java, streamResourceProvider)
            registry.append(intType, InputStream::class.java, streamResourceProvider)
            // String and Uri get several InputStream loaders in a row; the ones appended here come
            // before the asset, media store and content resolver loaders that follow.
            registry.append(String::class.java, InputStream::class.java,
                IndexedProvider(18))
            registry.append(Uri::class.java, InputStream::class.java,
                IndexedProvider(18))
            registry.append(String::class.java, InputStream::class.java,
                TaggedLoaderFactory(13))
            registry.append(String::class.java, ParcelFileDescriptor::class.java,
                TaggedLoaderFactory(12))
            registry.append(String::class.java, AssetFileDescriptor::class.java,
                TaggedLoaderFactory(11))
            registry.append(Uri::class.java, InputStream::class.java,
                TaggedFactory(appContext.assets, 14))
            registry.append(Uri::class.java, AssetFileDescriptor::class.java,
                IndexedProvider(appContext.assets, 17))
            registry.append(Uri::class.java, InputStream::class.java,
                FlaggedContextFactory(appContext, 4, false))
            registry.append(Uri::class.java, InputStream::class.java,
                ContextLoaderFactory(appContext, 3))
            // MediaStoreFactory is given the data class it produces, so InputStream and
            // ParcelFileDescriptor each get their own instance.
            registry.append(Uri::class.java, InputStream::class.java,
                MediaStoreFactory(appContext, InputStream::class.java))
            registry.append(Uri::class.java, ParcelFileDescriptor::class.java,
                MediaStoreFactory(appContext, ParcelFileDescriptor::class.java))
            registry.append(Uri::class.java, InputStream::class.java,
                ResolverLoaderFactory(contentResolver, 1))
            registry.append(Uri::class.java, ParcelFileDescriptor::class.java,
                IndexedProvider(contentResolver, 21))
            registry.append(Uri::class.java, AssetFileDescriptor::class.java,
                ResolverLoaderFactory(contentResolver, 0))
            registry.append(Uri::class.java, InputStream::class.java,
                TaggedLoaderFactory(14))
            // java.net.URL and ImageUrl each get one InputStream loader; byte arrays below get
            // ByteBuffer and InputStream loaders.
            registry.append(URL::class.java, InputStream::class.java,
                IndexedFactory(15))
            registry.append(Uri::class.java, File::class.java,
                FlaggedContextFactory(appContext, 2, false))
            registry.append(ImageUrl::class.java, InputStream::class.java,
                TaggedFactory(17))
            registry.append(ByteArray::class.java, ByteBuffer::class.java,
                TaggedLoaderFactory(2))
            registry.append(ByteArray::class.java, InputStream::class.java,
                TaggedLoaderFactory(4))
            registry.append(Uri::class.java, Uri::class.java,
                identityFactory)
            registry.append(Drawable::class.java, Drawable::class.java,
                identityFactory)
            registry.append(
                "legacy_append", Drawable::class.java, Drawable::class.java,
                PassThroughDecoder(1)
            )
            // Bitmap to BitmapDrawable uses a Resources-based transcoder, and the Bitmap-to-bytes
            // transcoder registered next is shared with the Drawable composite.
            registry.register(Bitmap::class.java, BitmapDrawable::class.java,
                ResourceLoaderFactory(resources, 2))
            registry.register(Bitmap::class.java, ByteArray::class.java,
                bitmapBytesTranscoder)
            // Drawable to bytes goes through a composite that holds the pool plus both the bitmap
            // and the GIF byte transcoders; the GIF transcoder is also registered alone for
            // AnimatedGif.
            registry.register(Drawable::class.java, ByteArray::class.java,
                CompositeTranscoder(bitmapPool, bitmapBytesTranscoder, gifBytesTranscoder, 29))
            registry.register(
                AnimatedGif::class.java,
                ByteArray::class.java,
                gifBytesTranscoder
            )

            // A third VideoFrameDecoder, for ByteBuffer input, appended last under legacy_append
            // so it follows every ByteBuffer decoder above; the BitmapDrawable wrapper on the next
            // call reuses it.
            val byteBufferVideoDecoder = VideoFrameDecoder(bitmapPool, IndexedFactory(25))
            registry.append(
                "legacy_append", ByteBuffer::class.java, Bitmap::class.java,
                byteBufferVideoDecoder
            )
            registry.append(
                "legacy_append", ByteBuffer::class.java, BitmapDrawable::class.java,
                AdapterDecoder(resources, byteBufferVideoDecoder)
            )
            // any extra module is rejected
            val iterator = modules.iterator()
            // The check runs only after the registry is fully built, but a non-empty list throws
            // before the registry is returned, so callers must pass an empty list.
            if (iterator.hasNext()) {
                throw Failures.unexpected(iterator)
            }

            return registry
        }

        /**
         * Wraps the transform in an EditAction with a null second argument, forwards it to
         * store.update with the caller's continuation and returns update's result unchanged.
         */
        @JvmStatic
        fun editStore(store: Store, transform: Function2<*, *, *>, continuation: Continuation<*>): Any? {
            return store.update(EditAction(transform, null), continuation)
        }

        /**
         * Encodes a value with a serializer that may not accept null. For example, with a
         * non-nullable String serializer, null is written through encodeNull and "x" through the
         * serializer; with a nullable descriptor, the serializer receives the value as is, null
         * included.
         */
        @JvmStatic
        fun <T> encodeNullableValue(encoder: Encoder, serializer: SerializationStrategy<T>, value: T) {
            // A nullable descriptor means the serializer writes null itself, so no separate null
            // marker is written here.
            if (serializer.descriptor.isNullable) {
                encoder.encodeSerializableValue(serializer, value)
                return
            }
            if (value == null) {
                encoder.encodeNull()
                return
            }
            encoder.encodeSerializableValue(serializer, value)
        }

        /**
         * Compares ASCII letters without regard to case and requires every other character to
         * match exactly; identical references return true at once, and strings of different length
         * return false before any character is read.
         */
        @JvmStatic
        fun equalsIgnoreCaseAscii(first: String, second: String): Boolean {
            val length = first.length
            if (first !== second) {
                if (length == second.length) {
                    var i = 0
                    while (i < length) {
                        val firstChar = first[i]
                        val secondChar = second[i]
                        // Characters that are already equal skip the folding, so digits and
                        // punctuation pass only when identical.
                        if (firstChar != secondChar) {
                            // offset from 'a' after folding to lower case; letters give 0..25
                            val offset = ((firstChar.code or 0x20) - 97).toChar()
                            // Below 'a' the folded value goes negative and wraps to a large Char,
                            // failing the 26 bound. For example, 'Q' (81) folds to 113, offset 16,
                            // and 'q' also gives 16, so they match; '[' (91) and '{' (123) both
                            // fold to 123, offset 26, and are rejected even though their folded
                            // codes agree.
                            if (offset >= '\u001a' || offset != ((secondChar.code or 0x20) - 97).toChar()) {
                                return false
                            }
                        }
                        i += 1
                    }
                    return true
                }
                return false
            }
            return true
        }

        /**
         * Returns a one-key JSON object string with "init" set to the current epoch milliseconds;
         * if put throws, the failure is logged under tag "t" and the empty object's string is
         * returned.
         */
        @JvmStatic
        fun createE2eJson(): String {
            val json = JSONObject()
            try {
                json.put("init", System.currentTimeMillis())
            } catch (exe: JSONException) {
                TextUtils2.log(
                    "t",
                    "Failed to create e2e JSON",
                    exe
                )
            }
            return json.toString()
        }

        /**
         * Returns the root view of the activity window's decor view, or null when CrashShield has
         * flagged this class, when the activity or its window is null, or when reading the views
         * throws. Exceptions are dropped; other Throwables go to CrashShield.handleThrowable for
         * this class before null is returned.
         */
        @JvmStatic
        fun getDecorRootView(activity: Activity?): View? {
            // Checked before anything else, so once this class is flagged, every call returns null
            // without touching the activity.
            if (CrashShield.isObjectCrashing(AppUtils::class.java)) {
                return null
            }
            if (activity == null) {
                return null
            }
            try {
                val window = activity.window ?: return null
                return window.decorView.rootView
            } catch (e: Exception) {
                // ignored
            } catch (throwable: Throwable) {
                CrashShield.handleThrowable(throwable, AppUtils::class.java)
            }
            return null
        }

        /**
         * Loads one frame of the media as a Bitmap through Glide, compresses it in memory and
         * sends the bytes to result; any Exception on the way is sent through replyError with the
         * exception's toString as the message.
         */
        @JvmStatic
        fun generateThumbnail(
            context: Context, mediaInfo: MediaEntity, width: Int,
            height: Int, format: Bitmap.CompressFormat, quality: Int, frameTimeMicros: Long,
            result: ResultHandler
        ) {
            try {
                // Passes frameTimeMicros under the decoder's FRAME_TIME option with IMMEDIATE
                // priority, and the KeySignature built from modifiedTime becomes part of Glide's
                // cache key, so a changed modification time does not reuse a cached frame for the
                // same uri.
                val requestBuilder = Glide.with(context).asBitmap()
                    .apply((LoadOptions().set(VideoFrameDecoder.FRAME_TIME, frameTimeMicros) as LoadOptions)
                        .priority(Priority.IMMEDIATE))
                    .load(mediaInfo.uri())
                    .signature(KeySignature(mediaInfo.modifiedTime)) as RequestBuilder<Bitmap>
                // The target is sized to the requested width and height, passed as both the target
                // and the listener, with ExecutorHolder.DIRECT as the callback executor.
                val bitmapTarget = BitmapFuture<Bitmap>(width, height)
                requestBuilder.into(bitmapTarget, bitmapTarget, ExecutorHolder.DIRECT)
                val bitmap = bitmapTarget.get() as Bitmap
                val stream = ByteArrayOutputStream()
                // quality is passed to Bitmap.compress as given; Android ignores it for lossless
                // formats such as PNG.
                bitmap.compress(format, quality, stream)
                result.reply(stream.toByteArray())
            } catch (e: Exception) {
                val message = e.toString()
                result.replyError("Thumbnail request error", message, null)
            }
        }

        /**
         * Chains the given modifier with the value that androidx.compose.foundation.e_2 returns
         * for the scroll state and false; applyCompositeModifierEnabled is identical except that
         * it passes true.
         */
        @JvmStatic
        fun applyCompositeModifier(
            modifier: UiModifier,
            state: ScrollState
        ): UiModifier {
            return Modifiers.chain(
                modifier,
                androidx.compose.foundation.e_2(state, false)
            )
        }

        /**
         * Records app start state once while always storing the latest userConfig. The first call
         * sets initTime, starts the launch event thread if it has not been sent, registers the
         * lifecycle callbacks on the application and seeds their fields; later calls only replace
         * userConfig.
         */
        @JvmStatic
        fun initialize(context: Context, userConfig: UserConfig, activity: MainActivity) {
            // Assigned before the initTime check, so a repeated call still changes the companion
            // userConfig.
            AppUtils.userConfig = userConfig
            if (initTime != -1L) {
                // already initialized
                return
            }
            // Set before the launch event and the callback registration, so if a later step
            // throws, initTime stays set and the next call returns early instead of retrying.
            initTime = System.currentTimeMillis()
            if (!launchEventSent) {
                launchEventSent = true
                // The launch event runs on a new background thread, so initialize does not wait
                // for it.
                Thread(LaunchEventTask(context, 0)).start()
            }
            val application = activity.application
            val callbacks: AppSwitchCallbacks = com.google.gson.internal.e_2.K
            // Registered on the application, so from now on the callbacks receive lifecycle events
            // for every activity.
            application.registerActivityLifecycleCallbacks(callbacks)
            // Called directly for the passed activity, which would otherwise reach the callbacks
            // only through its later lifecycle events.
            callbacks.onActivityStarted(activity)
            com.google.gson.internal.e_2.A = System.currentTimeMillis()
            // Mode 0 is Context.MODE_PRIVATE, so the preference file is private to this app.
            com.google.gson.internal.e_2.C = activity.getSharedPreferences("sp_name_app_switch_event", 0)
        }

        /**
         * A heuristic check over Build strings; any single match returns true.
         */
        @JvmStatic
        fun isEmulator(): Boolean {
            // && binds tighter than ||, so the brand and device checks count only together: both
            // must start with "generic".
            return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains(
                "Android SDK built for x86"
            ) || Build.MANUFACTURER.contains("Genymotion") || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith(
                "generic"
            ) || "google_sdk" == Build.PRODUCT
        }

        /**
         * Same shape as createEventsFeature, but the sender gets the config through a lazy, so
         * ConfigLoader runs only when the value is first read, and null takes the position where
         * the other factories pass a lambda.
         */
        @JvmStatic
        fun createLogsFeature(config: LogsConfig, api: UploadApi, name: String?): UploadFeature {
            // Kotlin's lazy uses synchronized mode by default, so ConfigLoader produces the value
            // at most once even when several threads read it.
            val lazyConfig = lazy(ConfigLoader(config, 0))
            return UploadFeature(
                "logs", name, IndexedLambda(8), IndexedLambda(14), IndexedLambda(15), IndexedLambda(16),
                ConfigGate(config, 0), ConfigCheck(config, 1), IndexedLambda(17), LazyApiSender(0, api, lazyConfig),
                LogsMapper.instance, null, 6144
            )
        }

        /**
         * Builds a POST GraphRequest to "me/staging_resources" carrying the image under the "file"
         * key; a file URI is sent as an opened read-only descriptor, a content URI as the Uri
         * itself.
         */
        @JvmStatic
        @Throws(FileNotFoundException::class)
        fun createStagingResourceRequest(
            accessToken: AccessToken?,
            imageUri: Uri,
            callback: RequestCallback?
        ): GraphRequest {
            val path = imageUri.path
            val isFile = "file".equals(imageUri.scheme, ignoreCase = true)
            val method = HttpMethod.POST
            // A file URI with a null path skips this branch and then fails the content check below
            // with GraphException.
            if (isFile && path != null) {
                // read-only mode
                val descriptor = ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
                // ParcelFileDescriptor.open throws FileNotFoundException for a missing file, which
                // is why the method declares that exception.
                val resource = ResourceParcel(descriptor)
                val bundle = Bundle(1)
                bundle.putParcelable("file", resource)
                return GraphRequest(accessToken, "me/staging_resources", bundle, method, callback)
            }
            // Any other scheme, including a null one, is rejected here.
            if (!"content".equals(imageUri.scheme, ignoreCase = true)) {
                throw GraphException("The image Uri must be either a file:// or content:// Uri")
            }
            val resource = ResourceParcel(imageUri)
            val bundle = Bundle(1)
            bundle.putParcelable("file", resource)
            return GraphRequest(accessToken, "me/staging_resources", bundle, method, callback)
        }

        /**
         * Remembers a ScrollState across recompositions and saves it with ScrollState.Saver; the
         * initializer lambda is kept in the composer's slot, so later compositions reuse the same
         * instance unless changed(0) reports a change.
         */
        @JvmStatic
        fun rememberKeyset(composer: ComposerApi): ScrollState {
            val inputs = arrayOfNulls<Any>(0)
            val saver = ScrollState.Saver
            // changed compares 0 with the value the composer last stored at this position and
            // records the new one.
            val changed = (composer as ComposerImpl).changed(0)
            val composerImpl = composer as ComposerImpl
            var initializer: Any? = composerImpl.rememberedValue()
            // EMPTY marks a slot with nothing remembered yet, so a new StateInitializer is created
            // and stored on first composition or after a reported change.
            if (changed || initializer === ComposerSentinels.EMPTY) {
                initializer = StateInitializer(0, 2)
                composerImpl.updateRememberedValue(initializer)
            }
            // The inputs array is empty, so no key change can force a new state; only the saver
            // and the cached initializer shape what rememberSaveable returns.
            return Saveables.rememberSaveable(inputs, saver, null, initializer as () -> Any?, composerImpl, 0, 4) as ScrollState
        }

        /**
         * Scans a Markdown link destination from the scanner's position and returns whether one
         * was found, leaving the cursor where scanning stopped. Two forms are accepted: text in
         * angle brackets, or a bare run whose parentheses stay within the nesting limit.
         */
        @JvmStatic
        fun scanLinkDestination(scanner: Scanner): Boolean {
            if (!scanner.hasNext()) {
                return false
            }
            // Angle form: a newline or a second '<' fails, the first '>' is consumed and ends the
            // destination, and running out of input without a '>' returns false.
            if (scanner.nextIf('<')) {
                while (scanner.hasNext()) {
                    val c = scanner.peek()
                    if (c == '\n' || c == '<') {
                        return false
                    }
                    if (c == '>') {
                        scanner.next()
                        return true
                    }
                    if (c != '\\') {
                        scanner.next()
                        continue
                    }
                    // The backslash is consumed; the next character goes with it only when it is
                    // ASCII punctuation, which the four ranges cover exactly, so an escaped '>'
                    // does not close the destination.
                    scanner.next()
                    val next = scanner.peek()
                    // Any other character after a backslash stays unread and is handled as
                    // ordinary text on the next iteration.
                    if (next in '!'..'/' || next in ':'..'@' || next in '['..'`' || next in '{'..'~') {
                        scanner.next()
                    }
                }
                return false
            }
            // Bare form: parens counts the open-parenthesis depth, and empty records whether any
            // character has been consumed.
            var parens = 0
            var empty = true
            while (scanner.hasNext()) {
                val c = scanner.peek()
                // A space ends the bare form without being consumed and succeeds only if at least
                // one character came before it, so a destination starting with a space fails.
                if (c == ' ') {
                    return !empty
                }
                when (c) {
                    '\\' -> {
                        scanner.next()
                        val next = scanner.peek()
                        if (next in '!'..'/' || next in ':'..'@' || next in '['..'`' || next in '{'..'~') {
                            scanner.next()
                        }
                    }

                    '(' -> {
                        // The depth is checked after incrementing, so 32 nested '(' are allowed
                        // and the 33rd fails; for example, "a(b)c" reaches depth 1, drops back to
                        // 0 and is consumed in full.
                        parens++
                        if (parens > 32) {
                            return false
                        }
                        scanner.next()
                    }

                    ')' -> {
                        // An unmatched ')' ends the destination without being consumed, leaving it
                        // for the caller as the close of the surrounding link.
                        if (parens == 0) return true
                        parens--
                        scanner.next()
                    }

                    else -> {
                        // ISO control characters, tab and newline among them, end the destination
                        // the same way a space does.
                        if (Character.isISOControl(c)) {
                            return !empty
                        }
                        scanner.next()
                    }
                }
                // Reached only after a character was consumed, because every terminating case
                // returns earlier.
                empty = false
            }
            // Running out of input counts as success; an empty scanner was already rejected at the
            // top.
            return true
        }

        /**
         * Scans a link label's body up to, but not including, the closing ']'. An unescaped '['
         * fails, escaped punctuation is skipped as a pair, and running out of input returns true
         * with the cursor at the end.
         */
        @JvmStatic
        fun scanLinkLabel(scanner: Scanner): Boolean {
            while (scanner.hasNext()) {
                when (scanner.peek()) {
                    '[' -> return false
                    ']' -> return true
                    '\\' -> {
                        scanner.next()
                        val next = scanner.peek()
                        if (next in '!'..'/' || next in ':'..'@' || next in '['..'`' || next in '{'..'~') {
                            scanner.next()
                        }
                    }

                    else -> scanner.next()
                }
            }
            return true
        }

        /**
         * Scans a link title's body until endDelimiter, which is left unconsumed. Escapes are
         * checked first, so an escaped delimiter does not end the title; when the delimiter is
         * ')', an unescaped '(' fails, and running out of input returns true.
         */
        @JvmStatic
        fun scanLinkTitle(scanner: Scanner, endDelimiter: Char): Boolean {
            while (scanner.hasNext()) {
                when (scanner.peek()) {
                    '\\' -> {
                        scanner.next()
                        val next = scanner.peek()
                        if (next in '!'..'/' || next in ':'..'@' || next in '['..'`' || next in '{'..'~') {
                            scanner.next()
                        }
                    }

                    endDelimiter -> return true
                    else -> {
                        if (endDelimiter == ')' && scanner.peek() == '(') {
                            return false
                        }
                        scanner.next()
                    }
                }
            }
            return true
        }

        /**
         * Builds the "snapshots" UploadFeature; its last argument is SnapshotFilter(0) rather than
         * a number, and its config provider, checker and sender use index 0.
         */
        @JvmStatic
        fun createSnapshotsFeature(config: ReplayStorage, api: UploadApi, name: String?): UploadFeature {
            return UploadFeature(
                "snapshots", name, IndexedLambda(18), IndexedLambda(2), IndexedLambda(3), IndexedLambda(4),
                ConfigProvider(config, 0), ConfigChecker(config, 0), IndexedLambda(5), ApiSender(api, 0),
                SnapshotsMapper.instance, IndexedLambda(6), SnapshotFilter(0)
            )
        }

        /**
         * Lowercases only 'A' to 'Z' and leaves all other characters, non-ASCII letters included,
         * unchanged. When no uppercase ASCII letter occurs, the same instance is returned without
         * copying; otherwise the copy is converted starting at the first uppercase letter found.
         */
        @JvmStatic
        fun toLowerAscii(s: String): String {
            val length = s.length
            var i = 0
            while (i < length) {
                val c = s[i]
                if (c in 'A'..'Z') {
                    val arr = s.toCharArray()
                    var j = i
                    while (j < length) {
                        val c2 = arr[j]
                        if (c2 in 'A'..'Z') {
                            // Flipping bit 0x20 turns an uppercase ASCII letter into its lowercase
                            // form, for example 'G' (71) into 'g' (103).
                            arr[j] = (c2.code xor 0x20).toChar()
                        }
                        j++
                    }
                    return String(arr)
                }
                i++
            }
            return s
        }

        /**
         * Mirror of toLowerAscii for 'a' to 'z'; returns s itself when it holds no lowercase ASCII
         * letter.
         */
        @JvmStatic
        fun toUpperAscii(s: String): String {
            val length = s.length
            var i = 0
            while (i < length) {
                val c = s[i]
                if (c in 'a'..'z') {
                    val arr = s.toCharArray()
                    var j = i
                    while (j < length) {
                        val c2 = arr[j]
                        if (c2 in 'a'..'z') {
                            // The same 0x20 flip, here clearing the bit: 'g' (103) becomes 'G'
                            // (71).
                            arr[j] = (c2.code xor 0x20).toChar()
                        }
                        j++
                    }
                    return String(arr)
                }
                i++
            }
            return s
        }

        @JvmStatic
        fun applyCompositeModifierEnabled(
            modifier: UiModifier,
            state: ScrollState
        ): UiModifier {
            // Passes true where applyCompositeModifier passes false; the chaining is otherwise the
            // same.
            return Modifiers.chain(
                modifier,
                androidx.compose.foundation.e_2(state, true)
            )
        }
    }
}
