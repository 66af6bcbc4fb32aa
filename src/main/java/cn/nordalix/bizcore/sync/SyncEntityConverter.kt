package cn.nordalix.bizcore.sync

/** Turns the server's times, in seconds, into the app's, in milliseconds, and back for an upload. */
object SyncEntityConverter {
    private const val MILLIS_FROM = 100_000_000_000L

    @JvmStatic
    fun toServerTime(time: Long?): Long? = if (time != null && time >= MILLIS_FROM) time / 1000 else time

    fun <T> convertFields(cls: Class<T>, list: List<T>?, vararg fieldNames: String) {
        val fields = fieldNames.map { cls.getDeclaredField(it).apply { isAccessible = true } }
        list?.forEach { item ->
            for (field in fields) {
                val value = field.get(item) as Long?
                if (value != null && value in 1 until MILLIS_FROM) field.set(item, value * 1000)
            }
        }
    }
}
