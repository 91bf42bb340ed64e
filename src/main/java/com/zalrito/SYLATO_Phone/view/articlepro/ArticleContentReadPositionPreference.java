/*
 * Remembers a position for each article in SharedPreferences, so a reopened article can return to
 * where it was left. Each record is a string "pk,x,y" in a list that is loaded lazily from stored
 * JSON, capped at 100 entries, and keeps at most one entry per article, with the newest entry
 * last. recordPosition changes only the list in memory; save() must be called to write it back.
 * getReadPosition reads the stored x value, giving 0 when there is no usable record.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ArticleContentReadPositionPreference {

    private static final String KEY_POSITION = "article_read_position_record_key";
    /**
     * The cap is checked before a new record is added, so the oldest entry is dropped to make
     * room.
     */
    private static final int MAX_POSITION_COUNT = 100;
    private static volatile ArticleContentReadPositionPreference instance = null;
    private final SharedPreferences preferences;
    private ArrayList<String> cachedRecords;

    private ArticleContentReadPositionPreference(@NonNull Context context) {
        preferences = SharedPrefsCache.getPreferences(context, "article_content_position_record_sp_name");
    }

    /**
     * Double-checked locking on a volatile field builds a single instance; only the context from
     * the first call is used.
     */
    public static ArticleContentReadPositionPreference getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (ArticleContentReadPositionPreference.class) {
                if (instance == null) {
                    instance = new ArticleContentReadPositionPreference(context);
                }
            }
        }
        return instance;
    }

    public void recordPosition(String articlePk, int x, int y) {
        if (TextUtils.isEmpty(articlePk)) {
            return;
        }

        // For example, ("a12", 5, 340) is stored as "a12,5,340".
        String finalRecord = articlePk + "," + x + "," + y;
        saveRecord(articlePk, finalRecord);
    }

    public int getReadPosition(String articlePk) {
        Point point = findRecord(articlePk);
        if (point != null) {
            // Only the x value is returned; y is parsed but not used here.
            return point.x;
        }
        return 0;
    }

    private Point findRecord(String articlePk) {
        Point point = null;
        try {
            String record = findRawRecord(articlePk);
            if (record != null) {
                String[] data = record.split(",");
                // A record needs at least three fields, and its first field must equal the pk
                // exactly.
                if (data.length > 2 && data[0].equals(articlePk)) {
                    point = new Point();
                    point.x = Integer.valueOf(data[1]);
                    point.y = Integer.valueOf(data[2]);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return point;
    }

    private String findRawRecord(@NonNull String articlePk) {
        try {
            if (cachedRecords == null) {
                cachedRecords = loadRecords();
            }
            if (cachedRecords == null || cachedRecords.isEmpty()) {
                return null;
            }
            String record = null;
            // The scan runs from the newest record back to the oldest.
            for (int i = cachedRecords.size() - 1; i >= 0; i--) {
                record = cachedRecords.get(i);
                // Matching on pk plus a comma stops "a1" from matching a record for "a12".
                if (!TextUtils.isEmpty(record) && record.startsWith(articlePk + ",")) {
                    return record;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void saveRecord(@NonNull String articlePk, @NonNull String record) {
        if (TextUtils.isEmpty(record) || TextUtils.isEmpty(articlePk)) {
            return;
        }
        if (cachedRecords == null) {
            cachedRecords = loadRecords();
        }
        if (cachedRecords == null) {
            cachedRecords = new ArrayList<>();
        }
        int size = cachedRecords.size();
        if (size > 0) {
            // At 100 entries or more the oldest entry is removed; if an older entry for the same
            // pk is removed below as well, the list ends one entry short of the cap.
            if (size >= MAX_POSITION_COUNT) {
                cachedRecords.remove(0);
            }
        }

        String currentRecord = null;
        // Drops older records for this pk (any record starting with it and a comma) so the new record is the
        // only one and is last.
        for (int i = cachedRecords.size() - 1; i >= 0; i--) {
            currentRecord = cachedRecords.get(i);
            if (!TextUtils.isEmpty(currentRecord) && currentRecord.startsWith(articlePk + ",")) {
                cachedRecords.remove(i);
            }
        }

        cachedRecords.add(record);
    }

    /**
     * Writes the list in memory; when nothing has been loaded or recorded the list is null and
     * persist returns without writing.
     */
    public void save() {
        persist(cachedRecords);
    }

    private void persist(@NonNull ArrayList<String> list) {
        if (list == null) {
            return;
        }
        ArticleContentReadListModel model = new ArticleContentReadListModel();
        model.setReadedRecordList(list);
        // apply() saves the JSON to memory at once and writes it to disk in the background.
        preferences.edit().putString(KEY_POSITION, model.toJson()).apply();
    }

    /**
     * Returns null for a missing or empty value or a failed conversion; callers treat null as
     * having no records.
     */
    private ArrayList<String> loadRecords() {
        String json = preferences.getString(KEY_POSITION, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ArticleContentReadListModel model = BasicProObject.convertFromJson(new ArticleContentReadListModel(), json);
        if (model == null) {
            return null;
        }
        return model.getReadedRecordList();
    }

    /**
     * A wrapper that carries the record list through BasicProObject's JSON and Parcel conversion;
     * getGsonType gives the exact type for parsing.
     */
    private static class ArticleContentReadListModel extends BasicProObject {
        private ArrayList<String> readedRecordList;

        public static final Parcelable.Creator<ArticleContentReadListModel> CREATOR = new Parcelable.Creator<ArticleContentReadListModel>() {
            @Override
            public ArticleContentReadListModel createFromParcel(Parcel source) {
                return new ArticleContentReadListModel(source);
            }

            @Override
            public ArticleContentReadListModel[] newArray(int size) {
                return new ArticleContentReadListModel[size];
            }
        };

        @Override
        public Type getGsonType() {
            return new TypeToken<ArticleContentReadListModel>() {
            }.getType();
        }

        private ArrayList<String> getReadedRecordList() {
            return readedRecordList;
        }

        private void setReadedRecordList(ArrayList<String> readedRecordList) {
            this.readedRecordList = readedRecordList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The parcel order must match the Parcel constructor: the superclass fields first,
            // then the string list.
            dest.writeStringList(this.readedRecordList);
        }

        private ArticleContentReadListModel() {
        }

        private ArticleContentReadListModel(Parcel in) {
            super(in);
            this.readedRecordList = in.createStringArrayList();
        }
    }
}
