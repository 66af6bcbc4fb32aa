/*
 * Rebuilds its whole child list for each question. It adds a title, then answer widgets that
 * depend on the question type. Each answer asks the callback for the next index, draws that
 * question, and reports the change. An index with no question shows the end card instead.
 */
package com.teldaro.internal.ui.views

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.teldaro.R
import com.teldaro.internal.network.responses.EndCard
import com.teldaro.internal.network.responses.Question
import com.teldaro.internal.network.responses.QuestionType

/** Shows a survey one question at a time, with the answers its type offers, then its end card. */
internal class SurveyView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var callback: SurveyViewCallback? = null
    private var themeColor = Color.BLACK

    init {
        orientation = VERTICAL
        // 16 dp in pixels: at density 2.0 the padding is 32 px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    fun setSurveyCallback(callback: SurveyViewCallback?) {
        this.callback = callback
    }

    fun setThemeColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read. Buttons
        // take the colour when they are created, so set it before showQuestion.
        themeColor = Color.parseColor(color)
    }

    fun showQuestion(index: Int, questions: List<Question>, endCard: EndCard?) {
        // Called again for each question, so the previous question's widgets are cleared first.
        removeAllViews()
        val question = questions.getOrNull(index)
        if (question == null) {
            // A missing end card shows an empty text rather than failing.
            addView(TextView(context).apply { text = endCard?.text.orEmpty(); textSize = 18f })
            return
        }
        // Milliseconds since boot, counting deep sleep. It is taken once per question drawn and
        // passed as the time the user began answering.
        val started = SystemClock.elapsedRealtime()
        // With no callback, or a null answer from it, next is null. The view then draws index -1,
        // which is always the end card, and does not report a change. The view is redrawn before
        // onQuestionChanged runs.
        val answer = { response: Any ->
            val next = callback?.onQuestionAnswered(index, response, started)
            showQuestion(next ?: -1, questions, endCard)
            if (next != null) callback?.onQuestionChanged(next)
        }
        addView(TextView(context).apply { text = question.title; textSize = 18f })
        val options = question.config.options.orEmpty()
        when (question.type) {
            // One button per option. A tap answers with a one-entry map from the option id to its
            // text.
            QuestionType.multiplechoice -> options.forEach { option ->
                addView(button(option.text) { answer(mapOf(option.id to option.text)) })
            }
            QuestionType.multipleselect -> {
                val boxes = options.map { option -> CheckBox(context).apply { text = option.text }.also { addView(it) } }
                addView(button(context.getString(R.string.teldaro_submit)) {
                    // LinkedHashMap keeps option order. boxes[i] is the check box made for
                    // options[i], so every option id maps to true or false, ticked or not.
                    answer(LinkedHashMap<String, Any?>().apply { options.forEachIndexed { i, o -> put(o.id, boxes[i].isChecked) } })
                })
            }
            // Five buttons answer with the score as an Int, 1 to 5.
            QuestionType.rating -> (1..5).forEach { score -> addView(button(score.toString()) { answer(score) }) }
            QuestionType.text -> {
                val input = EditText(context).also { addView(it) }
                addView(button(context.getString(R.string.teldaro_submit)) { answer(input.text.toString()) })
            }
        }
    }

    private fun button(label: String, onClick: () -> Unit) = Button(context).apply {
        text = label
        setTextColor(themeColor)
        setOnClickListener { onClick() }
    }
}
