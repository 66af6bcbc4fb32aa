/*
 * Shows a three-question survey in a SurveyFragment dialog over a bare AppCompatActivity and
 * answers it by tapping buttons, idling the main looper after each step so queued work runs. What
 * the fragment sends is read back as JSON arrays of answers and history events from the stub
 * server, which @Before makes sure is running. One test checks the next-question index directly,
 * and one recreates the activity mid-survey and then cancels the restored dialog.
 */
package com.teldaro

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.fenlelix.houseqmapp.waitUntil
import com.google.gson.JsonArray
import com.teldaro.internal.network.responses.EndCard
import com.teldaro.internal.network.responses.Option
import com.teldaro.internal.network.responses.Question
import com.teldaro.internal.network.responses.QuestionConfig
import com.teldaro.internal.network.responses.QuestionType
import com.teldaro.internal.network.responses.Survey
import com.teldaro.internal.ui.FragmentCallback
import com.teldaro.internal.ui.SurveyFragment
import com.teldaro.internal.ui.views.SurveyView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import xi.AnswerIndexCalc

@RunWith(RobolectricTestRunner::class)
class SurveyFragmentTest {
    /**
     * The id carries System.nanoTime so each test stores its answers and history under a fresh key
     * on the one server the JVM keeps running; choosing 满意 on q1 maps to index 2, the rating
     * question.
     */
    private val survey = Survey("s${System.nanoTime()}", listOf(
        Question("q1", QuestionType.multiplechoice, "验房服务满意吗？",
            QuestionConfig(choices = mapOf("满意" to 2), options = listOf(Option("o1", "满意"), Option("o2", "不满意")))),
        Question("q2", QuestionType.text, "哪里不满意？", QuestionConfig()),
        Question("q3", QuestionType.rating, "给本次验房打分", QuestionConfig())), EndCard("谢谢！"))

    @Before
    fun server() = StubServer.startForApp()

    private fun show(): Pair<org.robolectric.android.controller.ActivityController<AppCompatActivity>, SurveyFragment> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val fragment = SurveyFragment.newInstance(survey, "#1E6FD9", "survey-token")
        // show commits asynchronously, so the looper is idled before the dialog and its view
        // exist.
        fragment.show(controller.get().supportFragmentManager, "survey")
        shadowOf(Looper.getMainLooper()).idle()
        return controller to fragment
    }

    private fun SurveyFragment.surveyView(): SurveyView = dialog!!.findViewById(R.id.survey_view)

    private fun SurveyView.title() = (getChildAt(0) as TextView).text.toString()

    private fun SurveyView.tap(label: String) {
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<Button>().first { it.text == label }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads what the server stored for this survey and kind with a blocking request; any bearer
     * token that is not blank is accepted.
     */
    private fun stored(kind: String): JsonArray = OkHttpClient().newCall(Request.Builder()
        .url(System.getProperty("server.url") + "/surveys/${survey.id}/$kind").header("Authorization", "Bearer t").build())
        .execute().use { com.google.gson.Gson().fromJson(it.body()!!.string(), JsonArray::class.java) }

    @Test
    fun twoAnswersReachTheServerAndTheLastOneClosesTheSheet() {
        val (_, fragment) = show()
        var finished = false
        fragment.setCallback(object : FragmentCallback {
            override fun didFinish() {
                finished = true
            }
        })
        val view = fragment.surveyView()
        assertEquals("验房服务满意吗？", view.title())
        view.tap("满意")
        // Because 满意 leads to index 2, the text question q2 is skipped and never answered.
        assertEquals("给本次验房打分", view.title())
        view.tap("5")

        assertTrue(finished)
        assertNull(fragment.dialog?.takeIf { it.isShowing })
        waitUntil { stored("answers").size() == 2 }
        assertEquals(listOf("q1", "q3"), stored("answers").map { it.asJsonObject["questionId"].asString })
        assertEquals("5", stored("answers")[1].asJsonObject["value"].asString)
        waitUntil { stored("history").any { it.asJsonObject["event"].asString == "completed" } }
    }

    @Test
    fun theNextQuestionFollowsTheChoiceElseTheOrder() {
        val choices = mapOf("满意" to 2, "差" to -1)
        // From index 0, a mapped choice gives its target (满意 to 2), an unmapped one the next index
        // (1), and a list holding an item mapped to -1 gives -1; with no map, 3 gives 4.
        assertEquals(2, AnswerIndexCalc.calculate(0, choices, "满意"))
        assertEquals(1, AnswerIndexCalc.calculate(0, choices, "一般"))
        assertEquals(-1, AnswerIndexCalc.calculate(0, choices, listOf("好", "差")))
        assertEquals(4, AnswerIndexCalc.calculate(3, null, 5))
    }

    @Test
    fun theQuestionShownSurvivesARotation() {
        val (controller, fragment) = show()
        fragment.surveyView().tap("满意")
        // The fragment manager restores the dialog fragment under its tag after recreate, and it
        // is expected to show the second question still.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val restored = controller.get().supportFragmentManager.findFragmentByTag("survey") as SurveyFragment
        assertEquals("给本次验房打分", restored.surveyView().title())
        // Closed before its end, after the rotation too.
        val closedBefore = stored("history").count { it.asJsonObject["event"].asString == "closed" }
        restored.dialog!!.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil { stored("history").count { it.asJsonObject["event"].asString == "closed" } > closedBefore }
        assertEquals(closedBefore + 1, stored("history").count { it.asJsonObject["event"].asString == "closed" })
    }
}
