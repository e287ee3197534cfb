/*
 * Tests whether a value can be written as a plain value. Kind 0 accepts null and simple types
 * without touching Jackson. Any other kind tries a full serialization through the owning
 * Serializer's ObjectMapper and reports whether that succeeded.
 */
package introspect;

import com.fasterxml.jackson.core.JsonProcessingException;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

public final class SerializableValueFilter
        implements Predicate {
    /**
     * Kind 0 selects the type check; any other value selects the serialization attempt.
     */
    public final int kind;
    public final Serializer serializer;

    public SerializableValueFilter(Serializer serializer, int kind) {
        this.kind = kind;
        this.serializer = serializer;
    }

    public final Predicate and(Predicate other) {
        final var kind = this.kind;
        return Predicate$_CC.$default$and(this, other);
    }

    public final Predicate negate() {
        final var kind = this.kind;
        switch (kind) {
            case 0:
                return Predicate$_CC.$default$negate(this);
            default:
                return Predicate$_CC.$default$negate(this);
        }
    }

    public final Predicate or(Predicate other) {
        final var kind = this.kind;
        return Predicate$_CC.$default$or(this, other);
    }

    @Override
    public final boolean test(Object value) {
        final var kind = this.kind;
        switch (kind) {
            case 0:
                // null and simple values (primitives, booleans, numbers, text, enums) pass
                if (value == null) {
                    return true;
                }
                final var valueClass = value.getClass();
                // Matching works by assignability, so subclasses pass as well: an Integer passes
                // through Number and a StringBuilder through CharSequence, while a List fails
                // every test.
                return valueClass.isPrimitive() || Boolean.class.isAssignableFrom(valueClass)
                        || Number.class.isAssignableFrom(valueClass) || CharSequence.class.isAssignableFrom(valueClass)
                        || Enum.class.isAssignableFrom(valueClass);
            default:
                // passes unless the ObjectMapper fails to write the value as a string
                if (value != null) {
                    try {
                        // A null string from the mapper counts as a failure, the same as an
                        // exception.
                        if (this.serializer.mapper.writeValueAsString(value) == null) {
                            return false;
                        }
                    } catch (JsonProcessingException e) {
                        // Serialization errors are logged together with the value and reported as
                        // false instead of propagating to the stream.
                        Serializer.LOG.warn(e, "Failed to convert value to string via ObjectMapper: {}", value);
                        return false;
                    }
                }
                // A null value passes here without any serialization attempt.
                return true;
        }
    }
}
