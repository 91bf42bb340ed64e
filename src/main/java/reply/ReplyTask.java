/*
 * Starts the reply page through a headless RxActivityResultFragment attached to the activity and
 * returns its result as a Single. The fragment is looked up by tag and added only when absent, so
 * repeated calls share one fragment.
 */
package reply;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.utils.rxactivityresult.RxActivityResultFragment;

import activityresult.ReplyResult;
import io.reactivex.Single;

/**
 * 打开回复页并取回它的结果
 */
public class ReplyTask {
    private static final String TAG = "reply_task_result_fragment";
    private final FragmentActivity activity;

    public ReplyTask(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * 结果经页面里一个不显示的RxActivityResultFragment传回
     */
    public Single<ReplyResult> execute(@NonNull Intent intent) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (!(fragment instanceof RxActivityResultFragment)) {
            fragment = new RxActivityResultFragment();
            // commitNow attaches the fragment synchronously, so startForResult can run on it right
            // away. Like other fragment transactions, it must run on the main thread.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return ((RxActivityResultFragment) fragment).startForResult(intent);
    }
}
