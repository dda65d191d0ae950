/*
 * Builds Gson type adapters for object types by reflecting over every declared field, walking from
 * the class up through its superclasses. Each kept field gets one BoundField per JSON name, and
 * these are collected in a LinkedHashMap keyed by name. ObjectAdapter uses that map: it constructs
 * an instance and sets fields by name when reading, and it writes the fields in map order when
 * serializing. Per-field adapters come from a @JsonAdapter annotation when present, otherwise from
 * Gson.
 */
package unnamed;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.JsonAdapterAnnotationTypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapterRuntimeTypeWrapper;
import com.google.gson.internal.reflect.ReflectionAccessor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReflectiveAdapterFactory implements TypeAdapterFactory {
    public final ConstructorConstructor constructorConstructor;
    public final FieldNamingStrategy fieldNamingPolicy;
    public final Excluder excluder;
    public final JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory;

    public final ReflectionAccessor accessor = ReflectionAccessor.getInstance();

    public ReflectiveAdapterFactory(ConstructorConstructor constructorConstructor, FieldNamingStrategy fieldNamingPolicy,
                                    Excluder excluder, JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
        this.jsonAdapterFactory = jsonAdapterFactory;
    }

    /**
     * Returns true when the field takes part in the given direction; getBoundFields treats true as
     * "bind this field".
     */
    public boolean excludesField(Field field, boolean serialize) {
        return shouldExclude(field, serialize, excluder);
    }

    /**
     * The result is true only when the excluder rejects neither the field's type nor the field
     * itself for that direction.
     */
    public static boolean shouldExclude(Field f, boolean serialize, Excluder excluder) {
        return !excluder.excludeClass(f.getType(), serialize) && !excluder.excludeField(f, serialize);
    }

    public final List<String> getSerializedNames(Field f) {
        SerializedName annotation = f.getAnnotation(SerializedName.class);
        if (annotation == null) {
            String name = fieldNamingPolicy.translateName(f);
            return Collections.singletonList(name);
        }

        String serializedName = annotation.value();
        String[] alternates = annotation.alternate();
        if (alternates.length == 0) {
            return Collections.singletonList(serializedName);
        }

        List<String> serializedNames = new ArrayList<String>(alternates.length + 1);
        serializedNames.add(serializedName);
        for (String alternate : alternates) {
            serializedNames.add(alternate);
        }
        return serializedNames;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();

        // Only primitive classes fail this check; returning null lets Gson try its other factories
        // for them.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        ObjectConstructor<T> constructor = constructorConstructor.get(type);
        return new ObjectAdapter<T>(constructor, getBoundFields(gson, type, raw));
    }

    public final ReflectiveAdapterFactory.BoundField createBoundField(
            final Gson context, final Field field, final String name,
            final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        // Remembered so that read never stores a null into a primitive field.
        final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());

        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
        TypeAdapter<?> mapped = null;
        if (annotation != null) {
            // An adapter from a @JsonAdapter annotation takes priority; only when there is none
            // does the field use Gson's adapter for its resolved type.
            mapped = jsonAdapterFactory.getTypeAdapter(constructorConstructor, context, fieldType, annotation);
        }
        final boolean jsonAdapterPresent = mapped != null;
        if (mapped == null) {
            mapped = context.getAdapter(fieldType);
        }

        final TypeAdapter<?> typeAdapter = mapped;
        return new ReflectiveAdapterFactory.BoundField(name, serialize, deserialize) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public void write(JsonWriter writer, Object o) throws IOException, IllegalAccessException {
                Object fieldValue = field.get(o);
                // Without an annotation adapter, the field's adapter is wrapped in
                // TypeAdapterRuntimeTypeWrapper together with the declared field type; an
                // annotation adapter is used exactly as given.
                TypeAdapter t = jsonAdapterPresent ? typeAdapter
                        : new TypeAdapterRuntimeTypeWrapper(context, typeAdapter, fieldType.getType());
                t.write(writer, fieldValue);
            }

            @Override
            public void read(JsonReader reader, Object o) throws IOException, IllegalAccessException {
                Object fieldValue = typeAdapter.read(reader);
                // A JSON null for a primitive field is ignored, so the value set by the
                // constructor stays, for example 0 for an int.
                if (fieldValue != null || !isPrimitive) {
                    field.set(o, fieldValue);
                }
            }

            @Override
            public boolean writeField(Object o) throws IOException, IllegalAccessException {
                // Skips fields not marked for serialization, and also a field whose value is the
                // object itself.
                if (!serialized) return false;
                Object fieldValue = field.get(o);
                return fieldValue != o;
            }
        };
    }

    public final Map<String, BoundField> getBoundFields(Gson context, TypeToken<?> type, Class<?> raw) {
        Map<String, ReflectiveAdapterFactory.BoundField> result = new LinkedHashMap<String, ReflectiveAdapterFactory.BoundField>();
        // Interfaces have no instance fields to bind, so they get an empty map.
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.getType();
        // Each pass resolves the generic superclass against the current type, so inherited generic
        // fields get concrete types: for B extends A<String>, A's field of type T is bound as
        // String.
        while (raw != Object.class) {
            for (Field field : raw.getDeclaredFields()) {
                boolean serialize = excludesField(field, true);
                boolean deserialize = excludesField(field, false);
                if (!serialize && !deserialize) {
                    continue;
                }

                accessor.makeAccessible(field);
                Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = getSerializedNames(field);
                ReflectiveAdapterFactory.BoundField previous = null;
                for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                    String name = fieldNames.get(i);
                    // Alternate names are bound only for reading; writing always uses the first
                    // name.
                    if (i != 0) serialize = false; // only serialize the default name
                    ReflectiveAdapterFactory.BoundField boundField = createBoundField(context, field, name,
                            TypeToken.get(fieldType), serialize, deserialize);
                    // put returns any binding the name already had; previous keeps the first such
                    // clash. The map is shared across the superclass loop, so a superclass field
                    // that reuses a subclass field's JSON name also throws.
                    ReflectiveAdapterFactory.BoundField replaced = result.put(name, boundField);
                    if (previous == null) previous = replaced;
                }
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.name);
                }
            }
            type = TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    public static abstract class BoundField {
        public final String name;
        public final boolean serialized;
        public final boolean deserialized;

        public BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }

        public abstract boolean writeField(Object value) throws IOException, IllegalAccessException;

        public abstract void write(JsonWriter writer, Object value) throws IOException, IllegalAccessException;

        public abstract void read(JsonReader reader, Object value) throws IOException, IllegalAccessException;
    }

    public static final class ObjectAdapter<T> extends TypeAdapter<T> {
        public final ObjectConstructor<T> constructor;
        public final Map<String, ReflectiveAdapterFactory.BoundField> boundFields;

        public ObjectAdapter(ObjectConstructor<T> constructor, Map<String, ReflectiveAdapterFactory.BoundField> boundFields) {
            this.constructor = constructor;
            this.boundFields = boundFields;
        }

        @Override
        public T read(JsonReader reader) throws IOException {
            // A JSON null token is consumed and yields null without constructing an instance.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            // The instance is created before any name is read. Names with no binding, or bound
            // only for writing, are skipped. A structural IllegalStateException becomes a
            // JsonSyntaxException, and IllegalAccessException becomes an AssertionError, because
            // every bound field was made accessible.
            T instance = constructor.construct();

            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    ReflectiveAdapterFactory.BoundField field = boundFields.get(name);
                    if (field == null || !field.deserialized) {
                        reader.skipValue();
                    } else {
                        field.read(reader, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            reader.endObject();
            return instance;
        }

        @Override
        public void write(JsonWriter writer, T value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }

            // Fields are written in the map's insertion order: the class's own fields first, then
            // each superclass's. Alternate-name bindings are skipped because their serialized flag
            // is false.
            writer.beginObject();
            try {
                for (ReflectiveAdapterFactory.BoundField boundField : boundFields.values()) {
                    if (boundField.writeField(value)) {
                        writer.name(boundField.name);
                        boundField.write(writer, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            writer.endObject();
        }
    }
}
