/*
 * Shows a list of tutorial entries, each pairing a title, a description and a video with a
 * first-frame drawable, inside a recycler that plays media. onViewCreated fills three parallel
 * lists once, then callRecycler builds the adapter with a Glide request manager and hands the
 * media list to the recycler before setting the adapter. Playback is released when the view is
 * destroyed and resumed on each start after the first. The close button dismisses the fragment
 * through the activity callbacks.
 */
package com.cyvolix.cyretor.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.cyvolix.cyretor.R
import app.adapters.TutorialAdapter
import app.media.MediaItem
import app.ui.binding.FragmentTutorialBinding

class TutorialFragment:KgsFragment() {
    lateinit var binding: FragmentTutorialBinding
    lateinit var tutorialAdapter: TutorialAdapter
    /**
     * Parallel lists: index i of title, des and mediaSrc describe the same entry, so initData must
     * add to all three in the same order.
     */
    var title = mutableListOf<String>()
    var des = mutableListOf<String>()
    var mediaSrc = mutableListOf<MediaItem>()
    /**
     * Counts onStart calls on this fragment instance; as a field it keeps counting across view
     * recreation.
     */
    var cntOnStart = 0
    fun callBack(){
        // The !! operator throws if activityCallbacks is null when the close button is tapped.
        activityCallbacks!!.dismissLastFragment()
    }

    fun callRecycler(){
        tutorialAdapter = TutorialAdapter(title, des, mediaSrc, initGlide(), requireActivity())
        binding.tutorialRecycler.layoutManager = LinearLayoutManager(requireContext())
        // The cast works because mutableListOf returns an ArrayList on the JVM; replacing mediaSrc
        // with another list type would make it throw.
        binding.tutorialRecycler.setMediaObjects(mediaSrc as ArrayList<MediaItem>)
        binding.tutorialRecycler.adapter = tutorialAdapter
    }


    fun initData(){
        title.add("Color & Gray")
        des.add("Your photo will be automatically turned to grayscale, use your finger to draw the areas" +
                " where you want the photo to be colored.")
        // Each URL is the video_host string resource followed by a fixed path, so the host can
        // change in resources alone.
        mediaSrc.add(MediaItem(getString(R.string.video_host) + "contents/android-galvofen/tutorial/color_gray.mp4",
        R.drawable.color_and_gray_1st_frame))

        title.add("Multiply & Replace")
        des.add("This will Multiply or Replace the existing color with the desired color." +
                " Doesn't work with white & black pixels.")
        mediaSrc.add(MediaItem(getString(R.string.video_host) + "contents/android-galvofen/tutorial/replace_multiply.mp4",
        R.drawable.multiply_and_replace_1st_frame))


        title.add("Brush")
        des.add("There are different brush types & sizes. Try different brush types with different " +
                "intensity to create better output.")
        mediaSrc.add(MediaItem(getString(R.string.video_host) + "contents/android-galvofen/tutorial/brush.mp4",
        R.drawable.brush_first_frame))

        title.add("Zoom & Move")
        des.add("You can use two finger to zoom and move your photo.")
        mediaSrc.add(MediaItem(getString(R.string.video_host) + "contents/android-galvofen/tutorial/zoom_move.mp4",
        R.drawable.zoom_and_move_1st_frame))
        }

    /**
     * Both pending and failed image loads show the white background, and the manager follows the
     * activity's lifecycle.
     */
    fun initGlide(): RequestManager {
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.white_background)
            .error(R.drawable.white_background)
        return Glide.with(requireActivity()).setDefaultRequestOptions(requestOptions)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTutorialBinding.inflate(layoutInflater,container,false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (binding.tutorialRecycler != null) {
            Log.d("Playerrelease","Okkkk")
            // Releases the recycler's playback when its view goes away; onViewCreated sets up the
            // recycler again for any new view.
            binding.tutorialRecycler.release()
        }
    }

    override fun onStart() {
        super.onStart()
        // Playback is only resumed when the fragment is started again, not on the first start
        cntOnStart++
        if (cntOnStart > 1) {
            Log.d("IsvedioReady","Onresume " + cntOnStart)
            // Example: the first start sets cntOnStart to 1 and nothing resumes; returning from
            // the background calls onStart again, cntOnStart becomes 2 and playback resumes.
            binding.tutorialRecycler.resumePlayback()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guard keeps the lists from doubling when the view is recreated while this instance
        // and its lists stay alive.
        if (title.isEmpty()) initData()
        callRecycler()
        binding.imgCross.setOnClickListener {
            callBack()
        }
    }

}
