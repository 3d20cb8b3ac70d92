package common

/**
 * The courseware's quiz: the question on screen, the user's answer to it and how many answered
 * each choice, which the quiz result page shows.
 */
class QuizManager private constructor() {
    var currentQuestion: QuizQuestion? = null
    var currentAnswer: QuizAnswer? = null
    var answerCounts: IntArray? = null

    companion object {
        private val INSTANCE = QuizManager()

        @JvmStatic
        fun getInstance(): QuizManager = INSTANCE
    }
}

/** A quiz question: its text and its choices' texts ("" where a choice is only its letter). */
class QuizQuestion(val text: String?, val choices: Array<String>?)

/** The user's answer: the index of the choice chosen, -1 when none. */
class QuizAnswer(val selectedIndex: Int)

/** A page that shows the quiz's answer counts. */
interface QuizResultCallback {
    fun refreshAnswerCounts()
}
