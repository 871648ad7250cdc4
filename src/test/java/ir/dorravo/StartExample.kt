package ir.dorravo

import android.app.Activity
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.stubs.SdkServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The SDK in an app, under Robolectric; README's start command runs it. It starts the server
 * stand-in and the SDK, opens and leaves an activity, makes a few public calls and prints what the
 * server received.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    class ExampleActivity : Activity()

    @Test
    fun run() {
        val server = SdkServer().start()
        TestHost.start(mapOf("metrix_appId" to "example-app", "metrix_trackerToken" to "tracker-42", "metrix_storeName" to "example-store"))
        Robolectric.buildActivity(ExampleActivity::class.java).setup().pause()
        Metrix.newEvent("first_purchase", mapOf("item" to "book"))
        Metrix.newRevenue("purchase", 150_000.0, RevenueCurrency.IRR, "order-1")
        Metrix.setPushToken("push-token-1")
        TestHost.awaitUntil(20_000) { server.events().size >= 4 && Metrix.getUserId().isNotEmpty() }
        server.requests.forEach { println("${it.method} ${it.path}  X-Application-Id: ${it.getHeader("X-Application-Id")}") }
        server.parcels.forEach { parcel ->
            println("Parcel stamps: ${parcel["metaData"]}")
            (parcel["events"] as List<*>).forEach { println("  event: $it") }
        }
        println("getUserId() = ${Metrix.getUserId()}")
        println("getSessionNum() = ${Metrix.getSessionNum()}")
        println("getSessionId() = ${Metrix.getSessionId()}")
        server.stop()
    }
}
