/*
 * Deletes app-owned storage on a background task and then ends the app process. Static helpers
 * remove single files, whole directory trees, or only the direct entries of the databases and
 * shared_prefs folders. A CacheCleaner instance holds the context and a progress dialog. Its inner
 * ClearTask shows the dialog before the work, then dismisses it and kills the process. startClear
 * is the entry point, and a completed clear does not leave the app running.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Process;

import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.File;

public class CacheCleaner {
    CacheCleaner.ClearTask clearTask;
    Context context;
    /**
     * Shared with ClearTask: showProgress creates it, and hideProgress dismisses it and sets it
     * back to null, so a later run builds a fresh dialog.
     */
    ProgressDialog progressDialog;

    /**
     * Returns false for a missing path; otherwise it dispatches on file versus directory and
     * returns that helper's result.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else {
            return file.isFile() ? deleteFile(path) : deleteDirectory(path);
        }
    }

    /**
     * Only existing regular files are deleted here; directories and missing paths return false.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            file.delete();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes a tree depth first, using deleteFile for files and recursion for subdirectories, and
     * stops at the first child that reports failure. An empty directory goes straight to
     * dir.delete.
     */
    public static boolean deleteDirectory(String path) {
        // Appends a trailing separator when it is absent, e.g. "/x/cache" becomes "/x/cache/".
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }

        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();

            boolean deleted = true;
            for(int i = 0; i < files.length; ++i) {
                if (files[i].isFile()) {
                    deleted = deleteFile(files[i].getAbsolutePath());
                    if (!deleted) {
                        break;
                    }
                } else {
                    deleted = deleteDirectory(files[i].getAbsolutePath());
                    if (!deleted) {
                        break;
                    }
                }
            }

            // After a failed child the directory is left in place and false is returned, since a
            // non-empty directory cannot be deleted.
            return !deleted ? false : dir.delete();
        } else {
            return false;
        }
    }

    public static void clearDatabases(Context context) {
        // The folder under the package's private data directory is kept; only its entries are
        // removed.
        File dir = new File("/data/data/" + context.getPackageName() + "/databases");
        clearFolder(dir);
    }

    /**
     * Deletes only the direct entries of dir. File.delete fails on non-empty directories, so a
     * nested folder with content survives, and dir itself always remains. A null, missing or
     * non-directory argument does nothing.
     */
    private static void clearFolder(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            int count = files.length;

            for(int i = 0; i < count; ++i) {
                File file = files[i];
                file.delete();
            }
        }

    }

    public static void clearSharedPrefs(Context context) {
        File dir = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        clearFolder(dir);
    }

    public CacheCleaner(Context context) {
        this.context = context;
    }

    /**
     * Mode 0 clears app data, 1 clears the external SYLATO folder, 2 clears both; the process is killed afterwards.
     */
    public void startClear(int mode) {
        // A running clear is asked to stop before the new task replaces it in the field.
        if (this.clearTask != null) {
            this.clearTask.cancel(true);
        }

        this.clearTask = new CacheCleaner.ClearTask(mode);
        this.clearTask.execute(new Object[0]);
    }

    class ClearTask extends BaseAsyncTask {
        int mode;

        ClearTask(int mode) {
            this.mode = mode;
        }

        /**
         * Runs four clears in order: databases, shared prefs, the cache dir and the files dir.
         * They share one try, so an exception in one step skips the steps after it.
         */
        protected void clearAppData() {
            try {
                CacheCleaner.clearDatabases(CacheCleaner.this.context);
                CacheCleaner.clearSharedPrefs(CacheCleaner.this.context);
                CacheCleaner.deletePath(CacheCleaner.this.context.getCacheDir().getAbsolutePath());
                CacheCleaner.deletePath(CacheCleaner.this.context.getFilesDir().getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Removes the whole SYLATO folder under the root that FileStorage reports; an exception is
         * printed and the task carries on.
         */
        protected void clearSylatoCache(Context context) {
            try {
                CacheCleaner.deletePath((new File(FileStorage.getInstance().storageRoot(context), "SYLATO")).getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Object doInBackground(Object... params) {
            // Case 2 runs both clears and falls through to default, which returns null like the
            // other cases; any other mode clears nothing.
            switch(this.mode) {
                case 0:
                    this.clearAppData();
                    break;
                case 1:
                    this.clearSylatoCache(CacheCleaner.this.context);
                    break;
                case 2:
                    this.clearAppData();
                    this.clearSylatoCache(CacheCleaner.this.context);
                default:
                    return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            this.hideProgress();
            this.exitProcess();
        }

        @Override
        protected void onPreExecute() {
            // Shows the dialog before the background work starts; setCancelable(false) keeps the
            // user from dismissing it during the clear.
            super.onPreExecute();
            this.showProgress();
        }

        public void exitProcess() {
            Process.killProcess(Process.myPid());
        }

        protected void showProgress() {
            // A dialog is created only when none is open, so a repeated call does not stack
            // dialogs.
            if (CacheCleaner.this.progressDialog == null) {
                CacheCleaner.this.progressDialog = new ProgressDialog(CacheCleaner.this.context);
                CacheCleaner.this.progressDialog.setCancelable(false);
                CacheCleaner.this.progressDialog.show();
            }

        }

        protected void hideProgress() {
            if (CacheCleaner.this.progressDialog != null) {
                CacheCleaner.this.progressDialog.dismiss();
                CacheCleaner.this.progressDialog = null;
            }

        }
    }
}
