// Stand-in for the old support library's FragmentActivity, which no registry serves: Baidu's stats SDK
// (mtj-sdk, a served jar built for the support library) tests its contexts against it. An Android build
// rewrites such names to androidx (Jetifier); this build has no Jetifier, so the name stands here, as
// the androidx class, and no activity of the app is one of it.
package android.support.v4.app;

public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
