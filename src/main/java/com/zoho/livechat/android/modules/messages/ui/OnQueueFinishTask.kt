/*
 * Timer task that hands work from the timer's background thread to the activity's UI thread.
 */
package com.zoho.livechat.android.modules.messages.ui

import java.util.TimerTask

class OnQueueFinishTask(private val fragment: ChatFragment) : TimerTask() {

            override fun run() {
                // Does nothing once the fragment has lost its activity or chat.
                if (fragment.activity != null && fragment.salesIQChat != null) {
                    fragment.activity?.runOnUiThread(ChatFragmentRunnable(fragment, 1))
                }
            }
        }
