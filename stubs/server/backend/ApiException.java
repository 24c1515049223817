// Part of the back-end stand-in: a non-200 answer with its code and message.
package backend;

public class ApiException extends Exception {
    public final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
