/*
 * Checks resource wiring without a device. Every generated view binding that has its own inflate
 * is inflated under the app theme, and ids that code holds as numbers are checked to name the
 * intended resources.
 */
package com.cyvolix.cyretor

import android.app.ActivityManager
import android.content.pm.ConfigurationInfo
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import collage.picker.StringIds
import collage.picker.ThemeIds
import collage.picker.TransitionIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    /**
     * The app theme is applied so that layouts resolving theme attributes can inflate.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun everyBuiltBindingInflatesAndBindsItsLayout() {
        // The filter layout's GPUImageView asks for OpenGL ES 2, as a device reports it.
        val activityManager = context.getSystemService(ActivityManager::class.java)
        shadowOf(activityManager).setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        // Binding classes are found by scanning compiled class files under target/classes,
        // relative to the working directory; a missing directory yields null, treated as empty.
        val bindings = listOf("app/ui/binding", "views", "databinding").flatMap { dir ->
            File("target/classes/$dir").listFiles { f -> f.name.endsWith("Binding.class") }.orEmpty()
                .map { dir.replace('/', '.') + "." + it.name.removeSuffix(".class") }
        }
        // Finding more than 30 shows the scan reached the compiled classes rather than passing
        // over an empty list.
        assertTrue(bindings.size > 30)
        // Bindings of included layouts have no inflate of their own: their parents bind them.
        for (name in bindings) {
            // The three-argument inflate is static, so it is invoked with a null receiver;
            // attachToParent false leaves the root unattached to the FrameLayout.
            val inflate = Class.forName(name).methods.firstOrNull { it.name == "inflate" && it.parameterCount == 3 } ?: continue
            val binding = inflate.invoke(null, LayoutInflater.from(context), FrameLayout(context), false)
            // A null root fails, with the binding's class name as the message.
            assertNotNull(name, binding.javaClass.getMethod("getRoot").invoke(binding))
        }
    }

    @Test
    fun numericIdsInTheCodeNameTheirResources() {
        val resources = context.resources
        // Each id held in code must resolve to the entry named here, and the string id must give
        // the same text as app_name.
        assertEquals("nothing", resources.getResourceEntryName(TransitionIds.animEnter))
        assertEquals("picker_slide_in_left", resources.getResourceEntryName(TransitionIds.animExit))
        assertEquals(resources.getString(R.string.app_name), resources.getString(StringIds.appNameString))
        assertEquals("AlertDialog", resources.getResourceEntryName(ThemeIds.dialogTheme))
    }
}
