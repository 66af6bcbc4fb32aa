/*
 * Loading and submitting the task's photos that wait to be classified.
 */
package cn.nordalix.polling.biz.presenter.photo

interface PhotoDisplayPresenterContract {
    fun loadPhotos(taskId: Long)
    fun submitPhotos(taskId: Long, md5s: List<String>)
}
