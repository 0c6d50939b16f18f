package developer.shivam.network;

/**
 * Stand-in for the author's network library, which can't be had: the answer of a NetworkRequest,
 * given on the main thread.
 */
public interface ResponseListener {

    /** A 2xx answer, with its body. */
    void onSuccess(String response);

    /** Any other answer, with its code, message and body, or a failed connection, with code -1. */
    void onError(int errorCode, String message, String detailedErrorMessage);
}
