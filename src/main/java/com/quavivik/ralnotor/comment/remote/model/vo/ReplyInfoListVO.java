package com.quavivik.ralnotor.comment.remote.model.vo;

import java.util.List;

/**
 * A page of a comment's replies: timeline is the cursor of the next page.
 */
public class ReplyInfoListVO {
	private boolean nextPage;
	private long timeline;
	private List<ReplyItemVO> items;

	public boolean isNextPage() {
		return nextPage;
	}

	public long getTimeline() {
		return timeline;
	}

	public List<ReplyItemVO> getItems() {
		return items;
	}
}
