package androidx.fragment.app;

import java.lang.reflect.Field;

/**
 * 以commitAllowingStateLoss方式提交显示事务的DialogFragment
 */
public class FixedDialogFragment extends DialogFragment {
    /**
     * Display the dialog, adding the fragment to the given FragmentManager.  This
     * is a convenience for explicitly creating a transaction, adding the
     * fragment to it with the given tag, and committing it.  This does
     * <em>not</em> add the transaction to the back stack.  When the fragment
     * is dismissed, a new transaction will be executed to remove it from
     * the activity.
     * @param manager The FragmentManager this fragment will be added to.
     * @param tag The tag for this fragment, as per
     * {@link FragmentTransaction#add(Fragment, String) FragmentTransaction.add}.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Same flags DialogFragment.show sets, so dismiss knows this fragment was added here and
        // removes it.
        setState("mDismissed", false);
        setState("mShownByMe", true);
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the add go through even after the host has saved its state,
        // where commit would throw; the dialog may then not come back after the state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Display the dialog, adding the fragment using an existing transaction
     * and then committing the transaction.
     * @param transaction An existing transaction in which to add the fragment.
     * @param tag The tag for this fragment, as per
     * {@link FragmentTransaction#add(Fragment, String) FragmentTransaction.add}.
     * @return Returns the identifier of the committed transaction, which can
     * be passed to {@link FragmentManager#popBackStack(int, int)
     * FragmentManager.popBackStack(int, int)} to later remove the fragment
     * from the back stack.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        setState("mDismissed", false);
        setState("mShownByMe", true);
        transaction.add(this, tag);
        setState("mViewDestroyed", false);
        // commit returns an id only when the transaction was added to the back stack, otherwise a
        // negative number. DialogFragment reads mBackStackId on dismiss to pop that entry.
        int backStackId = transaction.commitAllowingStateLoss();
        setState("mBackStackId", backStackId);
        return backStackId;
    }

    /** DialogFragment keeps these flags in private fields in androidx; they are set as its own show does. */
    private void setState(String name, Object value) {
        try {
            Field field = DialogFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
