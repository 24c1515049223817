// Stand-in for the futures of the NetEase IM SDK (the IM service can't be had here): the outcome of a call
// that StandInImServer already carried out, handed to the callback on the main looper.
package com.netease.nimlib.sdk;

public class StandInFuture<T> implements AbortableFuture<T> {
    private final boolean success;
    private final T result;
    private final int code;
    private boolean aborted;
    private boolean delivered;

    private StandInFuture(boolean success, T result, int code) {
        this.success = success;
        this.result = result;
        this.code = code;
    }

    public static <T> StandInFuture<T> succeeded(T result) {
        return new StandInFuture<>(true, result, ResponseCode.RES_SUCCESS);
    }

    public static <T> StandInFuture<T> failed(int code) {
        return new StandInFuture<>(false, null, code);
    }

    /** Reports the outcome to the callback, later, on the main looper. */
    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        StandInImServer.runOnMain(new Runnable() {
            @Override
            public void run() {
                synchronized (StandInFuture.this) {
                    if (aborted || delivered) {
                        return;
                    }
                    delivered = true;
                }
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    /** Stops a callback that has not run yet; the server change itself stays done. */
    @Override
    public synchronized boolean abort() {
        if (delivered) {
            return false;
        }
        aborted = true;
        return true;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }
}
