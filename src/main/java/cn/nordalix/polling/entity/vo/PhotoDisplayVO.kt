package cn.nordalix.polling.entity.vo

import cn.nordalix.bizcore.db.dataobject.polling.PhotoDispatch

/** A photo of the task's gallery, and whether it is chosen. */
class PhotoDisplayVO(val photoDispatch: PhotoDispatch) {
    val path: String? get() = photoDispatch.path
    var selected = false
}
