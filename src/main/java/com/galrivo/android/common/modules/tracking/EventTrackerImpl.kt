/*
 * Buffers tracking events in a queue thread and sends them in batches as SQS messages.
 * Construction starts a background lookup of the queue URL by the configured queue name. Until
 * that URL is known, add only enqueues and asks for the lookup again; once it is known, add starts
 * the queue thread. Each batch is grouped by type key into a JSON body, tagged with the device id
 * and, when set, the visitor id, and then the thread pauses for the configured interval.
 */
package com.galrivo.android.common.modules.tracking

import com.amazonaws.services.sqs.AmazonSQSClient
import com.amazonaws.services.sqs.model.MessageAttributeValue
import com.amazonaws.services.sqs.model.SendMessageRequest
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.modules.internal.amazon.config.AmazonConfig
import com.galrivo.android.common.modules.settings.visitor.VisitorSettings
import com.galrivo.android.common.modules.tracking.EventTracker.Event
import com.galrivo.android.common.modules.threading.QueueThread
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.disposable.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class EventTrackerImpl(
    private val config: Config
) : EventTracker {

    private val deviceId: String = CommonFactory.instance.deviceUuid
    private val visitorSettings: VisitorSettings = CommonFactory.instance.visitorSettings
    private val amazonSQSClient: AmazonSQSClient = CommonFactory.instance.amazonSqsClient
    private val amazonConfig: AmazonConfig = CommonFactory.instance.amazonConfig
    private val objectMapper: ObjectMapper = CommonFactory.instance.jsonMapper

    /**
     * Stops lookups from overlapping: compareAndSet claims it, and it is cleared when the lookup
     * signals, so a later add can try again.
     */
    private var fetchInProgress = AtomicBoolean(false)
    private var fetchSqsQueueUrlSubscription: Disposable? = null

    /**
     * Null until a lookup succeeds; add uses it to choose between starting the queue thread and
     * retrying the lookup.
     */
    private var sqsQueueUrl: String? = null

    private val positionQueueThread = object : QueueThread<Event>(config.queueSize, config.batchMaxSize) {

        override fun processObjectsList(listOfObjects: List<Event>) {
            // No send happens while the URL is still null.
            sqsQueueUrl?.let { pushToSqs(it, listOfObjects) }
            // This pause follows every batch, sent or not; with the default of 10 seconds it
            // sleeps 10000 ms.
            Thread.sleep(config.sendingIntervalSeconds * 1000)
        }
    }

    init {
        fetchSqsQueueUrl()
    }

    override fun add(event: Event) {
        positionQueueThread.add(event)
        if (sqsQueueUrl != null) {
            positionQueueThread.start()
        } else {
            fetchSqsQueueUrl()
        }
    }

    internal fun fetchSqsQueueUrl() {
        // Only one caller at a time gets past this check, so an add made while a lookup is pending
        // triggers nothing more.
        if (sqsQueueUrl == null && fetchInProgress.compareAndSet(false, true)) {
            // Disposes any earlier subscription before it is replaced.
            fetchSqsQueueUrlSubscription?.dispose()
            fetchSqsQueueUrlSubscription = getQueueUrl()
                .doOnSubscribe { fetchInProgress.set(true) }
                .doOnEach { fetchInProgress.set(false) }
                .subscribe(onError = {

                }) {
                    // The URL is stored before start so that batches from then on can be pushed.
                    sqsQueueUrl = it
                    positionQueueThread.start()
                }

        }
    }

    internal fun pushToSqs(
        sqsQueueUrl: String,
        list: List<Event>
    ) {
        // An empty batch sends no message.
        if(list.isEmpty()) return

        try {
            val bodyAsString = buildMessageBody(list)

            val sendMessageRequest = SendMessageRequest()
                .withQueueUrl(sqsQueueUrl)
                .withMessageAttributes(buildMessageAttributes())
                .withMessageBody(bodyAsString)

            amazonSQSClient.sendMessage(sendMessageRequest)
        } catch (e: Exception) {
        }
    }

    private fun buildMessageAttributes(): Map<String, MessageAttributeValue> {
        val result = HashMap<String, MessageAttributeValue>()

        // The device id is attached to every message.
        result["device_id"] = MessageAttributeValue()
            .withDataType("String")
            .withStringValue(deviceId)

        // The visitor id is attached only when it has been set.
        if (visitorSettings.visitorId.isSet()) {
            val visitorId = visitorSettings.visitorId.getOrDefault("")
            result["visitor_id"] = MessageAttributeValue()
                .withDataType("String")
                .withStringValue(visitorId)
        }

        return result
    }

    fun buildMessageBody(events: List<Event>): String {
        return try {
            // For events (a, x), (b, y), (a, z), this gives {a: [x, z], b: [y]}, which serializes
            // as a JSON object of arrays.
            val groupedEvents = events.groupBy({ it.typeKey }, { it.eventObject })
            val s = objectMapper.writeValueAsString(groupedEvents)
            s
        } catch (e: JsonProcessingException) {
            ""
        }
    }

    private fun getQueueUrl(): Observable<String> {
        // The client call blocks, so the lookup is subscribed on the shared cached executor.
        return Observable.just<String> {
            val queueUrlResult = amazonSQSClient.getQueueUrl(amazonConfig.sqsQueueName)
            queueUrlResult.queueUrl
        }.subscribeOn(CommonFactory.instance.cachedExecutor)
    }

    /**
     * queueSize and batchMaxSize go to the queue thread's constructor; sendingIntervalSeconds sets
     * the pause after each batch.
     */
    data class Config(
        val queueSize: Int = 200,
        val batchMaxSize: Int = 100,
        val sendingIntervalSeconds: Long = 10L
    )
}
