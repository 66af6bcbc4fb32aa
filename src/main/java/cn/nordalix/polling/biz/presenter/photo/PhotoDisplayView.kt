/*
 * What the photo presenter calls to show the pending photos.
 */
package cn.nordalix.polling.biz.presenter.photo

import cn.nordalix.polling.entity.vo.PhotoDisplayVO

interface PhotoDisplayView {
    fun showPhotos(result: MutableList<PhotoDisplayVO>)
    fun showLoading()
    fun hideLoading()
}
