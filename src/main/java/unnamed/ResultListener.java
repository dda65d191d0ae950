/*
 * Delivers a non-null FloatingLayout result to a single callback method.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ResultListener {
    void onResult(@NonNull FloatingLayout result);
}
