/*
 * Carries two ready-made study-time texts: overall hours and today's hours.
 */
package com.lorvevia.ergedd.data

data class TimeReportResp(
    val study_hours_text: String,
    val today_study_hours_text: String
)
