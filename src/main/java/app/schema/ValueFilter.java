/*
 * Runs one of many small tests chosen by kind. These cover non-empty strings and arrays, sentinel
 * and null checks on annotation values, JSON node shape checks, Jackson creator and property
 * filters, and reflection checks on methods. Kinds 7 and 22 pass everything and kind 19 passes
 * nothing.
 */
package app.schema;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.introspect.AnnotatedAndMetadata;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.classmate.members.ResolvedMember;
import com.fasterxml.classmate.members.ResolvedMethod;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.github.victools.jsonschema.generator.CustomPropertyDefinition;
import com.github.victools.jsonschema.generator.FieldScope;
import com.github.victools.jsonschema.generator.Module;
import com.github.victools.jsonschema.generator.SchemaKeyword;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Merges several lambdas that return boolean values into one lambda
 */
public final class ValueFilter implements Predicate {

  public final int kind;

  public ValueFilter(int i1) {
    this.kind = i1;
  }

  public Predicate and(Predicate predicate) {
    return Predicate.super.and(predicate);
  }

  public Predicate negate() {
    return Predicate.super.negate();
  }

  public Predicate or(Predicate predicate) {
    return Predicate.super.or(predicate);
  }

  @Override
  public boolean test(Object o) {
    switch (kind) {
      case 0:
        return !((String) o).isEmpty();
      case 1:
        return ((Class<?>) o) != Void.class;
      case 2:
        String s1 = (String) o;
        return !s1.isEmpty();
      case 3:
        return ((String[]) o).length > 0;
      case 4:
        // Only Integer.MIN_VALUE fails; 0 and negative numbers such as -1 pass.
        return ((Integer) o) != Integer.MIN_VALUE;
      case 5:
        // Kind 5 passes only Boolean.FALSE, and both TRUE and null fail, with no unboxing error
        // for null.
        return Boolean.FALSE.equals((Boolean) o);
      case 6:
        return !((String) o).isEmpty();
      case 7:
        FieldScope field = (FieldScope) o;
        // The client library's own extractSchema lambda: every field passes.
        return true;
      case 8:
        AnnotatedAndMetadata m = (AnnotatedAndMetadata) o;
        // Kind 8 drops only a one-argument method taking exactly String whose creator mode is not
        // PROPERTIES. For example, from(String) in DELEGATING mode fails, while from(int) or a
        // PROPERTIES creator passes.
        return ((AnnotatedMethod) m.annotated).getParameterCount() != 1
            || ((AnnotatedMethod) m.annotated).getRawParameterType(0) != String.class
            || m.metadata == JsonCreator.Mode.PROPERTIES;
      case 9:
        BeanPropertyDefinition property = (BeanPropertyDefinition) o;
        // Kind 9 passes properties that cannot be deserialized and were not explicitly included.
        return !property.couldDeserialize() && !property.isExplicitlyIncluded();
      case 10:
        ResolvedMember member = (ResolvedMethod) o;
        // Kind 10 passes public methods with no parameters, the shape of a getter.
        return member.isPublic() && ((Method) member.getRawMember()).getParameterTypes().length == 0;
      case 11:
        return !((String) o).isEmpty();
      case 12:
        return !((String) o).isEmpty();
      case 13:
        Map.Entry<?, Long> entry = (Map.Entry<?, Long>) o;
        // Kind 13 passes map entries whose count is above 1, that is, keys seen more than once; a
        // null count throws on unboxing.
        return entry.getValue() > 1L;
      case 14:
        return Objects.nonNull((Module) o);
      case 15:
        return Objects.nonNull((List) o);
      case 16:
        return Objects.nonNull((Boolean) o);
      case 17:
        // Unlike kind 16, kind 17 unboxes, so a null Boolean throws NullPointerException.
        return ((Boolean) o).booleanValue();
      case 18:
        return Objects.nonNull(o);
      case 19:
        Annotation annotation = (Annotation) o;
        return false;
      case 20:
        // Kind 20 passes keywords that imply at least one JSON type.
        return !((SchemaKeyword) o).getImpliedTypes().isEmpty();
      case 21:
        return ((JsonNode) o).isObject();
      case 22:
        SchemaKeyword value = (SchemaKeyword) o;
        return true;
      case 23:
        return ((JsonNode) o).isNumber();
      case 24:
        // Kinds 24 and 25 test the node's class, while kinds 21 and 28 ask the node itself through
        // isObject and isArray.
        return ArrayNode.class.isInstance((JsonNode) o);
      case 25:
        return ObjectNode.class.isInstance((JsonNode) o);
      case 26:
        JsonNode node = (JsonNode) o;
        // Kind 26 passes only a boolean false node; a text node "false" fails because isBoolean is
        // false for it.
        return node.isBoolean() && !node.asBoolean();
      case 27:
        // Kind 27 passes lists of two or more elements.
        return ((List) o).size() > 1;
      case 28:
        return ((JsonNode) o).isArray();
      default:
        return Objects.nonNull((CustomPropertyDefinition) o);
    }
  }
}
