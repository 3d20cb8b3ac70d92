package o;

/**
 * Callbacks of the download stores.
 */
public interface DownloadApi {
    interface QueryCallback<T> {
        /**
         * @param status 0 when the query succeeded
         * @param res    the records found, empty when there are none
         * @return true when the result was consumed
         */
        boolean onResult(int status, T[] res);
    }

    interface Callback<T> {
        /** The deleted records; true when the result was consumed. */
        boolean onDeleted(int status, T[] res);
    }
}
