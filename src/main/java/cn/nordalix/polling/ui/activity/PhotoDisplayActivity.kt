/*
 * Hosts PhotoDisplayFragment in a bare frame with the id fl_content, giving it the activity's
 * intent extras as arguments. Every activity result is passed on to whatever fragment sits in that
 * frame.
 */
package cn.nordalix.polling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import cn.nordalix.polling.R
import cn.nordalix.polling.ui.fragment.PhotoDisplayFragment
import cn.nordalix.widget.activity.BaseActivity

/** The task's photos waiting to be classified (PhotoDisplayFragment, extra TASK_ID); its results go on to the fragment. */
class PhotoDisplayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fl_content })
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the fragment itself. Adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fl_content, PhotoDisplayFragment().apply { arguments = intent.extras }).commitNow()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The lookup gives null when no fragment is in the frame, and then the result is not
        // forwarded.
        supportFragmentManager.findFragmentById(R.id.fl_content)?.onActivityResult(requestCode, resultCode, data)
    }
}
