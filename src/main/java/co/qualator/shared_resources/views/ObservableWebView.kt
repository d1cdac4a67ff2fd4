package co.qualator.shared_resources.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * Extended WebView with additional bottom measurement callback
 */
class ObservableWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    /**
     * Bottom measurement listener
     *
     * @return bottom listener
     */
    /**
     * Set optional listener to detect bottom measurement
     */
    var onBottomReachedListener: OnBottomReachedListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(l, t, oldLeft, oldTop)

        // Bottom is reached when scroll offset plus view height meets the content height; this
        // fires on every scroll change while there.
        if ((this.onBottomReachedListener != null) && ((this.measuredHeight + t) >= this.computeVerticalScrollRange())) {
            this.onBottomReachedListener!!.onBottomReached()
        }
    }

    interface OnBottomReachedListener {
        fun onBottomReached()
    }
}
