/*
 * Unchecked argument exception that carries an integer code beside its message.
 */
package listener;

public class ErrorCodeException extends IllegalArgumentException {
    private int code;

    public ErrorCodeException(String message, int code) {
        super(message);
        this.code = code;
    }
}
