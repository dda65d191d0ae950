/*
 * Sentinel standing in for null where a real object is required. equals accepts any NullObject and
 * hashCode is the class's hash, so an instance made through the deprecated public constructor
 * still matches INSTANCE in collections.
 */
package unnamed;

public final class NullObject extends BaseSingleton {
    public static final NullObject INSTANCE = new NullObject();

    @Deprecated
    public NullObject() {

    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj || obj instanceof NullObject;
    }

    @Override
    public int hashCode() {
        return NullObject.class.hashCode();
    }

}
