package app.common.library.callbacks;

/**
 * Told when a screen's work has finished.
 */
public interface CompletionCallback {
    void onComplete();
}
