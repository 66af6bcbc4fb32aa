package cn.nordalix.bizsync.entity

import android.os.Bundle

/** A sync of one type: its units run in order, each a key with its steps; params go with its errors. */
class SyncPlan(val type: Int, val params: Bundle, val units: List<PlanUnit>) {

    class PlanUnit(val key: String, val steps: List<() -> Unit>)
}
