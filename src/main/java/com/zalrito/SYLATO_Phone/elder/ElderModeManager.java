/*
 * Holds the on/off state of elder mode in a lazily created, process-wide singleton. The state is
 * seeded from AppSettings2 and mirrored in a BehaviorSubject, so direct reads and observers see
 * the same latest value. setEnabled pushes the new value to subscribers, persists it, posts a
 * LoginEvent on the EventBus and records a stat event, in that order. The mode name, the optional
 * tag and the localized status text are all derived from isEnabled. showGuideIfNeeded opens the
 * guide dialog only while the stored guide show time is -1.
 */
package com.zalrito.SYLATO_Phone.elder;

import io.reactivex.Flowable;

import android.content.res.Resources;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.elder.guide.EldersGuideDialogFragment;
import com.zalrito.SYLATO_Phone.event.LoginEvent;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatHelper;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;

import de.greenrobot.event.EventBus;

public class ElderModeManager {

    private AppSettings2 settings;

    /**
     * A BehaviorSubject replays its current value to each new subscriber, so callers of
     * observeEnabled get the present state at once and then every change.
     */
    private io.reactivex.subjects.BehaviorSubject<Boolean> enabledSubject;

    private ElderModeManager() {
        this.settings = AppSettings2.getInstance(SYLATOApplication.getInstance());
        this.enabledSubject = io.reactivex.subjects.BehaviorSubject.createDefault(settings.isEldersModeEnabled());
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Created on first call. Its constructor needs SYLATOApplication.getInstance() to be ready.
     */
    public static ElderModeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        if (!isAvailable()) {
            return;
        }
        // Subscribers are notified before the setting is written, so any of them that read
        // AppSettings2 during a synchronous callback can still see the previous value.
        this.enabledSubject.onNext(enabled);
        this.settings.setEldersModeEnabled(enabled);
        EventBus.getDefault().post(new LoginEvent());
        trackToggle(enabled);
    }

    @Nullable
    public String getModeName() {
        if (!isAvailable()) {
            return null;
        }
        return isEnabled() ? "elderly" : "normal";
    }

    @Nullable
    public String getElderlyTag() {
        return isEnabled() ? "elderly" : null;
    }

    public boolean isEnabled() {
        if (!isAvailable()) {
            return false;
        }
        Boolean enabled = this.enabledSubject.getValue();
        // The subject is created with a default value, so getValue is normally non-null; the
        // stored setting is only a fallback.
        return enabled == null ? this.settings.isEldersModeEnabled() : enabled;
    }

    public String getStatusText() {
        Resources res = SYLATOApplication.getInstance().getResources();
        return isEnabled() ? res.getString(R.string.enabled_text)
                : res.getString(R.string.disabled_text);
    }

    public Flowable<Boolean> observeEnabled() {
        // BUFFER keeps every toggle for a slow subscriber instead of dropping any.
        return enabledSubject.toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    public void showGuideIfNeeded(FragmentManager fragmentManager) {
        if (!isAvailable()) {
            return;
        }
        if (!isFirstTime()) {
            return;
        }
        EldersGuideDialogFragment fragment = new EldersGuideDialogFragment();
        fragment.show(fragmentManager, EldersGuideDialogFragment.class.getName());
    }

    private boolean isFirstTime() {
        // -1 means the guide has never been shown. Nothing in this class writes the show time, so
        // each call keeps showing the dialog for as long as the value stays -1.
        return settings.getEldersGuideLastShowTime() == -1L;
    }

    private void trackToggle(boolean enabled) {
        String eventName = enabled ? "ElderlyModeClickOpen"
                : "ElderlyModeClickClose";
        EventStatHelper.recordEvent(SYLATOApplication.getInstance(), eventName);
    }

    /**
     * The holder class is initialized on the first call to getInstance, and JVM class
     * initialization runs only once even when the first calls come in concurrently.
     */
    private static class SingletonHolder {
        private static final ElderModeManager INSTANCE = new ElderModeManager();
    }
}
