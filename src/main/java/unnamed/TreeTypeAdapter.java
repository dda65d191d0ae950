/*
 * Bridges Gson's tree-based JsonSerializer and JsonDeserializer to the streaming TypeAdapter API.
 * Reading parses input into a JsonElement before deserializing it, and writing serializes to a
 * tree before streaming it out. SingleTypeFactory decides for each requested type whether to build
 * such an adapter. When either half is absent, the adapter falls back to the next adapter Gson
 * would pick after this factory.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Adapts a tree-style serializer/deserializer as a streaming TypeAdapter. Since the
 * tree adapter may be serialization-only or deserialization-only, this class
 * has a facility to lookup a delegate type adapter on demand.
 */
public final class TreeTypeAdapter<T> extends TypeAdapter<T> {
  public final JsonSerializer<T> serializer;
  public final JsonDeserializer<T> deserializer;
  public final Gson gson;
  public final TypeToken<T> typeToken;
  public final TypeAdapterFactory factory;
  public final TreeTypeAdapter<T>.SerializationContext context = new SerializationContext();

  /** The delegate is lazily created because it may not be needed. */
  public TypeAdapter<T> delegate;

  public TreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer,
                         Gson gson, TypeToken<T> typeToken, TypeAdapterFactory factory) {
    this.serializer = serializer;
    this.deserializer = deserializer;
    this.gson = gson;
    this.typeToken = typeToken;
    this.factory = factory;
  }

  /**
   * When a deserializer is present, JSON null is returned as null without reaching it, so it never
   * sees a JsonNull.
   */
  @Override public T read(JsonReader in) throws IOException {
    if (deserializer == null) {
      return delegate().read(in);
    }
    JsonElement value = Streams.parse(in);
    if (value.isJsonNull()) {
      return null;
    }
    return deserializer.deserialize(value, typeToken.getType(), context);
  }

  /**
   * getDelegateAdapter skips this factory, so the fallback cannot resolve back to this adapter.
   * The result is cached in delegate, and concurrent first calls may each look it up.
   */
  public final TypeAdapter<T> delegate() {
    TypeAdapter<T> d = delegate;
    return d != null
        ? d
        : (delegate = gson.getDelegateAdapter(factory, typeToken));
  }

  @Override public void write(JsonWriter out, T value) throws IOException {
    if (serializer == null) {
      delegate().write(out, value);
      return;
    }
    // Null values are written as JSON null and never passed to the serializer.
    if (value == null) {
      out.nullValue();
      return;
    }
    JsonElement tree = serializer.serialize(value, typeToken.getType(), context);
    Streams.write(tree, out);
  }

  public final class SerializationContext implements JsonSerializationContext, JsonDeserializationContext {
    @Override public JsonElement serialize(Object src) {
      return gson.toJsonTree(src);
    }

    @Override public JsonElement serialize(Object src, Type typeOfSrc) {
      return gson.toJsonTree(src, typeOfSrc);
    }

    @SuppressWarnings("unchecked")
    @Override public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
      return (R) gson.fromJson(json, typeOfT);
    }
  }

  /**
   * Returns a new factory that will match each type against {@code exactType}.
   */
  public static TypeAdapterFactory newFactory(TypeToken<?> exactType, Object typeAdapter) {
    // True for a plain class such as String and false for a parameterized type such as
    // List<String>, whose Type differs from its raw Class.
    boolean matchRawType = exactType.getType() == exactType.getRawType();
    return new SingleTypeFactory(typeAdapter, exactType, matchRawType, /* hierarchyType= */ null);
  }

  public static final class SingleTypeFactory implements TypeAdapterFactory {
    public final TypeToken<?> exactType;
    public final boolean matchRawType;
    public final Class<?> hierarchyType;
    public final JsonSerializer<?> serializer;
    public final JsonDeserializer<?> deserializer;

    public SingleTypeFactory(Object typeAdapter, TypeToken<?> exactType, boolean matchRawType,
                              Class<?> hierarchyType) {
      this.serializer = typeAdapter instanceof JsonSerializer
          ? (JsonSerializer<?>) typeAdapter
          : null;
      this.deserializer = typeAdapter instanceof JsonDeserializer
          ? (JsonDeserializer<?>) typeAdapter
          : null;
      // Rejects an object that is neither a serializer nor a deserializer; one that is both fills
      // both halves.
      $Gson$Preconditions.checkArgument(serializer != null || deserializer != null);
      this.exactType = exactType;
      this.matchRawType = matchRawType;
      this.hierarchyType = hierarchyType;
    }

    @SuppressWarnings({"unchecked", "rawtypes"}) // guarded by typeToken.equals() call
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      // With an exact type, a match needs an equal token or, when matchRawType is set, a requested
      // raw class equal to it. Without an exact type, any subtype of hierarchyType matches.
      // Returning null tells Gson to try the next factory.
      boolean matches = exactType != null
          ? exactType.equals(type) || matchRawType && exactType.getType() == type.getRawType()
          : hierarchyType.isAssignableFrom(type.getRawType());
      return matches
          ? new TreeTypeAdapter<T>((JsonSerializer<T>) serializer, (JsonDeserializer<T>) deserializer,
              gson, type, this)
          : null;
    }
  }
}
