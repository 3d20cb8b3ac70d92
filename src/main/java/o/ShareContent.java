package o;

import com.quavivik.ralnotor.share.model.CCMiniProgramShareMedia;

/**
 * What a share sends: its texts, image and links, and the content it is about. The person card
 * fills title, message, imageUrl, targetUrl and type (ShareHelper reads those); the course page
 * fills the others (ShareDialog reads those).
 */
public class ShareContent {
    public String title;
    public String message;
    public String imageUrl;
    public String targetUrl;
    public int type;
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
