package o;

import com.quavivik.ralnotor.share.model.CCMiniProgramShareMedia;

/**
 * What a share sends: its texts, image and links, and the content it is about.
 */
public class ShareContent {
    public String title;
    public String content;
    public String imgUrl;
    public String shareUrl;
    public String ralnotorShareUrl;
    public String posterUrl;
    public long groupId;
    public String programId;
    public int distributionType;
    public int shareType;
    public CCMiniProgramShareMedia miniProgramMedia;
}
