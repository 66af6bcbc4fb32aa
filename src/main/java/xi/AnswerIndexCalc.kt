package xi

/**
 * The question to show after an answer: the one its choice names (-1 ends the survey), else the
 * next one. For several selected options, the first that names a question decides.
 */
object AnswerIndexCalc {

    fun calculate(lastQuestionIndex: Int, choices: Map<String, Int>?, answer: Any?): Int? {
        val keys = when (answer) {
            is List<*> -> answer.map { it.toString() }
            null -> emptyList()
            else -> listOf(answer.toString())
        }
        return keys.firstNotNullOfOrNull { choices?.get(it) } ?: (lastQuestionIndex + 1)
    }
}
