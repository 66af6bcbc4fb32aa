package com.teldaro.internal.ui.views

/** Hears the answers given in the survey view. */
internal interface SurveyViewCallback {
    /** The question to show next, or null when none follows. */
    fun onQuestionAnswered(lastQuestionIndex: Int, response: Any, timeStartedResponding: Long): Int?

    fun onQuestionChanged(questionIndex: Int)
}
