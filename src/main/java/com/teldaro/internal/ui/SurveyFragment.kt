/*
 * Shows a survey in a bottom sheet dialog, built from the survey, theme colour and token stored in
 * the fragment arguments. onViewCreated rebuilds a SurveyPresenter from saved state, starts it,
 * hooks this fragment to the SurveyView and shows the saved question index. Each answer from the
 * view goes to the presenter, and the next index is computed by AnswerIndexCalc after the response
 * is normalised for its question type. Network sends run in IO coroutines whose errors go to
 * SurveyRepository.reportError. onSaveInstanceState writes the presenter state under the same keys
 * that onViewCreated reads back.
 */
package com.teldaro.internal.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Lifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.teldaro.R
import com.teldaro.internal.network.SurveyListener
import com.teldaro.internal.network.SurveyPresenter
import com.teldaro.internal.network.SurveyRepository
import com.teldaro.internal.network.requests.SurveyAnswer
import com.teldaro.internal.network.requests.SurveyHistory
import com.teldaro.internal.network.responses.Option
import com.teldaro.internal.network.responses.QuestionType
import com.teldaro.internal.network.responses.Survey
import com.teldaro.internal.ui.views.SurveyView
import com.teldaro.internal.ui.views.SurveyViewCallback
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import xi.AnswerIndexCalc
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class SurveyFragment : BottomSheetDialogFragment(), SurveyViewCallback, SurveyListener {

    /**
     * Stays null when no survey argument is found; every use is null-safe, so presenter calls then
     * do nothing.
     */
    private var presenter: SurveyPresenter? = null
    private var callback: FragmentCallback? = null
    /**
     * Index the view should show next. It is restored from saved state and replaced after each
     * answer, and it keeps -1 or an out-of-range value when the answer gave no valid next
     * question.
     */
    private var questionIndexToDisplay: Int = 0

    companion object {
        /**
         * The values go into arguments so they survive fragment recreation; the keys "survey",
         * "themeColor" and "token" must match the reads below.
         */
        fun newInstance(survey: Survey, themeColor: String, token: String): SurveyFragment {
            val fragment = SurveyFragment()
            val bundle = Bundle()
            bundle.putParcelable("survey", survey)
            bundle.putString("themeColor", themeColor)
            bundle.putString("token", token)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The callback is held only in this field and is never written to a bundle.
     */
    fun setCallback(callback: FragmentCallback?) {
        this.callback = callback
    }

    override fun getTheme() = R.style.teldaro_bottom_sheet_dialog_theme

    /**
     * The show listener is attached before the dialog is returned, so expansion takes effect on
     * the first show.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.dismissWithAnimation = false
        SurveyBottomSheetSetup.setupBottomSheet(dialog)
        return dialog
    }

    // Opens the bottom sheet fully expanded once the dialog is shown.
    private object SurveyBottomSheetSetup {

        fun setupBottomSheet(dialog: Dialog) {
            dialog.setOnShowListener(BottomSheetShowListener(dialog))
        }

        private class BottomSheetShowListener(private val dialog: Dialog) : DialogInterface.OnShowListener {
            /**
             * A safe cast is used, so if the sheet view is missing or not a FrameLayout, the sheet
             * keeps its default state.
             */
            override fun onShow(di: DialogInterface?) {
                val bottomSheet =
                    dialog.window?.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
                bottomSheet?.let {
                    val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflater is cloned with teldaro_theme so the layout is styled by it rather than by
        // the host activity's theme.
        val customThemeInflater = inflater.cloneInContext(ContextThemeWrapper(activity, R.style.teldaro_theme))
        return customThemeInflater.inflate(
            R.layout.teldaro_fragment_survey,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On first creation there is no saved state, so the flags default to false,
        // lastQuestionSeen to -1 and responses to an empty list, matching the defaults in
        // onSaveInstanceState.
        val survey = arguments?.getParcelable<Survey>("survey")
        val surveySeen = savedInstanceState?.getBoolean("sendSurveySeen") ?: false
        val surveyCompleted = savedInstanceState?.getBoolean("surveyCompleted") ?: false
        val answersSubmitted = savedInstanceState?.getBoolean("answersSubmitted") ?: false
        val lastQuestionSeen = savedInstanceState?.getInt("lastQuestionSeen") ?: -1
        val responses = savedInstanceState?.getParcelableArrayList<Parcelable>("responses")
            ?.toList() ?: emptyList()

        if (survey != null) {
            presenter =
                SurveyPresenter(
                    survey,
                    this,
                    surveySeen,
                    surveyCompleted,
                    answersSubmitted,
                    lastQuestionSeen,
                    responses
                ).apply { start() }
        }

        view.findViewById<SurveyView>(R.id.survey_view)?.setSurveyCallback(this)
        // Falls back to the teldaro_colorPrimary resource when no themeColor argument was given.
        view.findViewById<SurveyView>(R.id.survey_view)?.setThemeColor(
            arguments?.getString("themeColor")
                ?: resources.getString(R.color.teldaro_colorPrimary)
        )

        // Without a survey the view is still asked to show, with an empty question list and a null
        // end card.
        val questions = survey?.questions ?: emptyList()
        val endCard = survey?.endCard

        // the last question being displayed stored here in case the fragment is recreated by the
        // system (for example, in response to rotation)
        questionIndexToDisplay = savedInstanceState?.getInt("questionIndexToDisplay") ?: 0

        view.findViewById<SurveyView>(R.id.survey_view)
            ?.showQuestion(questionIndexToDisplay, questions, endCard)
    }

    /**
     * The presenter and host are notified before the base class handles the cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        notifyFinished()
        super.onCancel(dialog)
    }

    /**
     * Acts only while the host activity is at least RESUMED; otherwise neither the notification
     * nor the dismissal happens. dismiss() is called only when the dialog is actually showing.
     */
    override fun dismissIfResumed(lifecycleState: Int?) {
        if (activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
            notifyFinished()
            if (dialog?.isShowing == true) {
                dismiss()
            }
        }
    }

    /**
     * The presenter finishes before the host callback runs; both cancel and resumed dismissal
     * reach this.
     */
    private fun notifyFinished() {
        presenter?.finish()
        callback?.didFinish()
    }

    /**
     * A null from resolveAnswerIndex becomes -1. With 5 questions (lastIndex 4), a result of 4 is
     * returned, while 5 or -1 makes the presenter handle an invalid index and null is returned.
     */
    override fun onQuestionAnswered(
        lastQuestionIndex: Int,
        response: Any,
        timeStartedResponding: Long
    ): Int? {
        presenter?.recordAnswer(lastQuestionIndex, response, timeStartedResponding)

        questionIndexToDisplay = resolveAnswerIndex(lastQuestionIndex, response) ?: -1

        val questions = arguments?.getParcelable<Survey>("survey")?.questions ?: emptyList()
        return if (questions.lastIndex >= questionIndexToDisplay && questionIndexToDisplay > -1) {
            questionIndexToDisplay
        } else {
            presenter?.onQuestionIndexInvalid()
            null
        }
    }

    override fun onQuestionChanged(questionIndex: Int) {
        presenter?.onQuestionChanged(questionIndex)
    }

    /**
     * A new scope is created per call and is not tied to the fragment lifecycle. The arguments are
     * read inside the coroutine, and nothing is sent without a survey argument.
     */
    override fun sendSurveyAnswer(index: Int, answer: SurveyAnswer) {
        CoroutineScope(Dispatchers.IO).launch(createExceptionHandler()) {
            val survey = arguments?.getParcelable<Survey>("survey")
            val token = arguments?.getString("token") ?: ""

            if (survey != null) {
                val repository = SurveyRepository()
                repository.sendAnswer(index, answer, token, survey.id)
            }
        }
    }

    /**
     * The history object supplies its own index for the request, and nothing is sent without a
     * survey argument.
     */
    override fun sendSurveyHistory(history: SurveyHistory) {
        CoroutineScope(Dispatchers.IO).launch(createExceptionHandler()) {
            val survey = arguments?.getParcelable<Survey>("survey")
            val token = arguments?.getString("token") ?: ""

            if (survey != null) {
                val repository = SurveyRepository()
                repository.sendHistory(history.index, history, token, survey.id)
            }
        }
    }

    /**
     * The responses are copied into an ArrayList because putParcelableArrayList takes one. Missing
     * presenter values fall back to the same defaults onViewCreated uses.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val responsesCopy = ArrayList(presenter?.responses() ?: emptyList())

        outState.putBoolean("sendSurveySeen", presenter?.isSurveySeen() ?: false)
        outState.putBoolean("surveyCompleted", presenter?.isSurveyCompleted() ?: false)
        outState.putBoolean("answersSubmitted", presenter?.isAnswersSubmitted() ?: false)
        outState.putInt("lastQuestionSeen", presenter?.lastQuestionSeen() ?: -1)
        outState.putInt("questionIndexToDisplay", questionIndexToDisplay)
        outState.putParcelableArrayList("responses", responsesCopy)

        super.onSaveInstanceState(outState)
    }

    /**
     * Returns -1 when the answered index is outside the question list. A multiplechoice response
     * is unwrapped from a map, and a multipleselect map of option id to Boolean becomes the texts
     * of checked options. Example: options a "Red" and b "Blue" with {a=false, b=true} gives
     * ["Blue"]. Other types pass through unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    private fun resolveAnswerIndex(lastQuestionIndex: Int, response: Any): Int? {
        val survey = arguments?.getParcelable<Survey>("survey")
        val questions = survey?.questions

        if (questions == null || lastQuestionIndex !in questions.indices) return -1

        val normalizedAnswer = when (questions[lastQuestionIndex].type) {
            QuestionType.multiplechoice -> unwrapSingleAnswer(response)
            QuestionType.multipleselect -> {
                val options = questions[lastQuestionIndex].config.options
                val selected =
                    getSelectedOptionTexts(response as? LinkedHashMap<String, Any?>, options)
                selected
            }
            else -> response
        }

        return AnswerIndexCalc.calculate(
            lastQuestionIndex,
            questions[lastQuestionIndex].config.choices,
            normalizedAnswer
        )
    }

    /**
     * {"x"="Yes"} becomes "Yes"; an empty map, or one whose first value is not a String, is
     * returned as the map itself.
     */
    private fun unwrapSingleAnswer(response: Any): Any {
        return if (response is Map<*, *>) {
            response.values.firstOrNull() as? String ?: response
        } else {
            response
        }
    }

    /**
     * Texts follow the order of the options list, not the map order. A value that is not Boolean
     * true counts as unselected. A null map yields an empty list, and so does a null options list.
     */
    private fun getSelectedOptionTexts(
        selectedOptionIds: LinkedHashMap<String, Any?>?,
        options: List<Option>?
    ): List<String> {
        return options?.mapNotNull { option ->
            if (selectedOptionIds?.get(option.id) as? Boolean == true) {
                option.text
            } else {
                null
            }
        } ?: emptyList()
    }

    /**
     * Installed on each launched send coroutine, so exceptions thrown there are passed to
     * reportError on a fresh repository.
     */
    private class SurveyExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            SurveyRepository().reportError(exception)
        }
    }

    /**
     * Each launch gets its own handler instance.
     */
    private fun createExceptionHandler() = SurveyExceptionHandler()

    /**
     * Clears the view's reference to this fragment before the view is torn down, so later view
     * events no longer reach it.
     */
    override fun onDestroyView() {
        view?.findViewById<SurveyView>(R.id.survey_view)?.setSurveyCallback(null)
        super.onDestroyView()
    }
}
