/*
 * Callback for one back-end answer. SdkClient.sendAsync calls onResult from the worker thread it
 * starts, not from the main thread.
 */
package bridge;

/** Receives the back end's answer of SdkBridge.requestAsync. */
public interface SdkCallback {
    void onResult(String result);
}
