package cn.nordalix.polling.ui.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import cn.nordalix.widget.activity.BaseActivity

/** A screen of the inspection module that lists the names of its rows. */
abstract class PollingListActivity : BaseActivity() {

    protected abstract fun rows(): List<String?>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ListView(this).apply { adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, rows()) })
    }
}
