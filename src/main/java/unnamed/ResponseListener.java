/*
 * Receives a finished HttpPostThread, or a failure flag with message text.
 */
package unnamed;

interface ResponseListener {
    void onResponse(HttpPostThread thread);

    void onResult(boolean failed, String message);
}
