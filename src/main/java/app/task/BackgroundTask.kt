/*
 * Packs many unrelated background jobs into one Runnable. The integer kind picks a branch in run,
 * and the untyped slots owner, payload and extra carry that branch's arguments, each cast back to
 * the type the branch expects. A task must be built with objects that match its kind, or the casts
 * in run throw. Branches cover billing calls, measurement events and properties, app instance id
 * lookup, HTTP requests, image saving, report sending with a backoff sleep, and replies over
 * method channels. The kind 16 fetch hands each result to notifyResponse, which queues it on the
 * fetcher's scheduler.
 */
package app.task

import android.app.Service
import android.app.job.JobParameters
import android.media.Image
import android.os.BaseBundle
import android.os.Handler
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import billing.BillingConnection
import billing.BillingLogger
import billing.BillingResults
import billing.ConsumeListener
import billing.QueryListener
import billing.QueryParams
import billing.RequestListener
import billingparams.ConsumeRequest
import bridge.MethodBridge
import app.async.CallbackTask
import io.flutter.plugin.common.MethodCall
import camera.CaptureSession
import preconditions.Checks
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.google.android.gms.internal.measurement.K_2
import com.google.android.gms.internal.measurement.P_2
import com.google.android.gms.internal.measurement.R0_2
import com.google.android.gms.internal.measurement.V_2
import com.google.android.gms.internal.measurement.c_2
import com.google.android.gms.internal.measurement.w_2
import com.google.android.gms.internal.play_billing.AppHelpers
import crashreport.CrashReport
import dispatch.DispatchTask
import encrypt.EncryptUtils
import ffmpegcallback.LogHandler
import ffmpegcallback.StatisticsHandler
import gallery.GallerySaver
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import jobs.JobHolder
import kotlin.math.min
import kotlin.math.pow
import measurement.AppInfo
import measurement.ConditionalProperty
import measurement.ConsentType
import measurement.EventConverter
import measurement.EventNames
import measurement.EventServiceStub
import measurement.ExecutorService
import measurement.JobServiceCallback
import measurement.MeasurementContext
import measurement.MeasurementCore
import measurement.MeasurementEvent
import measurement.MeasurementLog
import measurement.MeasurementServiceClient
import measurement.NetworkFetcher
import measurement.UserProperty
import messages.Message
import org.json.JSONObject
import requests.RequestParams
import io.flutter.plugin.common.MethodChannel
import sending.ReportQueue
import store.SharedStore
import store.StoreUpdate
import app.report.ReportCallback

/**
 * Runnable whose work is selected by [kind]; [owner], [payload] and [extra] hold the arguments of that work.
 */
class BackgroundTask: Runnable {
    /**
     * Selects the branch in run. Values 0 to 18 have their own cases, and any other value falls
     * through to the job-completion branch.
     */
    val kind: Int
    /**
     * Usually the object the work acts on or replies through, such as a handler, listener, event
     * service or fetcher. Its type depends entirely on kind.
     */
    var owner: Any? = null
    var payload: Any? = null
    var extra: Any? = null
    /**
     * Leaves all three slots null. Every branch of run reads at least one slot, so the slots must
     * be assigned before a task built this way runs.
     */
    constructor(kind:Int){
        this.kind = kind
    }

    /**
     * Stores each argument in the slot of the same name.
     */
    constructor(owner: Any?, payload: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.owner   = owner
        this.payload = payload
        this.extra   = extra
    }

    // Same slots as above, but the arguments are stored in a rotated order.
    constructor(owner: Any?, payload: Any?, extra: Any?, kind: Int, test: Boolean) {
        this.kind    = kind
        this.owner   = extra
        this.payload = owner
        this.extra   = payload
    }

    /**
     * Builds a kind 16 fetch task with the fetcher in owner, the URL in payload and the bridge in
     * extra. appId is only passed to Checks.checkNotEmpty and is not kept.
     */
    constructor(fetcher: NetworkFetcher, appId: String, url: URL, bridge: MethodBridge) {
        this.kind = 16
        this.owner = fetcher
        Checks.checkNotEmpty(appId)
        this.payload = url
        this.extra = bridge
    }

