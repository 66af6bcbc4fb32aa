package com.teldaro.internal.network

import android.os.Parcelable
import com.google.gson.Gson
import com.teldaro.internal.network.requests.SurveyAnswer
import com.teldaro.internal.network.requests.SurveyHistory
import com.teldaro.internal.network.responses.Survey

/** The state of one showing of a survey: seen, answered, completed, and the answers given. */
internal class SurveyPresenter(
    private val survey: Survey,
    private val listener: SurveyListener,
    private var surveySeen: Boolean,
    private var surveyCompleted: Boolean,
    private var answersSubmitted: Boolean,
    private var lastQuestionSeen: Int,
    responses: List<Parcelable>
) {
    private val responses = ArrayList(responses)

    /** A survey shown for the first time tells the server that its first question was seen. */
    fun start() {
        if (!surveySeen) {
            surveySeen = true
            onQuestionChanged(0)
        }
    }

    fun recordAnswer(index: Int, response: Any, timeStartedResponding: Long) {
        val answer = SurveyAnswer(survey.questions[index].id, Gson().toJson(response), timeStartedResponding,
            System.currentTimeMillis())
        responses.add(answer)
        listener.sendSurveyAnswer(index, answer)
    }

    fun onQuestionChanged(index: Int) {
        lastQuestionSeen = index
        listener.sendSurveyHistory(SurveyHistory(index, "seen", System.currentTimeMillis()))
    }

    /** No question follows the last answer: the survey is complete and closes. */
    fun onQuestionIndexInvalid() {
        surveyCompleted = true
        answersSubmitted = responses.isNotEmpty()
        listener.sendSurveyHistory(SurveyHistory(lastQuestionSeen, "completed", System.currentTimeMillis()))
        listener.dismissIfResumed(null)
    }

    /** The survey closes; one left before its end is told to the server as closed. */
    fun finish() {
        if (!surveyCompleted) {
            listener.sendSurveyHistory(SurveyHistory(lastQuestionSeen, "closed", System.currentTimeMillis()))
        }
    }

    fun responses(): List<Parcelable> = responses

    fun isSurveySeen() = surveySeen

    fun isSurveyCompleted() = surveyCompleted

    fun isAnswersSubmitted() = answersSubmitted

    fun lastQuestionSeen() = lastQuestionSeen
}
