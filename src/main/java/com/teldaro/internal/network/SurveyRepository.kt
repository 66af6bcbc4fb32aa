/*
 * Sends survey answers and steps to the server as JSON POSTs, one blocking call each. Each call
 * builds a URL from the base address, the survey id and the question index, and sends the bearer
 * token. A reply outside the 2xx range becomes an IOException. reportError only logs what it is
 * given.
 */
package com.teldaro.internal.network

import android.util.Log
import com.google.gson.Gson
import com.teldaro.internal.network.requests.SurveyAnswer
import com.teldaro.internal.network.requests.SurveyHistory
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

/** Posts answers and steps to the survey server (system property server.url, else its own). */
internal class SurveyRepository {
    private val baseUrl = System.getProperty("server.url", "https://survey.example").trimEnd('/')

    fun sendAnswer(index: Int, answer: SurveyAnswer, token: String, surveyId: String) {
        post("$baseUrl/surveys/$surveyId/answers?index=$index", answer, token)
    }

    fun sendHistory(index: Int, history: SurveyHistory, token: String, surveyId: String) {
        post("$baseUrl/surveys/$surveyId/history?index=$index", history, token)
    }

    private fun post(url: String, body: Any, token: String) {
        val request = Request.Builder().url(url).header("Authorization", "Bearer $token")
            .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), Gson().toJson(body))).build()
        // execute() blocks the calling thread until the reply arrives. use closes the response
        // body, even when the status check throws. A failed connection also ends in an
        // IOException.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("survey server answered ${response.code()}")
        }
    }

    fun reportError(exception: Throwable) {
        Log.e("Survey", "sending to the survey server failed", exception)
    }

    companion object {
        /**
         * One client in the companion object is shared by every repository instance, so they share
         * its connection pool.
         */
        private val client = OkHttpClient()
    }
}
