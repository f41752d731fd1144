package io.flutter

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChannelTest {
    @Test
    fun runs() {
        assertEquals("com.garvorix.fitness", (RuntimeEnvironment.getApplication() as Application).packageName)
    }
}
