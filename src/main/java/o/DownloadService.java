package o;

import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The video download module, found through ServiceLocator2.
 */
public interface DownloadService {
    boolean isDownloading();

    void setSeriesVideoIds(long seriesId, List<Long> videoIds);

    void queryDownload(long videoId, long seriesId, Function1<Pair<Boolean, OCSDownloadExtraVo>, Unit> callback);
}
