// Stand-in for the live-chat SDK's departments: the support department(s) a visitor can chat with.
package com.zoho.livechat.android.utils

import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.models.Department

object DepartmentsUtil {
    /** The departments kept in the chat preferences as "id:name" lines; one support department unless set. */
    @JvmStatic
    fun getDepartments(): List<Department> {
        // Read from preferences here, unlike the SDK, which gets departments from the SalesIQ
        // service.
        val lines = DeviceConfig.o()?.getString("siq_departments", null) ?: "1:Support"
        val offline = DeviceConfig.o()?.getStringSet("siq_offline_departments", emptySet()) ?: emptySet()
        return lines.lines().filter { it.contains(':') }.map {
            val id = it.substringBefore(':').trim()
            Department(id, it.substringAfter(':').trim(), id !in offline)
        }
    }

    @JvmStatic
    fun getDepartment(id: Any?): Department? = getDepartments().firstOrNull { it.id == id?.toString() }
}
