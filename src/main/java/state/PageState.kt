package state

/** Where the key-procedure lists were, kept while their screen lives. */
object PageState {
    val positions = mutableMapOf<String, Int>()

    fun clear() {
        positions.clear()
    }
}
