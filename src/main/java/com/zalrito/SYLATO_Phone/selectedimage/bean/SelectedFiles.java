/*
 * Holds the picker's media state in static, process-wide collections. These are items grouped by
 * folder key, a flat list of every item, the album descriptors, and the selection, kept both as an
 * ordered list and as an id-keyed map. Loaders add items with addToFolder or addToFolderAt, then
 * call updateAlbumCounts and buildAlbumList to produce the album list shown to the user.
 * getFolderItems serves one folder, or everything for an unknown key. The getters return the live
 * collections themselves, so callers that modify them change the shared state.
 */
package com.zalrito.SYLATO_Phone.selectedimage.bean;

import androidx.collection.ArrayMap;

import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectedFiles {
    /**
     * LinkedHashMap keeps insertion order, so restoreSelected rebuilds selectedItems in the order
     * the entries were put here.
     */
    private static final LinkedHashMap<Integer, FileItem> selectedById = new LinkedHashMap<>();

    private static final ArrayMap<String, List<FileItem>> folderItems = new ArrayMap<>();

    private static final ArrayList<AlbumInfo> albums = new ArrayList<>();

    private static final ArrayList<FileItem> allItems = new ArrayList<>();

    private static final ArrayList<FileItem> selectedItems = new ArrayList<>();

    public static LinkedHashMap<Integer, FileItem> getSelectedById() {
        return selectedById;
    }

    public static ArrayMap<String, List<FileItem>> getFolderMap() {
        return folderItems;
    }

    public static ArrayList<AlbumInfo> getAlbums() {
        return albums;
    }

    public static ArrayList<FileItem> getAllItems() {
        return allItems;
    }

    public static ArrayList<FileItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * An out-of-range position returns null instead of throwing, so callers must null-check the
     * result.
     */
    public static FileItem removeSelectedAt(int pos) {
        if (pos >= 0 && pos < selectedItems.size()) {
            return selectedItems.remove(pos);
        } else {
            return null;
        }
    }

    public static boolean hasFolder(String bucketId) {
        return folderItems.containsKey(bucketId);
    }

    public static void addSelected(FileItem fileItem) {
        selectedItems.add(fileItem);
    }

    public static void addAlbum(AlbumInfo value) {
        albums.add(value);
    }

    /**
     * Lazily creates the folder's list and appends the item both there and to allItems. It does
     * not create an AlbumInfo, unlike addToFolderAt, so albums must be added separately with
     * addAlbum.
     */
    public synchronized static void addToFolder(String folder, FileItem fileItem) {
        List<FileItem> items = folderItems.get(folder);
        if (items == null) {
            items = new ArrayList<>();
            synchronized (folderItems) {
                folderItems.put(folder, items);
            }
        }
        items.add(fileItem);
        allItems.add(fileItem);
    }

    public static void addToFolderWithAlbum(String folder, String coverPath, FileItem fileItem) {
        addToFolderAt(folder, coverPath, fileItem, -1);
    }

    /**
     * Creates an AlbumInfo only the first time a folder key is seen, using the given cover. The
     * same position is then applied to both the folder list and allItems, and each list falls back
     * to appending when the position is past its end. For example, with 2 items in the folder and
     * 10 in allItems, position 5 appends to the folder at index 2 and inserts into allItems at
     * index 5. A negative position, as from addToFolderWithAlbum, appends to both.
     */
    public static void addToFolderAt(String folder, String coverPath, FileItem fileItem, int position) {
        if (!hasFolder(folder)) {
            AlbumInfo info = new AlbumInfo();
            info.setBucketId(folder);
            info.setCoverPath(coverPath);
            albums.add(info);
        }
        List<FileItem> items = folderItems.get(folder);
        if (items == null) {
            items = new ArrayList<>();
            synchronized (folderItems) {
                folderItems.put(folder, items);
            }
        }
        if (position >= 0) {
            if (position < items.size()) {
                items.add(position, fileItem);
            } else {
                items.add(fileItem);
            }
            if (position < allItems.size()) {
                allItems.add(position, fileItem);
            } else {
                allItems.add(fileItem);
            }
        } else {
            items.add(fileItem);
            allItems.add(fileItem);
        }
    }

    /**
     * Unknown keys, such as the default folder name given to buildAlbumList, fall back to the full
     * item list.
     */
    public static List<FileItem> getFolderItems(String folder) {
        if (folderItems.containsKey(folder)) {
            return folderItems.get(folder);
        } else {
            return getAllItems();
        }
    }

    /**
     * Prepends a synthetic "all" album whose bucket id is defaultFolderName and whose count is the
     * total number of items. Its cover comes from the first item, the video cover for a video or
     * the thumbnail path for an image. With no items, the count stays 0 and the cover stays null.
     * The returned list is a new ArrayList, but it holds the same AlbumInfo objects as albums.
     */
    public static List<AlbumInfo> buildAlbumList(String defaultFolderName) {
        AlbumInfo info = new AlbumInfo();
        info.setBucketId(defaultFolderName);
        if (getAllItems() != null && !getAllItems().isEmpty()) {
            FileItem fileItem = getAllItems().get(0);
            info.setCount(getAllItems().size());
            if (fileItem instanceof SelectVideoModel) {
                info.setCoverPath(((SelectVideoModel) fileItem).getmVideoCover());
            } else if (fileItem instanceof ImageBean) {
                info.setCoverPath(((ImageBean) fileItem).getThumbnailPath());
            }
        }
        ArrayList<AlbumInfo> albumList = new ArrayList<>(getAlbums());
        albumList.add(0, info);
        return albumList;
    }

    /**
     * Matches each folder to albums by bucket id, which is folders times albums comparisons. An
     * album with no matching folder keeps its previous count.
     */
    public static void updateAlbumCounts() {
        Set<Map.Entry<String, List<FileItem>>> entries = folderItems.entrySet();
        for (Map.Entry<String, List<FileItem>> entry : entries) {
            for (AlbumInfo albumInfo : albums) {
                if (entry.getKey().equals(albumInfo.getBucketId())) {
                    albumInfo.setCount(entry.getValue() == null ? 0 : entry.getValue().size());
                }
            }
        }
    }

    /**
     * Replaces the selection list with the map's values in insertion order, then empties the map.
     * If the map is empty, the list is simply cleared.
     */
    public static void restoreSelected() {
        selectedItems.clear();
        if (!selectedById.isEmpty()) {
            for (Map.Entry<Integer, FileItem> item : selectedById.entrySet()) {
                FileItem value = item.getValue();
                selectedItems.add(value);
            }
            selectedById.clear();
        }
    }

    /**
     * Resets the items in both the map and the list before emptying them. An item held in both is
     * reset twice, which has no further effect.
     */
    public static void clearSelected() {
        if (!selectedById.isEmpty()) {
            for (Map.Entry<Integer, FileItem> item : selectedById.entrySet()) {
                FileItem value = item.getValue();
                resetItem(value);
            }
            selectedById.clear();
        }
        if(getSelectedItems() != null) {
            for (FileItem fileItem : getSelectedItems()) {
                resetItem(fileItem);
            }
        }

        selectedItems.clear();
    }

    /**
     * Unselects the item and, for videos, drops the compress value that setmCompress holds.
     */
    private static void resetItem(FileItem fileItem) {
        if (fileItem == null) {
            return;
        }
        fileItem.setSelect(false);
        if (fileItem instanceof SelectVideoModel) {
            ((SelectVideoModel) fileItem).setmCompress(null);
        }
    }

    public static void clearAll() {
        albums.clear();
        folderItems.clear();
        allItems.clear();
        selectedById.clear();
        selectedItems.clear();
    }

    /**
     * Same as clearAll except that selectedItems is kept, so the current selection survives a
     * reload of the media lists.
     */
    public static void clearAllButSelected() {
        albums.clear();
        folderItems.clear();
        allItems.clear();
        selectedById.clear();
    }

}
