package o;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The app's one download store: a record per download (a course's lesson or a program) of a user,
 * with its state and what playing it needs, in a database; the files lie in the replay download
 * folder. The download service, the download pages and the mine tab's count read and write it.
 */
public final class DownloadDbHelper extends SQLiteOpenHelper {
    public static final int STATUS_DOWNLOADING = 302;
    public static final int STATUS_FAILED = 304;
    public static final int STATUS_DONE = 305;
    private static final String TABLE = "downloads";
    private final Gson gson = new Gson();

    private DownloadDbHelper(Context context) {
        super(context, "downloads.db", null, 1);
    }

    public static DownloadDbHelper getInstance() {
        return ContextHolder.scoped(DownloadDbHelper.class, () -> new DownloadDbHelper(ContextHolder.getContext()));
    }

    /** The store as the download pages name it. */
    public static DownloadDbHelper getStore() {
        return getInstance();
    }

    /** The download folder, where each download's file lies. */
    public static File folder() {
        return new File(ContextHolder.getContext().getFilesDir(), ReplayDownloadManager.DIR);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (download_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, course_id INTEGER,"
                + " content_id TEXT, content_type INTEGER, ocs_id INTEGER, status INTEGER, extra TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps a download: a new one gets its id, one of the same user and content is replaced. */
    public synchronized OCSDownloadExtraVo save(OCSDownloadExtraVo vo) {
        if (vo.getDownloadId() == 0) {
            OCSDownloadExtraVo old = find(vo.getUserId(), vo.getContentId(), vo.getContentType());
            if (old != null) {
                vo.setDownloadId(old.getDownloadId());
            }
        }
        ContentValues values = new ContentValues();
        if (vo.getDownloadId() != 0) {
            values.put("download_id", vo.getDownloadId());
        }
        values.put("user_id", vo.getUserId());
        values.put("course_id", vo.getCourseId());
        values.put("content_id", vo.getContentId());
        values.put("content_type", vo.getContentType());
        values.put("ocs_id", vo.getOcsId());
        values.put("status", vo.getStatus());
        values.put("extra", gson.toJson(vo));
        long id = getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (vo.getDownloadId() == 0) {
            vo.setDownloadId(id);
            update(vo);
        }
        return vo;
    }

    /** Writes a kept download's record again; one that was deleted stays deleted. */
    public synchronized void update(OCSDownloadExtraVo vo) {
        ContentValues values = new ContentValues();
        values.put("status", vo.getStatus());
        values.put("extra", gson.toJson(vo));
        getWritableDatabase().update(TABLE, values, "download_id = ?", new String[]{String.valueOf(vo.getDownloadId())});
    }

    /** A user's downloads of a course (of every course when courseId is below 0), oldest first. */
    public synchronized List<OCSDownloadExtraVo> query(long userId, long courseId) {
        return courseId < 0 ? select("user_id = ?", String.valueOf(userId))
                : select("user_id = ? AND course_id = ?", String.valueOf(userId), String.valueOf(courseId));
    }

    public synchronized OCSDownloadExtraVo find(long userId, String contentId, int contentType) {
        List<OCSDownloadExtraVo> found = select("user_id = ? AND content_id = ? AND content_type = ?",
                String.valueOf(userId), contentId, String.valueOf(contentType));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Deletes the downloads and their files; answers the deleted ones. */
    public synchronized List<OCSDownloadExtraVo> delete(long... downloadIds) {
        List<OCSDownloadExtraVo> deleted = new ArrayList<>();
        for (long id : downloadIds) {
            List<OCSDownloadExtraVo> found = select("download_id = ?", String.valueOf(id));
            if (!found.isEmpty()) {
                getWritableDatabase().delete(TABLE, "download_id = ?", new String[]{String.valueOf(id)});
                if (found.get(0).getFilePath() != null) {
                    new File(found.get(0).getFilePath()).delete();
                }
                deleted.add(found.get(0));
            }
        }
        return deleted;
    }

    private List<OCSDownloadExtraVo> select(String where, String... args) {
        List<OCSDownloadExtraVo> out = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"extra"}, where, args, null, null, "download_id")) {
            while (c.moveToNext()) {
                out.add(gson.fromJson(c.getString(0), OCSDownloadExtraVo.class));
            }
        }
        return out;
    }

    // The download pages' names for the store's work.

    public List<OCSDownloadExtraVo> getDownloadedLessons(long userId, long courseId) {
        return query(userId, courseId);
    }

    /** Writes the downloads' records again (the deleted ones stay deleted). */
    public void saveDownloadVos(List<OCSDownloadExtraVo> vos) {
        for (OCSDownloadExtraVo vo : vos) {
            update(vo);
        }
    }

    public void updateError(OCSDownloadExtraVo vo, String message, int code) {
        vo.setErrorMsg(message);
        vo.setErrorCode(code);
        update(vo);
    }

    public void updateEffectiveEndTime(OCSDownloadExtraVo vo, String time) {
        vo.setEffectiveEndTime(time);
        update(vo);
    }

    /** Whether the download may be played; true when that changed. */
    public boolean updateCacheState(OCSDownloadExtraVo vo, boolean valid) {
        if (vo.isDownloadEnabled() == valid) {
            return false;
        }
        vo.setDownloadEnabled(valid);
        update(vo);
        return true;
    }

    /** Replaces the record of a course's courseware download with the given one (JSON). */
    public synchronized void updateExtra(long courseId, long ocsId, String json) {
        OCSDownloadExtraVo vo = gson.fromJson(json, OCSDownloadExtraVo.class);
        ContentValues values = new ContentValues();
        values.put("status", vo.getStatus());
        values.put("extra", json);
        getWritableDatabase().update(TABLE, values, "course_id = ? AND ocs_id = ? AND download_id = ?",
                new String[]{String.valueOf(courseId), String.valueOf(ocsId), String.valueOf(vo.getDownloadId())});
    }

    /** A user's downloads of a course as the player's download infos; answered at once. */
    public void queryDownloadInfos(long userId, long courseId, DownloadApi.QueryCallback<OCSDownloadInfo> callback) {
        callback.onResult(0, toInfos(query(userId, courseId)).toArray(new OCSDownloadInfo[0]));
    }

    public Observable<List<OCSDownloadInfo>> queryAllDownloadInfos(final long userId) {
        return Observable.fromCallable(() -> toInfos(query(userId, -1)));
    }

    private List<OCSDownloadInfo> toInfos(List<OCSDownloadExtraVo> vos) {
        List<OCSDownloadInfo> out = new ArrayList<>();
        for (OCSDownloadExtraVo vo : vos) {
            int status = vo.getStatus() == STATUS_DONE ? OCSDownloadInfo.STATUS_DONE
                    : vo.getStatus() == STATUS_FAILED ? OCSDownloadInfo.STATUS_FAILED : OCSDownloadInfo.STATUS_DOWNLOADING;
            out.add(new OCSDownloadInfo(String.valueOf(vo.getDownloadId()), vo.getFilePath(), status, vo.getCoursewareId(),
                    vo.getUserId(), vo.getContentId(), gson.toJson(vo)));
        }
        return out;
    }
}
