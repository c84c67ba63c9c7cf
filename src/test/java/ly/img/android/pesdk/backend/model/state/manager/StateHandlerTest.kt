/*
 * Tests a StateHandler: it delivers a LoadSettings source change to a registered listener on the
 * synchronous, main-thread and worker paths, it carries a parcelled SettingsList's product and
 * values, and it reports no feature as licensed. The event test puts a hand-written accessor for
 * SourceListener into `$EventAccessorMap` first, so the accessor is in place when the listener is
 * registered. Robolectric's main looper must be idled before the main-thread call runs, while the
 * worker call is awaited through a latch.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.net.Uri
import android.os.Looper
import android.os.Parcel
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.events.`$EventAccessorMap`
import ly.img.android.pesdk.backend.model.state.LoadSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An object that hears the source change of LoadSettings on each path. */
class SourceListener {
    /**
     * Tags arrive in call order: "init", "synchrony" and "main". The worker path adds no tag and
     * counts down onWorker instead.
     */
    val heard = ArrayList<String>()
    val onWorker = CountDownLatch(1)
}

/**
 * Lists the single event LoadSettings.SOURCE under the synchronous, main-thread and worker kinds,
 * so one source change is expected to reach a listener three times, once through each
 * `$callEvent_` method.
 */
class `$SourceListener_EventAccessor` : `$EventSet`() {
    override fun add(t: Any) {
        super.add(t)
        // initStates comes from `$EventSet`. A listener added after the event has been raised
        // records "init" here, and the test expects exactly this for a late registration.
        if (initStates.contains("LoadSettings.SOURCE")) (t as SourceListener).heard.add("init")
    }

    override fun getSynchronyEventNames() = arrayOf("LoadSettings.SOURCE")
    override fun getMainThreadEventNames() = arrayOf("LoadSettings.SOURCE")
    override fun getWorkerThreadEventNames() = arrayOf("LoadSettings.SOURCE")

    fun `$callEvent_LoadSettings_SOURCE`(listener: Any, immediate: Boolean) {
        (listener as SourceListener).heard.add("synchrony")
    }

    fun `$callEvent_LoadSettings_SOURCE_MAIN_THREAD`(listener: Any, immediate: Boolean) {
        assertSame(Looper.getMainLooper(), Looper.myLooper())
        (listener as SourceListener).heard.add("main")
    }

    fun `$callEvent_LoadSettings_SOURCE_WORKER_THREAD`(listener: Any, immediate: Boolean) {
        // If this check fails, it throws on the worker thread and the latch is never counted down,
        // so the test's five-second await returns false and the test fails there.
        assertNotSame(Looper.getMainLooper().thread, Thread.currentThread())
        (listener as SourceListener).onWorker.countDown()
    }
}

@RunWith(RobolectricTestRunner::class)
class StateHandlerTest {

    @Test
    fun anEventOfABoundModelReachesARegisteredObjectOnEachPath() {
        `$EventAccessorMap`.classAccessorsMap[SourceListener::class.java] = `$SourceListener_EventAccessor`::class.java
        val handler = StateHandler(RuntimeEnvironment.getApplication(), SettingsList(IMGLYProduct.PESDK))
        val listener = SourceListener()
        handler.registerSettingsEventListener(listener)

        handler[LoadSettings::class].source = Uri.parse("file:///photo.jpg")
        // Runs the queued main-thread call. Only after this can the list hold both "synchrony" and
        // "main", in that order.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("synchrony", "main"), listener.heard)
        assertTrue(listener.onWorker.await(5, TimeUnit.SECONDS))

        // Registered after the event was raised, the object runs the accessor's initStates check.
        val late = SourceListener()
        handler.registerSettingsEventListener(late)
        assertEquals(listOf("init"), late.heard)
        // The same value again is no change and dispatches nothing.
        handler[LoadSettings::class].source = Uri.parse("file:///photo.jpg")
        // Uri.parse builds a new Uri that is equal to the stored one. The unchanged list shows
        // that a change is detected by equality, not identity.
        assertEquals(listOf("init"), late.heard)
    }

    @Test
    fun aParcelledSettingsListKeepsItsValuesAndProduct() {
        val list = SettingsList(IMGLYProduct.VESDK)
        list.getSettingsModel<LoadSettings>().source = Uri.parse("content://media/video/7")

        val parcel = Parcel.obtain()
        parcel.writeParcelable(list, 0)
        // The parcel is rewound to the start before reading. Otherwise the read would begin after
        // the written data.
        parcel.setDataPosition(0)
        // The class loader lets the parcel load SettingsList when reading. `!!` fails the test if
        // nothing comes back.
        val read = parcel.readParcelable<SettingsList>(SettingsList::class.java.classLoader)!!
        parcel.recycle()

        assertEquals(IMGLYProduct.VESDK, read.getProduct())
        assertEquals(Uri.parse("content://media/video/7"), read.getSettingsModel<LoadSettings>().source)

        val handler = StateHandler(RuntimeEnvironment.getApplication(), read)
        assertEquals(Uri.parse("content://media/video/7"), handler[LoadSettings::class].source)
        // A dump built from the handler's state is expected to keep the value read from the
        // parcel.
        val dump = handler.createSettingsListDump()
        assertEquals(Uri.parse("content://media/video/7"), dump.getSettingsModel(LoadSettings::class.java).source)
    }

    @Test
    fun noFeatureIsLicensed() {
        val handler = StateHandler(RuntimeEnvironment.getApplication(), SettingsList(IMGLYProduct.PESDK))
        // Each constant of Feature is checked against a handler for the PESDK product.
        Feature.values().forEach { assertFalse(handler.hasFeature(it)) }
        assertFalse(IMGLYProduct.VESDK.hasFeature(Feature.COMPOSITION))
    }
}