    /**
     * Called on each exit of the try block in the kind 16 branch. It packs the code, exception,
     * body and headers into a type 1 Message whose source is this task, then submits that message
     * to the fetcher's scheduler. The result is therefore handled on that executor, not on the
     * fetching thread. owner must be a NetworkFetcher.
     */
    fun notifyResponse(responseCode: Int, exception: IOException?, body: ByteArray?, headerFields: Map<String, List<String>>?) {
        val executorService: ExecutorService = (this.owner as NetworkFetcher).scheduler()
        val message = Message(1)
        message.source = this
        message.responseCode = responseCode
        message.exception = exception
        message.body = body
        message.headerFields = headerFields
        executorService.submit(message)
    }

    /**
     * Runs kind 18, using owner as the client, payload as the AppInfo and extra as the receiver.
     * It clears the stored id when analytics storage consent is denied, only logs when no service
     * is bound, and otherwise asks the service for the id.
     */
    private fun fetchInstanceId() {
        val appInfo: AppInfo = this.payload as AppInfo
        val receiver: V_2 = this.extra as V_2
        var appInstanceId:String? = null
        val client: MeasurementServiceClient = this.owner as MeasurementServiceClient
        try {
            if (!client.persistedState().consent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                client.log().info.log("Analytics storage consent denied; will not get app instance id")
                client.identity().setAppInstanceId(null)
                client.persistedState().appInstanceId.set(null)
            } else {
                val service = client.service
                if (service == null) {
                    client.log().error.log("Failed to get app instance id")
                } else {
                    appInstanceId = service.getAppInstanceId(appInfo)
                    // A null id from the service leaves the stored identity and persisted id as
                    // they were, rather than clearing them.
                    if (appInstanceId != null) {
                        client.identity().setAppInstanceId(appInstanceId)
                        client.persistedState().appInstanceId.set(appInstanceId)
                    }
                    client.markServiceUsed()
                }
            }
        } catch (e: RemoteException) {
            client.log().error.logValue(e, "Failed to get app instance id")
        } finally {
            // The receiver is always called, with null after a consent denial, a missing service,
            // a null reply or a RemoteException. Other exceptions still propagate, but only after
            // this delivery.
            client.callbacks().deliverAppInstanceId(appInstanceId, receiver)
        }
    }

