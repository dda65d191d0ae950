/*
 * Converts a source object of type T into a JsonElement tree.
 */
package unnamed;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {

    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
