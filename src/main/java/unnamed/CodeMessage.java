/*
 * Plain holder that pairs a numeric code with its message text; both fields are public and
 * mutable.
 */
package unnamed;

public class CodeMessage {
    public int code;
    public String message;

    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
