/*
 * Stand-in for RxFFmpeg's io.microshow.rxffmpeg.RxFFmpegSubscriber (the RxFFmpeg library is not
 * served here). Receives the outcome of RxFFmpegInvoke.runCommandRxJava(...).subscribe(...), always
 * on the main thread.
 */
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {

    /**
     * ffmpeg ended with exit code 0.
     */
    public abstract void onFinish();

    /**
     * @param progress     percent done (0..100), or 0 while the total length is unknown
     * @param progressTime position reached in the output, in milliseconds
     */
    public abstract void onProgress(int progress, long progressTime);

    /**
     * ffmpeg was stopped by a signal before it finished.
     */
    public abstract void onCancel();

    /**
     * ffmpeg could not run or failed; the message is its last output line.
     */
    public abstract void onError(String message);
}
