/*
 * Single lazily made sensor listener; stop unregisters it from the sensor manager of the app
 * context, and its sensor callbacks do nothing.
 */
package ly.img.android.pesdk.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import ly.img.android.IMGLY

/**
 * Follows the device's orientation through its sensors while the editor is in the foreground.
 */
class OrientationSensor private constructor() : SensorEventListener {

    fun stop() {
        (IMGLY.getAppContext().getSystemService(Context.SENSOR_SERVICE) as? SensorManager)?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {}

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        /**
         * Made on the first getInstance call and shared from then on.
         */
        private val sensor by lazy { OrientationSensor() }

        @JvmStatic
        fun getInstance() = sensor
    }
}
