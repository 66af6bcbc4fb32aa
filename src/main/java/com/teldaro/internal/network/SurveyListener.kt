package com.teldaro.internal.network

import com.teldaro.internal.network.requests.SurveyAnswer
import com.teldaro.internal.network.requests.SurveyHistory

/** Where the presenter sends the answers and steps, and asks to close the survey. */
internal interface SurveyListener {
    fun sendSurveyAnswer(index: Int, answer: SurveyAnswer)

    fun sendSurveyHistory(history: SurveyHistory)

    fun dismissIfResumed(lifecycleState: Int?)
}
