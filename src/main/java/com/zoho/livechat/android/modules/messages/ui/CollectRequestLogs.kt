package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.utils.LiveChatUtil
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Collects the last 4000 lines of the system log, chunks them into strings of
 * about 500 characters, then shows [showRequestLogDialog] on the main thread
 * when an ongoing chat is present (status 2).
 */
internal suspend fun ChatFragment.collectRequestLogs() {
    if (salesIQChat != null && salesIQChat?.status == 2) {
        val logs = mutableListOf<String>()
        var log = ""
        try {
            // 400 * 10 asks for the last 4000 lines; -d dumps and exits, so readLine reaches end
            // of stream.
            val process = Runtime.getRuntime().exec("logcat -d -v time -t " + 400 * 10)
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream), 1024 * 8)
            var line: String?
            bufferedReader.use {
                while (bufferedReader.readLine().also { line = it } != null) {
                    log += line + "\n"
                    // A chunk closes once it reaches 500 characters, so it can run over by most of
                    // one line.
                    if (log.length >= 500) {
                        logs.add(log)
                        log = ""
                    }
                }
            }
            process.destroy()
        } catch (e: java.lang.Exception) {
            LiveChatUtil.log(e)
        }
        // The last partial chunk is always added, even after a failure, so the list is never
        // empty.
        logs.add(log)
        withContext(Dispatchers.Main.immediate) {
            showRequestLogDialog(logs)
        }
    }
}
