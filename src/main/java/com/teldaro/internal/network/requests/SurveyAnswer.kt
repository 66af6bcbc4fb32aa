package com.teldaro.internal.network.requests

import com.teldaro.internal.network.responses.JsonParcelable

/** One answer as the survey server takes it: the question, the answer (as JSON) and its times. */
internal data class SurveyAnswer(
    val questionId: String,
    val value: String,
    val timeStartedResponding: Long,
    val timeAnswered: Long
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(SurveyAnswer::class.java)
    }
}

/** A step of the user through the survey: a question seen, or the survey closed or completed. */
internal data class SurveyHistory(val index: Int, val event: String, val time: Long) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(SurveyHistory::class.java)
    }
}
