package ir.dorravo.internal

import com.squareup.moshi.JsonClass
import ir.dorravo.storage.Time
import java.util.concurrent.TimeUnit

/**
 * The SDK's settings as the server gives them (read by SDKConfigJsonAdapter). The defaults hold
 * until a config is fetched.
 */
@JsonClass(generateAdapter = true)
data class SDKConfig(
    val maxPendingEventsForTypeSessionStart: Int = 500,
    val maxPendingEventsForTypeSessionStop: Int = 500,
    val maxPendingEventsForTypeCustom: Int = 1000,
    val maxPendingEventsForTypeRevenue: Int = 1000,
    val maxPendingEventsForTypeMetrixMessage: Int = 500,
    val maxParcelSize: Long = 100_000,
    val sdkEnabled: Boolean = true,
    val configUpdateInterval: Time = Time(1, TimeUnit.DAYS),
    val maxEventAttributesCount: Int = 50,
    val maxEventAttributesKeyValueLength: Int = 512,
    val sessionEndThreshold: Time = Time(30, TimeUnit.MINUTES),
    val sentryDSN: String = "https://dorravo@sdk-sentry.example/1",
    val eventsPostThrottleTime: Time = Time(1, TimeUnit.SECONDS),
    val eventsPostTriggerCount: Int = 100
)
