/*
 * Immutable holder pairing a value with a time and its unit; equality and hashing cover all three
 * fields.
 */
package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.TimeUnit;

public final class Timed<T> {
    public final T value;
    public final long time;
    public final TimeUnit unit;

    public Timed(T value, long time, TimeUnit unit) {
        this.value = value;
        this.time = time;
        // The unit must be non-null and fails with 'unit is null' otherwise; the value may be
        // null, and then it hashes as 0.
        ObjectHelper.requireNonNull(unit, "unit is null");
        this.unit = unit;
    }

    public T value() {
        return this.value;
    }

    public long time() {
        return this.time;
    }
    public boolean equals(Object o) {
        if (o instanceof Timed) {
            Timed<?> v = (Timed)o;
            return ObjectHelper.equals(this.value, v.value) && this.time == v.time && ObjectHelper.equals(this.unit, v.unit);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int h = this.value != null ? this.value.hashCode() : 0;
        // Folds in the time and then the unit, using the usual multiplier of 31.
        h = h * 31 + (int)(this.time ^ this.time >>> 31);
        h = h * 31 + this.unit.hashCode();
        return h;
    }

    public String toString() {
        return "Timed[time=" + this.time + ", unit=" + this.unit + ", value=" + this.value + "]";
    }
}
