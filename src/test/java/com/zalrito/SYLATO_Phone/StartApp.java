package com.zalrito.SYLATO_Phone;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, under Robolectric: creates the manifest's providers as a device does,
 * boots the manifest's Application and its launcher activity, answers the first-run agreement and
 * the permission request as a new user does, opens each screen the app starts next and prints what
 * it shows, then comes back to the screen it left. The app's servers are the stand-in of
 * stubs/com/zalrito/server. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static Object answered;

    @Test
    public void start() {
        AppServer.start();
        Context context = RuntimeEnvironment.getApplication();
        createProviders();
        System.out.println("Application: " + context.getClass().getName());
        Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> shown = null;
        ActivityController<? extends Activity> left = null;
        for (int screen = 0; next != null && next.getComponent() != null && screen < 3; screen++) {
            if (shown != null && !shown.get().isFinishing()) {
                // The screen the app leaves for the next one is paused and stopped, as on a device.
                left = shown.pause().stop();
            }
            shown = show(next);
            next = next(shown.get());
        }
        if (left != null) {
            // The user comes back (Back on the last screen): the screen left is shown again.
            shown.get().onBackPressed();
            shown.pause().stop().destroy();
            left.restart().resume();
            settle();
            System.out.println("== back on " + left.get().getClass().getSimpleName());
            print(left.get().getWindow().getDecorView());
        }
    }

    /**
     * The host's part that a device does before the Application: it creates the manifest's
     * providers, WorkManager's initializer among them (the main screen queues work when it is
     * shown again). Tests that need them call this too.
     */
    @SuppressWarnings("unchecked")
    public static void createProviders() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the screen of the intent, acts as its user where it asks, prints it. */
    private static ActivityController<? extends Activity> show(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(intentClass(intent), intent).setup();
        Activity activity = controller.get();
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) {
            settle();
            answer(activity);
        }
        settle();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    print(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
                }
            }
        }
        return controller;
    }

    /** The screen the activity started next. */
    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            System.out.println("-> " + next);
        }
        return next;
    }

    /** The first-run agreement is agreed to, and the phone-state permission the app asks for granted. */
    private static void answer(Activity activity) {
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                View agree = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.private_info_agree_btn);
                if (agree != null && agree.isShown()) {
                    print(fragment.getView());
                    agree.performClick();
                }
            }
        }
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    /** Runs what the main thread has due, and gives the app's background tasks time to answer. */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void print(View root) {
        Set<String> lines = new LinkedHashSet<>();
        collect(root, lines);
        for (String line : lines) {
            System.out.println("  " + line);
        }
    }

    private static void collect(View view, Set<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
