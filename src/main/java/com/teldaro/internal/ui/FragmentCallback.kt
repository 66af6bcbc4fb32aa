package com.teldaro.internal.ui

/** The host of a survey, told when it closes. */
internal interface FragmentCallback {
    fun didFinish()
}
