package cn.nordalix.polling.entity.event

/** Posted on RxBus when an inspection sync finished. */
class SyncSuccessEvent
