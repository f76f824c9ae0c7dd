package com.cyvolix.cyretor.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/**
 * The purchase page's video surface. The app ships no video for it, so the page shows the
 * placeholder image above it.
 */
class TextureVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs)
