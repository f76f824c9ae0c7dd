package com.lantanor.kgspickerCollage.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.camera.viewmodel.CameraViewModel
import collage.picker.PickerLauncher
import com.cyvolix.cyretor.R

/**
 * The picker's camera: the capture screen, then its preview. The photo kept with "Use" goes back
 * to the open picker.
 */
class Picker2Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.navigation.picker_camera)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, host)
                .setPrimaryNavigationFragment(host)
                .commit()
        }
        ViewModelProvider(this).get(CameraViewModel::class.java).selectedPaths.observe(this) { paths ->
            PickerLauncher.sendPathToPicker(paths[0])
            finish()
        }
    }
}
