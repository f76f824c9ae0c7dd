package com.cyvolix.cyretor

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import ads.RemoteConfig
import app.download.GalvoFenRepository
import app.editor.ProStatus
import app.galvofen.editing.EditingFragment
import app.ui.binding.MainActivityBinding
import billing2.PlayBillingService
import billing3.BillingRepository
import com.cyvolix.cyretor.collage.CollageMainActivity
import com.cyvolix.cyretor.fragments.AppFragmentManager
import com.cyvolix.cyretor.fragments.CartoonGeneratingFragment
import com.cyvolix.cyretor.fragments.FragmentCallbacks
import com.cyvolix.cyretor.fragments.ImageColorizerFragment
import com.cyvolix.cyretor.fragments.KgsFragment
import com.cyvolix.cyretor.fragments.LandingFragment
import com.cyvolix.cyretor.fragments.PickedPhotosListener
import com.cyvolix.cyretor.fragments.PortraitFragment
import com.cyvolix.cyretor.fragments.SavingAndShareFragment
import com.cyvolix.cyretor.fragments.SpiralFragment
import com.cyvolix.cyretor.fragments.SubscriptionPageFragment
import com.cyvolix.cyretor.models.ThemeType
import cyretor.viewmodel.MainActivityViewModel
import dialog.ExitDialog
import kotlinx.coroutines.launch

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
        // Every pro lock reads the products billing reports as owned; none until Play answers.
        val billingRepository = BillingRepository(PlayBillingService(applicationContext, lifecycleScope), lifecycleScope)
        lifecycle.addObserver(billingRepository.billingLifecycle)
        val proStatus = ViewModelProvider(this)[ProStatus::class.java]
        lifecycleScope.launch { billingRepository.getSkuList().collect { proStatus.setOwnedSkus(it) } }
        // The ad switches are applied to AppConfig once the values are fetched; then each feature's
        // database is refreshed against its remote date, before its screen lists the effects.
        RemoteConfig.fetchRemoteConfig { GalvoFenRepository.FeatureType.values().forEach(mainActivityViewModel::selectImage) }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.mainLayOut, LandingFragment()).commit()
        }
    }

    override fun onBackPressed() {
        // With no screen stacked, the landing is asked (it closes an open story).
        val top = supportFragmentManager.findFragmentById(AppFragmentManager.containerId)
            ?: supportFragmentManager.findFragmentById(R.id.mainLayOut)
        if (top is KgsFragment && top.onBackPressed()) return
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            ExitDialog(this, this, ViewModelProvider(this)[ProStatus::class.java].isPro()).show()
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
            ThemeType.collage -> CollageMainActivity.start(this, paths)
            // The colour-pop editor hands the path to the view model itself.
            ThemeType.galvofen -> AppFragmentManager.addFragmentToBackStack(EditingFragment.newInstance(paths[0]))
            ThemeType.portrait -> {
                mainActivityViewModel.setImagePath(paths[0])
                AppFragmentManager.addFragmentToBackStack(PortraitFragment())
            }
            ThemeType.spiral -> {
                mainActivityViewModel.setImagePath(paths[0])
                AppFragmentManager.addFragmentToBackStack(SpiralFragment.newInstance())
            }
            ThemeType.sponsored ->
                mainActivityViewModel.setImagePath(paths[0])
            ThemeType.cartoon -> {
                mainActivityViewModel.setImagePath(paths[0])
                AppFragmentManager.addFragmentToBackStack(CartoonGeneratingFragment.newInstance(-1))
            }
            ThemeType.colorize -> {
                mainActivityViewModel.setImagePath(paths[0])
                AppFragmentManager.addFragmentToBackStack(ImageColorizerFragment())
            }
        }
    }

    /**
     * The collage's result: the saved collage opens the share page, a locked pattern left without
     * a reward the subscription page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CollageMainActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            val collage = BitmapFactory.decodeFile(data!!.getStringExtra(CollageMainActivity.EXTRA_OUTPUT_PATH))
            AppFragmentManager.addFragmentToBackStack(SavingAndShareFragment.newInstance(collage))
        } else if (requestCode == CollageMainActivity.REQUEST_CODE && resultCode == CollageMainActivity.RESULT_SUBSCRIPTION) {
            AppFragmentManager.addFragmentToBackStack(SubscriptionPageFragment.newInstance())
        }
    }

    override fun dismissLastFragment() {
        supportFragmentManager.popBackStack()
    }
}
