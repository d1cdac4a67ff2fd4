package com.zoho.livechat.android.modules.messages.ui

import android.view.View
import kotlinx.coroutines.delay

/**
 * Shows the "connected to" banner for a few seconds, then animates it out and hides it.
 */
internal suspend fun ChatFragment.handleConnectedToBannerVisibility(binderName: String?) {
    val viewHolder = chatViewHolder
    // The given binder name wins over the chat's attender name; if both are null the name is left
    // unchanged.
    with(binderName ?: salesIQChat?.attenderName) {
        if (this != null) {
            chatViewHolder.setAttenderName(this)
        }
    }
    // Stays true for the roughly 4.3 seconds the banner is shown.
    isActive = true
    val bannerLayout = viewHolder.bannerLayout
    with(bannerLayout) {
        visibility = View.VISIBLE
        showAnimation?.let {
            startAnimation(it)
        }
    }
    delay(4000)
    chatModelLazy.value?.let {
        with(bannerLayout) {
            startAnimation(it)
        }
    }
    // Gives the exit animation time to play before the banner is hidden.
    delay(300)
    bannerLayout.visibility = View.GONE
    isActive = false
}
