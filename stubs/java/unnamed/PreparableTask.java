/*
 * Stand-in for RxHttp's pre-send hook (RxHttp is not served on Maven Central): a Task that must be
 * prepared before its request is built.
 */
package unnamed;

import java.io.IOException;

public interface PreparableTask extends Task {
    void prepare() throws IOException;
}
