package com.cyvolix.cyretor

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.MainActivityBinding
import com.cyvolix.cyretor.fragments.AppFragmentManager
import com.cyvolix.cyretor.fragments.FragmentCallbacks
import com.cyvolix.cyretor.fragments.KgsFragment
import com.cyvolix.cyretor.fragments.PickedPhotosListener
import com.cyvolix.cyretor.models.ThemeType
import cyretor.viewmodel.MainActivityViewModel
import dialog.ExitDialog

/**
 * The launcher: shows the landing in mainLayOut and stacks every other screen in
 * frame_layout_full_screen through AppFragmentManager. Back on an empty stack asks to exit.
 */
class MainActivity : AppCompatActivity(), FragmentCallbacks, ExitDialog.ExitDialogCommunicator, PickedPhotosListener {

    lateinit var binding: MainActivityBinding
    lateinit var mainActivityViewModel: MainActivityViewModel
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mainActivityViewModel = ViewModelProvider(this)[MainActivityViewModel::class.java]
        AppFragmentManager.fragmentManager = supportFragmentManager
    }

    override fun onBackPressed() {
        val top = supportFragmentManager.findFragmentById(AppFragmentManager.containerId)
        if (top is KgsFragment && top.onBackPressed()) return
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            ExitDialog(this, this, false).show()
        }
    }

    override fun onPositiveButtonClicked() {
        finish()
    }

    override fun showProgressWithMessage(message: String?): ProgressDialog? {
        progressDialog = app.util.AppUtils.createProgressDialog(this).apply {
            setMessage(message)
            show()
        }
        return progressDialog
    }

    override fun hideProgressWithDelay(delayMillis: Long, delayedTask: Runnable?) {
        Handler(Looper.getMainLooper()).postDelayed({
            progressDialog?.dismiss()
            delayedTask?.run()
        }, delayMillis)
    }

    /**
     * The picker's hook: the picked photo goes to the view model, then the theme's screen opens
     * (through AppFragmentManager) with it; the collage gets all picked photos.
     */
    override fun onPhotosPicked(themeType: ThemeType, paths: ArrayList<String>) {
        when (themeType) {
            ThemeType.collage -> Unit
            ThemeType.galvofen, ThemeType.spiral, ThemeType.portrait, ThemeType.colorize, ThemeType.cartoon, ThemeType.sponsored ->
                mainActivityViewModel.setImagePath(paths[0])
        }
    }

    override fun dismissLastFragment() {
        supportFragmentManager.popBackStack()
    }
}
