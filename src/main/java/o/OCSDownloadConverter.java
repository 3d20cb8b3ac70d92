/*
 * Attaches an extra object to a download record and returns the same object it was given. The
 * object is parsed from the record's JSON extra text, or built from the record itself when that
 * text is null or does not parse.
 */
package o;

import com.quavivik.ralnotor.content.download.object.DownloadInfoExt;
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;

import shared.JSONUtils;

/**
 * Reads what the app knows of a download (its record) into the download info.
 */
public final class OCSDownloadConverter {
    private OCSDownloadConverter() {
    }

    public static DownloadInfoExt convert(DownloadInfoExt ext) {
        String extra = ext.getInfo().getExtra();
        OCSDownloadExtraVo vo = extra == null ? null : JSONUtils.fromJson(extra, OCSDownloadExtraVo.class);
        // The fallback uses the lesson id, or "" when it is null, plus the file path, so the extra
        // object is never null.
        if (vo == null) {
            vo = new OCSDownloadExtraVo();
            vo.setContentId(ext.getInfo().getLessonId() == null ? "" : ext.getInfo().getLessonId());
            vo.setFilePath(ext.getInfo().getPath());
        }
        ext.setExtraVo(vo);
        return ext;
    }
}
