package common;

import o.ShareContent;

/**
 * What the weike screens share (title, content, imageUrl, shareUrl, type of ShareContent).
 */
public class ShareParams extends ShareContent {
}
