/*
 * A RecyclerView that shares one ExoPlayer and one StyledPlayerView across its rows and plays the
 * video of whichever visible row shows more of its surface. Three calls lead into playVideo: the
 * scroll listener when scrolling goes idle, setMediaObjects after a delay, and resumePlayback.
 * playVideo picks the target row, takes the shared view off the previous row and reads the new
 * row's views from its TutorialViewHolder tag. It then prepares a source, reusing one already
 * built for that row. Only when the player reports ready does the listener insert the view into
 * the row's media container, and release frees the player and cancels a pending start.
 */
package com.cyvolix.cyretor.Media

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.cyvolix.cyretor.R
import app.adapters.TutorialViewHolder
import app.media.MediaItem
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.MediaItem as PlayerMediaItem
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource

class VideoPlayerRecyclerViewKotlin(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /**
     * Screen size in pixels from the default display, read once in init and used by
     * getVisibleVideoSurfaceHeight to measure how much of a row is on screen.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    private var thumbnailView: ImageView? = null
    private var previewView: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var cardView: CardView? = null
    private var currentItemView: View? = null
    private var mediaContainer: FrameLayout? = null
    private var playerView: StyledPlayerView? = null
    var videoPlayer: ExoPlayer? = null
    private var requestManager: RequestManager? = null
    var videoSource: MediaSource? = null
    /**
     * Per-row source cache with ten slots, indexed by adapter position; isvideoSourceLoaded marks
     * the filled slots so a revisited row reuses its source instead of building a new one.
     */
    var videoSourceArray: Array<MediaSource?> = arrayOfNulls(10)
    var isvideoSourceLoaded: BooleanArray = BooleanArray(10)
    private var mediaObjects: ArrayList<MediaItem> = ArrayList()


    /**
     * Stays -1 until playVideo first binds a row; after that it tells playVideo there is an
     * earlier row whose progress bar must be hidden.
     */
    private var lastPosition = -1
    /**
     * Adapter position last chosen by playVideo; a repeat request for the same position is skipped
     * unless forced.
     */
    private var playingPosition = -1
    private var isAtEnd = false
    /**
     * True from attachPlayerView until detachPlayerView removes the view, so the ready callback
     * adds the shared view to a container at most once per attach.
     */
    private var playerAttached = false

    /**
     * Start of playback queued by setMediaObjects and cancelled in release.
     */
    var r = Runnable { playVideo(false, false) }
    private val playHandler = Handler(Looper.getMainLooper())

    private lateinit var appContext: Context

    /**
     * Runs 100 ms after the player view is attached and hides the row's progress bar and card so
     * the video shows through.
     */
    var r3 = Runnable {
        progressBar!!.visibility = GONE
        cardView!!.visibility = INVISIBLE
    }


    init {
        init(context)
    }

    /**
     * The first playback waits 400 ms on the main looper; a second call before it fires queues
     * another start, as nothing removes the earlier one here.
     */
    fun setMediaObjects(mediaObjects: ArrayList<MediaItem>) {
        Log.d("Dev_Tag_aa", "Data Initialization in recyclerview")
        this.mediaObjects = mediaObjects
        playHandler.postDelayed(r, 400)
    }

    private fun init(context: Context) {
        appContext = context.applicationContext

        val display = (getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val point = Point()
        display.getSize(point)
        screenWidth = point.x
        screenHeight = point.y

        playerView = StyledPlayerView(context)
        playerView!!.setKeepContentOnPlayerReset(true)
        playerView!!.setShutterBackgroundColor(Color.TRANSPARENT)
        playerView!!.setResizeMode(4)
        playerView!!.setBackgroundResource(R.drawable.tutorial_top)

        for (i in 0..9){
            isvideoSourceLoaded[i]= false
        }

        // Create the player
        videoPlayer = ExoPlayer.Builder(context).build()
        // Bind the player to the view.
        playerView!!.setUseController(false)
        playerView!!.setPlayer(videoPlayer)


        Log.d("Dev_Tag_aa","Inside Init")

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only an idle list picks a new video; when it cannot scroll further down, the
                // last item is forced as the target even if an earlier row is more visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d(TAG, "onScrollStateChanged: called.")
                    Log.d("IsvedioReady","on Idle State")

                    if (cardView != null) {
                        cardView!!.visibility = View.VISIBLE
                    }
                    if (!recyclerView.canScrollVertically(1)) {
                        playVideo(true, false)

                    } else {
                        playVideo(false, false)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

            }
        })

        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}
            // Once the row holding the shared view leaves the window, the view is hidden and
            // removed, so a recycled row does not keep showing the player.
            override fun onChildViewDetachedFromWindow(view: View) {
                if (currentItemView != null) {
                    if (currentItemView == view) {
                        playerView!!.visibility = INVISIBLE
                        detachPlayerView(playerView!!)
                    }
                }
            }
        })

        videoPlayer!!.addListener(object : Player.Listener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                // 2: buffering, 3: ready, 4: ended
                when (playbackState) {
                    2 -> Log.e(TAG, "onPlayerStateChanged: Buffering video.")
                    4 -> {
                        Log.d(TAG, "onPlayerStateChanged: Video ended.")
                        // Rewinds on end; playWhenReady is left true by playVideo, so the video
                        // starts again from the beginning.
                        videoPlayer!!.seekTo(0)
                    }
                    3 -> {
                        Log.d("IsvedioReady","onPlayerStateChanged: Ready to play.")
                        // The view joins the row's container only once the first frame can render;
                        // until then the row's card and thumbnail stay on top.
                        if (!playerAttached) {
                            attachPlayerView()
                        }
                    }
                }
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

        })

    }

    var thumbnailHandler = Handler(Looper.getMainLooper())

    /**
     * Needs mediaContainer to have been set by playVideo for the current row.
     */
    private fun attachPlayerView() {
        mediaContainer!!.addView(playerView)
        playerAttached = true
        playerView!!.requestFocus()
        playerView!!.visibility = View.VISIBLE
        playerView!!.alpha = 1f
        thumbnailHandler.postDelayed(r3, 100)

    }

    private fun detachPlayerView(playerView: StyledPlayerView) {
        // A view with no parent is already detached, so there is nothing to undo.
        val parent = playerView.parent as ViewGroup? ?: return
        val index = parent.indexOfChild(playerView)
        if (index >= 0) {
            parent.removeViewAt(index)
            playerAttached = false

            // Clears the click listener playVideo set on the row that held the player.
            currentItemView!!.setOnClickListener(null)
        }
    }

    fun resumePlayback() {


        Log.d("Dev_Onresume"," from recyclerview")

        cardView?.visibility=View.VISIBLE
        // forcePlay makes playVideo rebind and prepare even when the target row is unchanged.
        playVideo(isAtEnd, true)

    }


    fun playVideo(isEndOfList: Boolean, forcePlay: Boolean) {
        Log.d("IsVideoReady","Inside PlayVideo")
        val targetPosition: Int
        isAtEnd = isEndOfList
        if (!isAtEnd) {
            val startPosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            var endPosition = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            // Only two candidates are compared: with rows 3 to 5 visible, endPosition drops to 4
            // and rows 3 and 4 compete.
            if (endPosition - startPosition > 1) {
                endPosition = startPosition + 1
            }
            Log.d("Dev_Tag_aa","pos: "+startPosition+endPosition)


            // something is wrong. return.
            if (startPosition < 0 || endPosition < 0) {
                return
            }

            // pick the item with more of its surface visible
            targetPosition = if (startPosition != endPosition) {

                // Ties go to the later row: if both rows report the same visible height,
                // endPosition plays.
                if (getVisibleVideoSurfaceHeight(startPosition) <= getVisibleVideoSurfaceHeight(endPosition)) {
                    endPosition
                } else {
                    startPosition
                }
            } else {
                startPosition
            }
        } else {
            // At the list's end the last item is chosen without any visibility check.
            targetPosition = mediaObjects.size - 1
        }
        Log.d(TAG, "playVideo: target position: $targetPosition")

        // video is already playing so return
        if (targetPosition == playingPosition && !forcePlay) {
            if (playerAttached) {
                // Same row already chosen: the card is hidden only if the player view is attached;
                // otherwise it waits for the ready callback.
                cardView!!.visibility = INVISIBLE
            }
            return
        }

        // set the position of the list-item that is to be played
        playingPosition = targetPosition
        if (playerView == null) {
            return
        }

        // remove any old surface views from previously playing videos
        playerView!!.visibility = INVISIBLE

        detachPlayerView(playerView!!)

        // Converts the adapter position to a child index among laid-out views; target 4 with first
        // visible 3 gives child 1.
        val currentPosition = targetPosition - (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val child = getChildAt(currentPosition)
        Log.d("Dev_Tag_aa","child: "+child!!.tag)
        Log.d("Dev_Tag_aa","position "+currentPosition)

        if (lastPosition != -1) {
            // Hides the outgoing row's progress bar before the fields below are switched to the
            // new row.
            progressBar!!.visibility = GONE
        }
        val holder = child.tag as TutorialViewHolder
        Log.d("Dev_Tag_aa","holder: "+holder)
        thumbnailView = holder.thumbnail
        progressBar = holder.progressBar
        previewView = holder.volumeControl
        cardView = holder.imageCardView
        currentItemView = holder.itemView
        requestManager = holder.requestManager
        mediaContainer = holder.itemView.findViewById(R.id.media_container)

        // The row gets this class's click listener while it owns the player; detachPlayerView
        // removes it again.
        currentItemView!!.setOnClickListener(itemClickListener)

        progressBar!!.visibility = View.VISIBLE

        lastPosition = targetPosition
        Log.d("Dev_position"," "+targetPosition+"  "+isvideoSourceLoaded[targetPosition])

        // Builds a progressive HTTP source only once per position; a null URL leaves the slot
        // empty.
        if (!isvideoSourceLoaded[targetPosition]) {
            val dataSourceFactory = DefaultHttpDataSource.Factory()
            val thisurl = mediaObjects[targetPosition].mediaUrl
            Log.d("Dev_Tag_aa","url:  "+ thisurl)


            if(thisurl!=null) {
                val uri = Uri.parse(thisurl)
                // This is the MediaSource representing the media to be played.
                videoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(PlayerMediaItem.fromUri(uri))

                videoSourceArray[targetPosition] = videoSource as ProgressiveMediaSource
                isvideoSourceLoaded[targetPosition] = true
            }
        }
        // Prepare the player with the source.
        val mediaSourceholder = videoSourceArray[targetPosition]
        // Swapping the source and preparing restarts loading. The view is attached later, from the
        // ready callback, not here.
        videoPlayer!!.setMediaSource(mediaSourceholder!!)
        videoPlayer!!.prepare()
        videoPlayer!!.playWhenReady = true
    }

    private val itemClickListener =
            OnClickListener {
            }

    /**
     * Visible height of a row's video area in pixels, or 0 when the position has no laid-out
     * child. A row whose top is above the window gives its top plus screenWidth: a top of -200 on
     * a 1080-wide screen gives 880. A row with its top at 300 on a 1920-high screen gives 1620.
     */
    private fun getVisibleVideoSurfaceHeight(playPosition: Int): Int {
        val at = playPosition - (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        Log.d(TAG, "getVisibleVideoSurfaceHeight: at: $at")
        val child = getChildAt(at) ?: return 0
        val location = IntArray(2)
        child.getLocationInWindow(location)
        return if (location[1] < 0) {
            location[1] + screenWidth
        } else {
            screenHeight - location[1]
        }
    }

    /**
     * Cancels the queued start before freeing the player, so r cannot run against a released
     * player. Later playVideo calls would then find videoPlayer null.
     */
    fun release() {
        playHandler.removeCallbacks(r)
        if (videoPlayer != null) {
            videoPlayer!!.release()
            videoPlayer = null
        }
        currentItemView = null
    }
    companion object {
        private const val TAG = "VideoPlayerRecyclerView"
    }
}
