package com.cyvolix.cyretor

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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun everyBuiltBindingInflatesAndBindsItsLayout() {
        val bindings = listOf("app/ui/binding", "views", "databinding").flatMap { dir ->
            File("target/classes/$dir").listFiles { f -> f.name.endsWith("Binding.class") }.orEmpty()
                .map { dir.replace('/', '.') + "." + it.name.removeSuffix(".class") }
        }
        assertTrue(bindings.size > 30)
        for (name in bindings) {
            val inflate = Class.forName(name).getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            val binding = inflate.invoke(null, LayoutInflater.from(context), FrameLayout(context), false)
            assertNotNull(name, binding.javaClass.getMethod("getRoot").invoke(binding))
        }
    }

    @Test
    fun numericIdsInTheCodeNameTheirResources() {
        val resources = context.resources
        assertEquals("nothing", resources.getResourceEntryName(TransitionIds.animEnter))
        assertEquals("picker_slide_in_left", resources.getResourceEntryName(TransitionIds.animExit))
        assertEquals(resources.getString(R.string.app_name), resources.getString(StringIds.appNameString))
        assertEquals("AlertDialog", resources.getResourceEntryName(ThemeIds.dialogTheme))
    }
}
