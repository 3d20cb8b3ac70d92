package com.quavivik.ralnotor.comment.remote.model;

/**
 * The server's yes or no answer (a like, a delete, a pin, a pay check).
 */
public class BooleanResult extends com.quavivik.ralnotor.http.model.BaseResponseData {
	private Flag data;

	public Flag getData() {
		return data;
	}

	public static class Flag {
		private boolean success;

		public boolean isSuccess() {
			return success;
		}
	}
}
