package com.teldaro.internal.network.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** Parcels a survey object as its JSON, the form the survey server sends it in. */
internal abstract class JsonParcelable : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    class Creator<T>(private val type: Class<T>) : Parcelable.Creator<T> {
        override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), type)

        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
    }
}

internal enum class QuestionType { text, rating, multiplechoice, multipleselect }

internal data class Option(val id: String, val text: String)

/**
 * choices: the question to go to next for an answer (by its text), -1 for the end; options: the
 * answers offered.
 */
internal data class QuestionConfig(val choices: Map<String, Int>? = null, val options: List<Option>? = null)

internal data class Question(val id: String, val type: QuestionType, val title: String, val config: QuestionConfig)

internal data class EndCard(val text: String)

/** A survey: its questions in order and the card shown at its end. */
internal data class Survey(val id: String, val questions: List<Question>, val endCard: EndCard?) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(Survey::class.java)
    }
}
