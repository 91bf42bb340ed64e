package com.zalrito.SYLATO_Phone.view.boxview.subscribed.block;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.zalrito.SYLATO_Phone.flock.FlockSubscribeTask;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.boxview.ActionStatStore;
import com.zalrito.SYLATO_Phone.view.components.dynamicgrid.DynamicGridUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide holder of the block list, the set of blocked channel pks and the tasks it started.
 * setBlocks, insertBlock and removeBlockResults keep blockResults and blockedChannels in step.
 */
public class BlockManager {

	@Nullable
	private static BlockManager instance;

	private boolean loaded = false;

	@NonNull
	private final ArrayMap<String, Boolean> blockedChannels;

	@NonNull
	private final CopyOnWriteArrayList<AppGetBlockResult> blockResults;

	/**
	 * Keyed by callback. An entry is dropped when its task finishes or is cancelled, so the map
	 * holds only unfinished tasks.
	 */
	@NonNull
	private final ArrayMap<BlockCallback, BlockTask> runningTasks;

	private BlockManager() {
		blockedChannels = new ArrayMap<>();
		blockResults = new CopyOnWriteArrayList<>();
		runningTasks = new ArrayMap<>();
	}

	@NonNull
	public static BlockManager getInstance() {
		if (instance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// building an instance.
			synchronized (BlockManager.class) {
				if (instance == null) {
					instance = new BlockManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Starts the task that initializes the Blocks.
	 *
	 * @param context app context
	 */
	public synchronized void loadBlocks(@NonNull Context context) {
		startTask(new BlockInitTask(context));
	}

	/**
	 * Set Blocks to the manager.
	 *
	 * @param blocks block results, if null or empty the loaded Blocks stay cleared.
	 */
	public synchronized void setBlocks(@Nullable List<AppGetBlockResult> blocks) {
		// The list is emptied before it is refilled. A null or empty input still sets loaded, so
		// isLoaded tells "set to nothing" apart from "never set".
		clearBlocks();
		loaded = true;
		if (blocks == null || blocks.isEmpty()) {
			return;
		}

		for (AppGetBlockResult result : blocks) {
			// A result without a channel is still kept in blockResults but never enters
			// blockedChannels, so isBlocked cannot report it.
			if (result.getmChannel() != null) {
				blockedChannels.put(result.getmChannel().getPk(), true);
			}
		}
		blockResults.addAll(blocks);
	}

	/**
	 * Return whether Blocks have been set.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Marks the Blocks as not loaded.
	 */
	public void resetLoaded() {
		loaded = false;
	}

	/**
	 * Return Blocks all loaded.
	 *
	 * @return Returns the reference to internal list.
	 */
	@NonNull
	public synchronized CopyOnWriteArrayList<AppGetBlockResult> getBlockResults() {
		return blockResults;
	}

	/**
	 * Return the size of Blocks loaded.
	 */
	public synchronized int getBlockCount() {
		return blockResults.size();
	}

	/**
	 * Return the Block at indexOf, or null if it is out of range.
	 */
	@Nullable
	public synchronized AppGetBlockResult getBlockResult(int indexOf) {
		// Out-of-range indexes give null instead of throwing.
		return (indexOf >= 0 && indexOf < getBlockCount()) ? blockResults.get(indexOf) : null;
	}

	/**
	 * Return the map of blocked channel pks.
	 */
	@NonNull
	public ArrayMap<String, Boolean> getBlockedChannels() {
		return blockedChannels;
	}

	/**
	 * Return whether the target is blocked, via pk.
	 */
	public synchronized boolean isBlocked(@NonNull String pk) {
		// An empty pk is always reported as not blocked.
		return !TextUtils.isEmpty(pk) && blockedChannels.containsKey(pk);
	}

	/**
	 * @see #addBlockAt(Context, String, AppGetBlockResult, int)
	 */
	public boolean addBlock(@NonNull Context context, String actionFlag, @NonNull AppGetBlockResult result) {
		// -1 makes insertBlock append the block at the end.
		return addBlockAt(context, actionFlag, result, -1);
	}

	/**
	 * Add a new Block at "pos" in Blocks, starts the add task, broadcasts it and records the stat.
	 * If the "pos" is negative or beyond the size, the new Block will be added to after.
	 * A Block whose pk is already blocked is not added again.
	 *
	 * @param context    app context.
	 * @param actionFlag some flag of action, "hand_add" and "hand_del" also post a flock event.
	 * @param result     add a new AppGetBlockResult.
	 * @param pos        add position.
	 * @return Returns false if the result has no channel pk, otherwise true.
	 */
	public boolean addBlockAt(@NonNull Context context, String actionFlag, @NonNull AppGetBlockResult result, int pos) {
		ChannelModel channel = result.getmChannel();
		// A result without a channel pk returns before the list, task, broadcast or stat are
		// touched.
		if (channel == null || TextUtils.isEmpty(channel.getPk())) {
			return false;
		}

		// An already blocked pk leaves the list unchanged, but the task, broadcast and stat below
		// still run and true is returned.
		BlockUtils.insertBlock(getBlockResults(), blockedChannels, result, pos);

		startTask(new AddBlockOperation(context, channel));

		// broadcast intent.
		BlockUtils.broadcastBlock(context, "intent.block.add", channel);

		// stat
		if (channel.isFlock()) {
			// Only flock channels post an event, and postBlockEvent filters further by action
			// flag.
			postBlockEvent(context, actionFlag, channel.getPk());
		}
		ActionStatStore store = new ActionStatStore();
		store.addAction(actionFlag, channel.getPk());
		store.flushActions(context);

		return true;
	}

	private void postBlockEvent(@NonNull Context context, String actionFlag, String pks) {
		// Only "hand_add" and "hand_del" reach the flock task. An empty flag or pk string posts
		// nothing.
		boolean disabled = TextUtils.isEmpty(actionFlag) ||
				TextUtils.isEmpty(pks) ||
				!(actionFlag.equals("hand_add") || actionFlag.equals("hand_del"));
		if (disabled) {
			return;
		}
		FlockSubscribeTask task = new FlockSubscribeTask(context, pks, actionFlag, null);
		ThreadPoolManager.getInstance().postTask(task);
	}

	/**
	 * @see #removeBlocks(Context, String, List)
	 */
	public void removeBlock(@NonNull Context context, String actionFlag, @Nullable AppGetBlockResult result) {
		if (result == null) {
			return;
		}
		// Wraps the single result so the batch path does all the work.
		List<AppGetBlockResult> results = new ArrayList<>(1);
		results.add(result);
		removeBlocks(context, actionFlag, results);
	}

	/**
	 * Remove all same ones from "results" in Blocks, starts the delete and save tasks,
	 * broadcasts every removed Block and records the stat.
	 *
	 * @param context    app context.
	 * @param actionFlag some flag of action, "hand_add" and "hand_del" also post a flock event.
	 * @param results    remove all same ones from results.
	 */
	public void removeBlocks(@NonNull Context context, String actionFlag, @NonNull List<AppGetBlockResult> results) {
		// rets is null when the current list or the request is empty. Otherwise it holds only the
		// entries actually removed.
		List<AppGetBlockResult> rets = BlockUtils.removeBlockResults(getBlockResults(), blockedChannels, results);

		// The delete task and the save of the whole list run even when nothing was removed.
		startTask(new BlockDeleteTask(context, rets));
		persistBlocks();

		// Flock pks are joined with commas. For example "a," and "b," become "a,b," and are
		// trimmed to "a,b", then posted as one event.
		StringBuilder pks = new StringBuilder();
		if (rets != null && !rets.isEmpty()) {

			ActionStatStore store = new ActionStatStore();
			for (AppGetBlockResult ret : rets) {
				ChannelModel channel = ret.getmChannel();
				if (channel == null) {
					continue;
				}
				BlockUtils.broadcastBlock(context, "intent.block.delete", channel);

				// stat
				store.addAction(actionFlag, channel.getPk());
				if (channel.isFlock()) {
					pks.append(channel.getPk());
					pks.append(",");
				}
			}
			store.flushActions(context);

			if (pks.length() > 0) {
				pks.deleteCharAt(pks.length() - 1);
			}

			if (pks.length() > 0) {
				postBlockEvent(context, actionFlag, pks.toString());
			}
		}
	}

	/**
	 * Move a Block to another pos.
	 *
	 * @param from move from pos in Blocks.
	 * @param to   move to pos in Blocks.
	 * @return Returns true if both positions are in range and the element has been moved.
	 */
	public boolean moveBlock(@IntRange(from = 0) int from, @IntRange(from = 0) int to) {
		// Both ends must lie in [0, size). For example, with size 3, moveBlock(0, 3) returns
		// false.
		int size = getBlockCount();
		if (from < 0
				|| from >= size
				|| to < 0
				|| to >= size) {
			return false;
		}
		// Moves within the internal list itself. The new order is saved only when persistBlocks
		// runs.
		DynamicGridUtils.moveItem(getBlockResults(), from, to);
		return true;
	}

	/**
	 * Starts the task that saves the whole Blocks.
	 */
	public void persistBlocks() {
		// The task receives the internal list itself.
		startTask(new BlockSaveTask(getBlockResults()));
	}

	/**
	 * Starts the refresh task if the added Blocks have changed.
	 *
	 * @param context app context.
	 */
	public void syncBlocks(@NonNull Context context) {
		AppSettings settings = AppSettings.getInstance(context);
		// With no pending change flag, no refresh task is started.
		if (!settings.isAddedBlockChanged()) {
			return;
		}
		startTask(new BlockRefreshTask(context));
	}

	/**
	 * Starts the sync task with the uid and token of the current account.
	 */
	public void fetchBlocks(@NonNull Context context, String actionFlag) {
		AppSettings settings = AppSettings.getInstance(context);
		String uid = settings.getUid();
		String token = settings.getToken();
		startFetch(context, uid, token, actionFlag, false);
	}

	public void fetchBlocks(@NonNull Context context, String uid, String token, String actionFlag) {
		startFetch(context, uid, token, actionFlag, false);
	}

	/**
	 * Both public overloads pass false for refocreSync.
	 */
	private void startFetch(Context context, String uid, String token, String actionFlag, boolean refocreSync) {
		startTask(new SubscribedSyncTask(context, uid, token, actionFlag, refocreSync));
	}

	public boolean hasBlockPermission(Context context) {
		// A UI call passes as soon as a login uid exists.
		return checkBlockPermission(context, true);
	}

	/**
	 * Returns false if there is no login uid; true if isRunInUI or a change is pending,
	 * otherwise the result of the time check against the last sync.
	 */
	public boolean checkBlockPermission(Context context, boolean isRunInUI) {
		AppSettings settings = AppSettings.getInstance(context);

		if (!settings.hasLoginUid()) {
			return false;
		}

		// Any pending change skips the time check below.
		boolean hasAutoSortChange = settings.getPrefs().getBoolean("dlosedid_change_action_key", false);
		boolean isBlockNeedSync = settings.isNeedSyncFromReload();
		boolean hasAutoSortToggleChange = AppSettings2.getInstance(context).isAutoSortToggleChange();

		boolean doesUpdate = hasAutoSortChange || isBlockNeedSync || hasAutoSortToggleChange;
		if (isRunInUI || doesUpdate) {
			return true;
		}

		long lastTime = AppSettings.getInstance(context).getLastSyncSuccessTime();
		long now = DateUtils.getUnixTimeSeconds();
		// now is in Unix seconds, so lastTime and the offset are compared in seconds too.
		return DateUtils.isBeforeWithOffset(lastTime, now, AppConstants.CACHE_EXPIRE_SECONDS);
	}

	private void startTask(@NonNull BlockCallback callback) {
		BlockTask task = new BlockTask(callback);
		// execute runs onStart on the calling thread before it returns, so this must be called on
		// the main thread.
		task.execute();

		// keep track of the running task so that it can be cancelled
		if (!runningTasks.containsKey(callback)) {
			runningTasks.put(callback, task);
		}
	}

	/**
	 * Clear Blocks, cancel running tasks and drop the instance.
	 */
	private void reset() {
		clearBlocks();
		while (!runningTasks.isEmpty()) {
			// Removing before cancelling makes the loop end even though onCancelled also removes
			// the entry.
			BlockTask task = runningTasks.remove(runningTasks.keyAt(0));
			task.cancelTask();
		}
		// The next getInstance call builds a fresh, empty, not-loaded manager.
		instance = null;
	}

	/**
	 * Destroy this singleton instance.
	 */
	public static void destroyInstance() {
		if (instance != null) {
			instance.reset();
		}
	}

	public void clearBlocks() {
		blockedChannels.clear();
		blockResults.clear();
	}

	/**
	 * Runs one callback: onStart, onFinish and onCancel on the main thread, onWork on a background
	 * thread. runningTasks is updated only from the main-thread steps.
	 */
	private class BlockTask extends AsyncTask<Void, Void, Void> {

		@NonNull
		private BlockCallback callback;

		BlockTask(@NonNull BlockCallback callback) {
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			callback.onStart();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			callback.onWork();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			callback.onFinish();
			runningTasks.remove(callback);
		}

		@Override
		protected void onCancelled() {
			// A cancelled task gets onCancel instead of onFinish, never both.
			super.onCancelled();
			callback.onCancel();
			runningTasks.remove(callback);
		}

		public void cancelTask() {
			// true also interrupts onWork if it is already running.
			cancel(true);
		}

	}

}
