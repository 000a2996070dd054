/*
 * Tests IapSdkDetector, which reports the SDK classes it finds on the class path and notifies its
 * observers. The first case uses the detector as normally loaded. The second loads a separate copy
 * of the detector through Hiding, a class loader that refuses one package prefix, so detection
 * finds nothing. That copy's class differs from the test's IapSdkDetector, so it is reached only
 * by reflection.
 */
package com.bytedance.sdk.djx.proguard3.iapdetect

import com.bytedance.sdk.commonsdk.api.detector_api.IAPSdkEvent
import com.bytedance.sdk.commonsdk.api.detector_api.IAPSdkEvent.IAPSdk
import com.bytedance.sdk.commonsdk.api.detector_api.IIAPObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class IapSdkDetectorTest {

    /**
     * JUnit creates a new instance for each test, so this list starts empty in every case.
     */
    private val events = mutableListOf<IAPSdkEvent>()
    private val observer = IIAPObserver { events += it }

    @Test
    fun detectsTheWeChatSdkAndNotifiesEachObserver() {
        val detector = IapSdkDetector()
        detector.addObserver(observer)
        // Adding the same observer twice yields two events, so addObserver keeps duplicates.
        detector.addObserver(observer)
        // the WeChat open SDK is a dependency; Alipay's is not
        assertEquals(listOf(IAPSdk.IAP_SDK_WX), detector.detectSdks())
        assertEquals(2, events.size)
        assertEquals(2001, events[0].code)
        assertEquals(mapOf("sdk_list" to listOf(IAPSdk.IAP_SDK_WX)), events[0].data)
    }

    /** Loads the detector's own classes afresh and finds no class whose name starts with [hidden]. */
    private class Hiding(private val hidden: String) : ClassLoader(IapSdkDetectorTest::class.java.classLoader) {
        /**
         * Holds the per-name lock, the same lock the inherited loadClass takes.
         */
        override fun loadClass(name: String, resolve: Boolean): Class<*> = synchronized(getClassLoadingLock(name)) {
            if (name.startsWith(hidden)) throw ClassNotFoundException(name)
            // Every other class comes from the parent, so IIAPObserver and the event types are the
            // test's own and the reflective call can accept observer.
            if (!name.startsWith(IapSdkDetector::class.java.name)) return super.loadClass(name, resolve)
            // findLoadedClass avoids defining the same name twice, which would throw. Defining the
            // bytes here makes this loader resolve the copy's references, so the hidden prefix
            // fails.
            findLoadedClass(name) ?: parent.getResourceAsStream(name.replace('.', '/') + ".class")!!
                .use { it.readBytes() }.let { defineClass(name, it, 0, it.size) }
        }
    }

    @Test
    fun nothingFoundNotifiesNoOne() {
        val cls = Hiding("com.tencent.mm.opensdk.").loadClass(IapSdkDetector::class.java.name)
        val detector = cls.getConstructor().newInstance()
        // getMethod is needed because cls is not the class the test was compiled against.
        cls.getMethod("addObserver", IIAPObserver::class.java).invoke(detector, observer)
        assertEquals(emptyList<IAPSdk>(), cls.getMethod("detectSdks").invoke(detector))
        assertTrue(events.isEmpty())
    }
}