    override fun run() {
        when (this.kind) {
            // Any Exception from call is swallowed and leaves result null. The callback therefore
            // always gets a posted DispatchTask, and null stands for both a failure and a real
            // null result.
            0 -> {
                var result:Any? = null
                try {
                    result = (this.payload as BackgroundCall).call()
                }catch (ignored:Exception){

                }
                val callback = this.extra as BackgroundCallback
                (this.owner as Handler).post(DispatchTask(9, callback, result))
            }
            1 -> {
                // Holding SharedStore.lock makes concurrent kind 1 tasks apply their updates one
                // at a time. The channel is answered only after the update returns, so an
                // exception from update leaves the result unanswered.
                synchronized(SharedStore.lock){
                    SharedStore.update(this.owner as SharedStore, this.payload as StoreUpdate)
                }
                (this.extra as MethodChannel.Result).success(null)
            }
            // POSTs the JSON body in extra, after encrypting it through EncryptUtils with the tag
            // in owner. The endpoint comes from the system property app.task.conversionUrl and
            // falls back to a built-in address when that property is unset.
            2 -> {
                val eventName = this.payload as String
                val jsonBody   = this.extra as JSONObject
                val tag = this.owner as String
                var inputStream:InputStream? = null
                var outputStream:OutputStream? = null
                var connection:HttpURLConnection? = null
                try{
                    val put = System.getProperty("app.task.conversionUrl", "https://analytics.oceanengine.com/sdk/app/")
                    connection  = URL(put).openConnection() as HttpURLConnection
                    connection.requestMethod = "POST"
                    connection.doInput       = true
                    // Both the connect and read timeouts are 5000 ms.
                    connection.connectTimeout= 1000 * 5
                    connection.readTimeout   = 1000 * 5
                    connection.useCaches     = false
                    connection.setRequestProperty("enable-encrypt", "1")
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.doOutput = true
                    connection.connect()
                    connection.outputStream.also {
                        outputStream = it
                        val byteBuffer = EncryptUtils.doInClient(tag, jsonBody).toString().toByteArray()
                        it.write(byteBuffer)
                        it.close()
                    }
                    connection.inputStream.also {
                        inputStream = it
                        val resBody = String(AppHelpers.readFully(it))
                        // The reply is parsed as JSON, so a non-JSON reply throws here and ends in
                        // the catch block below.
                        JSONObject(resBody)
                        it.close()
                    }
                    val responseCode = connection.responseCode
                    connection.getHeaderField("X-Tt-Logid")
                    val responseMessage = "post: response: $responseCode\t${connection.getHeaderField("X-Tt-Logid")}"
                }catch (e:Exception) {
                    if (connection != null) {
                        try {
                            connection.getHeaderField("X-Tt-Logid")
                        }catch (ignored:Exception){

                        }
                    }
                }finally {
                    connection?.disconnect()
                    outputStream?.close()
                    inputStream?.close()
                }
            }
            // Writes the captured image to the file in extra. The capture session is taken from
            // the payload of the MethodBridge in owner.
            3 -> {
                val file: File = this.extra as File
                val capture = (this.owner as MethodBridge).payload as CaptureSession
                val image: Image = this.payload as Image
                // Only plane 0 is written: the bytes from its buffer's current position to its
                // limit are copied into memory before the file is opened.
                val byteBuffer = image.planes[0].buffer
                val buffer = ByteArray(byteBuffer.remaining())
                byteBuffer.get(buffer)
                var outputStream: FileOutputStream? = null
                try {
                    outputStream = FileOutputStream(file)
                    outputStream.write(buffer)
                    val absolutePath = file.absolutePath
                    // On success, the file's absolute path is posted to the capture result through
                    // the session's messenger handler.
                    capture.messenger.handler.post(CallbackTask(6, capture.result, absolutePath))
                } catch (e: IOException) {
                    capture.messenger.sendError(capture.result, "IOError", "Failed saving image")
                } finally {
                    // The image is closed on both success and failure, after its bytes have
                    // already been copied out.
                    image.close()
                    if (outputStream != null) {
                        try {
                            outputStream.close()
                        } catch (e: IOException) {
                            // A close failure sends an error with code cameraAccess, which can
                            // follow a success already posted for the same result.
                            capture.messenger.sendError(capture.result, "cameraAccess", e.message)
                        }
                    }
                }
            }
            // Sends the report, resets the tracker counter, then sleeps to throttle whatever runs
            // next on this thread. For example, ratePerMinute 10 gives a base of 6000 ms. With
            // backoffBase 2 and retryExponent 3 that becomes 8 * 6000 = 48000 ms, logged as "48.00
            // s". Any result is capped at 3600000 ms.
            4 -> {
                val reportQueue  = this.owner as ReportQueue
                val report = this.payload as CrashReport
                val completion = this.extra as ReportCallback

                reportQueue.sendReport(report, completion)
                reportQueue.tracker.counter.set(0)
                // This per-report interval becomes the multiplier in the chain below. A zero rate
                // makes it infinite, which the cap reduces to 3600000 ms as long as the power is
                // positive.
                var delayForRetry: Double = 60000.0 / reportQueue.ratePerMinute
                delayForRetry = reportQueue.retryExponent()
                    .let { reportQueue.backoffBase.pow(it) }
                    .times(delayForRetry)
                    .let { min(3600000.0, it) }
                val retryMessage = "Delay for: ${String.format(Locale.US, "%.2f", delayForRetry / 1000.0)} s for report: ${report.reportId}"
                // The delay is logged only when debug logging is enabled for this tag.
                if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                    Log.d("FirebaseCrashlytics", retryMessage, null)
                }
                try {
                    // toLong drops fractional milliseconds. An interrupt ends the wait early
                    // without being reported.
                    Thread.sleep(delayForRetry.toLong())
                }catch (ignored:InterruptedException){

                }
            }
            // Reports a timeout for a consume request. TIMEOUT_RESULT is logged with the numbers
            // 24 and 4 as given, then the listener receives that result together with the
            // request's token.
            5 -> {
                val result = BillingResults.TIMEOUT_RESULT
                val logger = (this.payload as BillingLogger)
                logger.log(24,4,result)
                val token = (this.owner as ConsumeRequest).token
                (this.extra as ConsumeListener).onConsumed(result, token)
            }
            // Kinds 6, 7 and 8 share one layout: payload holds the connection, extra the params or
            // request, and owner the listener.
            6 -> {
                val billingConnection: BillingConnection = this.payload as BillingConnection
                BillingConnection.runQuery(billingConnection, this.extra as QueryParams, this.owner as QueryListener)
            }
            7 -> {
                val billingConnection: BillingConnection = this.payload as BillingConnection
                BillingConnection.runConsume(billingConnection, this.extra as ConsumeRequest, this.owner as ConsumeListener)
            }
            8 -> {
                val billingConnection: BillingConnection = this.payload as BillingConnection
                BillingConnection.runRequest(billingConnection, this.extra as RequestParams, this.owner as RequestListener)
            }
            // The toAlbum argument must be a non-null Boolean. A missing or non-boolean value
            // makes this cast throw, and the channel result is never answered.
            9 -> {
                val bool = (this.extra as MethodCall).argument<Any>("toAlbum") as Boolean
                (this.payload as MethodChannel.Result).success((this.owner as GallerySaver).save(bool))
            }
            // Kinds 10 and 11 pass the handler in payload to FFmpegKitConfig, then reply null
            // through the bridge in extra, using the channel result in owner.
            10 -> {
                com.arthenica.ffmpegkit.FFmpegKitConfig.e(this.payload as LogHandler)
                (this.extra as MethodBridge).reply(this.owner as MethodChannel.Result,null)
            }
            11 -> {
                com.arthenica.ffmpegkit.FFmpegKitConfig.f(this.payload as StatisticsHandler)
                (this.extra as MethodBridge).reply(this.owner as MethodChannel.Result,null)
            }
            // ensureReady runs before any change. A property whose value is null is removed, and
            // any other value is set.
            12 -> {
                val eventService = (this.owner as EventServiceStub)
                eventService.core.ensureReady()
                val property = this.payload as ConditionalProperty
                val value = property.property.value()
                val appInfo = this.extra as AppInfo
                if(value == null){
                    eventService.core.removeConditionalProperty(property, appInfo)
                }else{
                    eventService.core.setConditionalProperty(property, appInfo)
                }
            }
            // The app name used for logging is the String in extra.
            13 -> {
                (this.owner as EventServiceStub).core.ensureReady()
                (this.owner as EventServiceStub).core.logEventForApp(this.payload as MeasurementEvent,this.extra as String)
            }
            // A _cmp event is renamed to _cmpx when its params are non-empty and its _cis value is
            // "referrer broadcast" or "referrer API". The renamed event keeps the same params,
            // origin and timestamp and is then handled like any other event.
            14 -> {
                val eventService = this.owner as EventServiceStub
                var event  = this.payload as MeasurementEvent
                val isCmpEvent  = "_cmp" == event.name
                val core  = eventService.core
                if (isCmpEvent) {
                    val rawEventParams = event.params
                    if (rawEventParams != null) {
                        val bundle: BaseBundle = rawEventParams.bundle
                        if (bundle.size() != 0) {
                            val cisString: String? = bundle.getString("_cis")
                            if ("referrer broadcast" == cisString || "referrer API" == cisString) {
                                core.log().verbose.logValue(event.toString(), "Event has been filtered ")
                                val origin  = event.origin
                                val timestamp    = event.timestamp
                                event = MeasurementEvent("_cmpx",event.params,origin,timestamp)
                            }
                        }
                    }
                }
                val eventName = event.name
                val configStore = core.configStore
                val converter    = core.converter
                MeasurementCore.checkInitialized(configStore)
                val appInfo = this.extra as AppInfo
                val packageName = appInfo.packageName
                // Events of apps with an EES config go through the EES interpreter first.
                if (!TextUtils.isEmpty(packageName)){
                    // A config counts only when its p() value is non-zero. Otherwise, or when the
                    // package name is empty, the event goes to the single dispatch at the end.
                    val eesConfig = configStore.eesConfigs.get(packageName) as R0_2?
                    if(eesConfig != null  && (eesConfig.p() != 0)){
                        core.log().debug.logValue(packageName,"EES config found for")
                        val store = core.configStore
                        MeasurementCore.checkInitialized(store)
                        var interpreter:w_2? = null
                        if (!TextUtils.isEmpty(packageName)) {
                            interpreter = store.interpreters.lookup(packageName) as w_2?
                        }
                        // When no object is registered for the package, the event is dispatched as
                        // received and nothing else happens.
                        if(interpreter == null){
                            core.log().debug.logValue(packageName,"EES not loaded for")
                            eventService.dispatchEvent(event,appInfo)
                            return
                        }
                        var eventApplied = false
                        try{
                            MeasurementCore.checkInitialized(converter)
                            // Params are converted to a map and the name is mapped through the
                            // EventNames tables, keeping the original name when no mapping exists.
                            // A K_2 thrown here leaves eventApplied false, so the unmapped event
                            // is dispatched.
                            val params = EventConverter.bundleToMap(
                                true, event.params
                                    .toBundle()
                            )
                            val mappedName = EventNames.mapName(eventName, EventNames.SOURCE_NAMES, EventNames.TARGET_NAMES)
                            val name = if (mappedName != null) mappedName else eventName
                            val completeEvent = c_2(name, event.timestamp, params)
                            eventApplied = interpreter.b(completeEvent)
                        }catch (e:K_2){
                            core.log().error.logValues("EES error. appId, eventName", appInfo.appId, eventName)
                        }
                        if(!eventApplied){
                            core.log().debug.logValue(eventName,"EES was not applied to event")
                            eventService.dispatchEvent(event,appInfo)
                            return
                        }
                        // If the current entry of interpreter.c equals the original, the event is
                        // dispatched as received, including any _cmpx rename. Otherwise the
                        // current entry is converted and dispatched instead.
                        val processedEvents = interpreter.c
                        val eventUnchanged = (processedEvents.current as c_2) == (processedEvents.original as c_2)
                        val editState = interpreter.c
                        if(!eventUnchanged) {
                            core.log().debug.logValue(eventName, "EES edited event")
                            MeasurementCore.checkInitialized(converter)
                            eventService.dispatchEvent(EventConverter.toMeasurementEvent(editState.current as c_2), appInfo)
                        }else{
                            eventService.dispatchEvent(event,appInfo)
                        }
                        // Each created event is converted and dispatched on its own, after the
                        // main event.
                        if(!(interpreter.c.createdEvents as ArrayList<*>).isEmpty()){
                            for( create in editState.createdEvents as ArrayList<c_2>){
                                core.log().debug.logValue(create.a,"EES logging created event")
                                MeasurementCore.checkInitialized(converter)
                                eventService.dispatchEvent(EventConverter.toMeasurementEvent(create),appInfo)
                            }
                        }
                        // Returning here skips the final dispatch, so the event is not sent twice.
                        return
                    }
                }
                eventService.dispatchEvent(event,appInfo)
            }
            15 -> {
                val eventService = this.owner as EventServiceStub
                eventService.core.ensureReady()
                val property = this.payload as UserProperty
                val value   = property.value()
                val appInfo = this.extra as AppInfo
                if (value == null) {
                    eventService.core.removeUserProperty(property.name, appInfo)
                } else {
                    eventService.core.setUserProperty(property, appInfo)
                }
            }
            // Must run on the scheduler's worker thread, which checkOnWorkerThread enforces. No
            // request method is set, so HttpURLConnection uses its default of GET.
            16 -> {
                val fetcher = this.owner as NetworkFetcher
                val gRes = fetcher.context as MeasurementContext
                val byte = gRes.scheduler
                MeasurementContext.ensureInitialized(byte)
                byte.checkOnWorkerThread()
                var connection: HttpURLConnection? = null
                var responseCode    = 0
                var headerFields: Map<String, List<String>>? = null
                var body: ByteArray?   = null
                try {
                    val newURL = this.payload as URL
                    // The empty block only acquires and then releases the monitor of P_2's class
                    // before the connection is opened.
                    synchronized(P_2::class.java) {}
                    val uc = newURL.openConnection()
                    // A URL that does not yield an HTTP connection, such as a file: URL, raises an
                    // IOException and is reported like a network failure.
                    if (uc !is HttpURLConnection) throw IOException("Failed to obtain HTTP connection")
                    connection = uc
                    uc.defaultUseCaches = false
                    uc.connectTimeout   = 60 * 1000
                    uc.readTimeout      = 61 * 1000
                    // Redirects are not followed, so a 3xx status comes back as the response code.
                    uc.instanceFollowRedirects = false
                    uc.doInput          = true
                    // The code and headers are read before the body, so a failure while reading
                    // the body still reports them.
                    responseCode = uc.responseCode
                    headerFields = uc.headerFields
                    body         = NetworkFetcher.readBody(uc)
                } catch (e: IOException) {
                    connection?.disconnect()
                    // An IOException is reported with no body and ends the task normally. Any
                    // other Throwable is reported with neither exception nor body and is then
                    // rethrown.
                    this.notifyResponse(responseCode, e, null, headerFields)
                    return
                }catch (e:Throwable){
                    connection?.disconnect()
                    this.notifyResponse(responseCode, null, null, headerFields)
                    throw e
                }
                connection!!.disconnect()
                this.notifyResponse(responseCode, null, body, headerFields)
            }
            17 -> {
                // Synchronous variant of the id lookup: a caller waits on this reference, which
                // receives the id, or null after a consent denial. When no service is bound, the
                // reference keeps its earlier value.
                val atomicReference = this.payload as AtomicReference<String?>
                synchronized(atomicReference) {
                    try {
                        val client = (this.owner as MeasurementServiceClient)
                        if (!client.persistedState().consent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                            client.log().info.log("Analytics storage consent denied; will not get app instance id")
                            client.identity().setAppInstanceId(null)
                            client.persistedState().appInstanceId.set(null)
                            atomicReference.set(null)
                        } else {
                            val service = client.service
                            if (service == null) {
                                client.log().error.log("Failed to get app instance id")
                            } else {
                                val atomicReference: AtomicReference<String?> =
                                    this.payload as AtomicReference<String?>
                                atomicReference.set(service.getAppInstanceId(this.extra as AppInfo))
                                val appInstanceId = atomicReference.get()
                                if (appInstanceId != null) {
                                    client.identity().setAppInstanceId(appInstanceId)
                                    client.persistedState().appInstanceId.set(appInstanceId)
                                }
                                client.markServiceUsed()
                            }
                        }
                    } catch (e: RemoteException) {
                        (this.owner as MeasurementServiceClient).log().error.logValue(e, "Failed to get app instance id")
                    } finally {
                        (atomicReference as java.lang.Object).notify()
                    }
                }

            }
            18 -> {
                // Asynchronous variant: the id goes to the receiver in extra instead of a shared
                // reference.
                fetchInstanceId()
            }
            else -> {
                // Every kind without its own case ends a job. The service in the holder must
                // implement JobServiceCallback, and onJobDone receives the JobParameters in owner.
                val holder = this.payload as JobHolder
                (this.extra as MeasurementLog).debug.log("AppMeasurementJobService processed last upload request.")
                (holder.service as Service as JobServiceCallback).onJobDone(this.owner as JobParameters)
            }
        }
    }
}
