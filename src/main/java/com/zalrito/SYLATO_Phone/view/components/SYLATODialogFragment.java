/*
 * Hosts a fragment's content inside a Dialog and ties that dialog to the fragment lifecycle.
 * show() adds the fragment with a transaction. getLayoutInflater builds the dialog through
 * onCreateDialog and setupDialog. onActivityCreated installs the fragment view as the dialog's
 * content and registers this class as its cancel and dismiss listener. onStart shows the dialog,
 * onStop hides it and onDestroyView dismisses it. Dismissals from code and from the dialog both go
 * through dismissInternal, where the dismissing, dismissed and shown flags stop the fragment from
 * being removed twice. Style, theme, cancelable, showsDialog and backStackId survive recreation
 * through the saved-state bundle.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Listens to its own dialog, so a dismissal that starts in the dialog also removes the fragment.
 */
public class SYLATODialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    /** Style 1 of setStyle: a dialog window without a title. */
    public static final int STYLE_NO_TITLE = 1;
    boolean cancelable = true;
    int style = 0;
    int theme = 0;

    /**
     * When false, the fragment acts as a plain fragment: no dialog is built, and the lifecycle
     * overrides skip their dialog work.
     */
    boolean showsDialog = true;

    /**
     * A negative value means there is no back stack entry, so dismissInternal removes the fragment
     * with a transaction instead of popping.
     */
    int backStackId = -1;
    Dialog dialog;
    /**
     * Set once this class has dismissed the dialog, so the onDismiss callback that follows does
     * not start a second removal; cleared in onStart.
     */
    boolean dismissed;
    boolean dismissing;
    boolean shown;

    /**
     * Styles 2 and 3 default the theme to Theme_Panel, and a nonzero theme argument overrides
     * that. For example, setStyle(2, 0) yields Theme_Panel, while setStyle(1, 0) keeps the
     * previous theme. Call it before onCreateDialog reads getTheme().
     */
    public void setStyle(int style, @StyleRes int theme) {
        this.style = style;
        if (this.style == 2 || this.style == 3) {
            this.theme = android.R.style.Theme_Panel;
        }
        if (theme != 0) {
            this.theme = theme;
        }
    }

    public void showDialog(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    /**
     * Clears dismissing so a later dismiss() works again. Committing with state loss allowed means
     * showing after the activity has saved its state does not throw.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        this.dismissing = false;
        this.shown = true;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public void dismiss() {
        dismissInternal(false);
    }

    public void dismissAllowingStateLoss() {
        dismissInternal(true);
    }

    /**
     * The dismissing check turns repeat calls into no-ops. This matters because dialog.dismiss()
     * below leads to onDismiss, which calls back into this method.
     */
    void dismissInternal(boolean allowStateLoss) {
        if (this.dismissing) {
            return;
        }
        this.dismissing = true;
        this.shown = false;
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        this.dismissed = true;
        // With no back stack id the fragment is removed directly; allowStateLoss selects
        // commitAllowingStateLoss for callers such as onDismiss.
        if (this.backStackId < 0) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            if (allowStateLoss) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
            return;
        }
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry with this id is popped
        // along with any entries above it.
        getFragmentManager().popBackStack(this.backStackId, 1);
        this.backStackId = -1;
    }

    @StyleRes
    public int getTheme() {
        return this.theme;
    }

    /**
     * Applies at once to a live dialog; otherwise onActivityCreated applies the stored value when
     * it wires the dialog.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (this.dialog != null) {
            this.dialog.setCancelable(cancelable);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment reattached without a fresh show() gets dismissing cleared, so it can be
        // dismissed again.
        if (!this.shown) {
            this.dismissing = false;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        super.onDetach();
        // A fragment that detaches without ever being shown is marked dismissing, so a late
        // dismiss() on it does nothing.
        if (!this.shown && !this.dismissing) {
            this.dismissing = true;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Defaults to true unless the fragment was added with a nonzero container id. A saved
        // value read below overrides this.
        this.showsDialog = getId() == 0;
        if (bundle != null) {
            this.style = bundle.getInt("android:style", 0);
            this.theme = bundle.getInt("android:theme", 0);
            this.cancelable = bundle.getBoolean("android:cancelable", true);
            this.showsDialog = bundle.getBoolean("android:showsDialog", this.showsDialog);
            this.backStackId = bundle.getInt("android:backStackId", -1);
        }
    }

    /**
     * Building the dialog here lets the fragment's view be inflated with the dialog's themed
     * context. If onCreateDialog returns null, the fragment's own context is used.
     */
    @Override // androidx.fragment.app.Fragment
    public LayoutInflater getLayoutInflater(Bundle bundle) {
        if (!this.showsDialog) {
            return super.getLayoutInflater(bundle);
        }
        this.dialog = onCreateDialog(bundle);
        if (this.dialog != null) {
            setupDialog(this.dialog, this.style);
            return (LayoutInflater) this.dialog.getContext().getSystemService("layout_inflater");
        }
        return (LayoutInflater) getContext().getSystemService("layout_inflater");
    }

    /**
     * Style 3 makes the window neither focusable nor touchable and then falls through, so it also
     * drops the title as styles 1 and 2 do. This runs before the content is set, since a window
     * feature cannot be requested after setContentView.
     */
    public void setupDialog(Dialog dialog, int style) {
        switch (style) {
            case 3:
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            case STYLE_NO_TITLE:
            case 2:
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                return;
            default:
                return;
        }
    }

    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        return new Dialog(getActivity(), getTheme());
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
    }

    /**
     * Reached whenever the dialog closes. If this class did not close it, the fragment is removed
     * with state loss allowed, because this can happen after state is saved.
     */
    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        if (this.dismissed) {
            return;
        }
        dismissInternal(true);
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Without a dialog, or with showsDialog false, the view stays where the fragment manager
        // placed it.
        if (!this.showsDialog || this.dialog == null) {
            return;
        }
        View view = getView();
        if (view != null) {
            // A view that already sits inside a container cannot be moved into the dialog.
            if (view.getParent() != null) {
                throw new IllegalStateException("DialogFragment can not be attached to a container view");
            }
            this.dialog.setContentView(view);
        }
        this.dialog.setOwnerActivity(getActivity());
        this.dialog.setCancelable(this.cancelable);
        this.dialog.setOnCancelListener(this);
        this.dialog.setOnDismissListener(this);
        if (bundle != null) {
            Bundle savedDialogState = bundle.getBundle("android:savedDialogState");
            if (savedDialogState != null) {
                this.dialog.onRestoreInstanceState(savedDialogState);
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        if (this.dialog != null) {
            // Cleared so that, from now on, a dismissal starting in the dialog goes through
            // onDismiss and removes the fragment.
            this.dismissed = false;
            this.dialog.show();
        }
    }

    /**
     * Writes only non-default values. onCreate reads each key with the same default, so, for
     * example, cancelable true is never stored yet restores as true.
     */
    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.dialog != null) {
            Bundle onSaveInstanceState = this.dialog.onSaveInstanceState();
            if (onSaveInstanceState != null) {
                bundle.putBundle("android:savedDialogState", onSaveInstanceState);
            }
        }
        if (this.style != 0) {
            bundle.putInt("android:style", this.style);
        }
        if (this.theme != 0) {
            bundle.putInt("android:theme", this.theme);
        }
        if (!this.cancelable) {
            bundle.putBoolean("android:cancelable", this.cancelable);
        }
        if (!this.showsDialog) {
            bundle.putBoolean("android:showsDialog", this.showsDialog);
        }
        if (this.backStackId != -1) {
            bundle.putInt("android:backStackId", this.backStackId);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onStop() {
        super.onStop();
        if (this.dialog != null) {
            // Hidden rather than dismissed, so onStart can show the same dialog again.
            this.dialog.hide();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        if (this.dialog != null) {
            // Set before dismissing, so the resulting onDismiss does not try to remove the
            // fragment during teardown.
            this.dismissed = true;
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
