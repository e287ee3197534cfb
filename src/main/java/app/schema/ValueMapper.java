package app.schema;

import com.anthropic.models.messages.TextBlock;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.fasterxml.jackson.datatype.jsr310.deser.InstantDeserializer;
import com.fasterxml.jackson.datatype.jsr310.util.DurationUnitConverter;

import j$.time.OffsetDateTime;
import j$.time.ZonedDateTime;
import j$.util.function.Function$_CC;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.function.Function;

/**
 * Merges several mapping lambdas into one function, selected by kind
 */
public final class ValueMapper implements Function {

  /**
   * Selects the branch that apply runs; any value above 28 reaches the default branch, which
   * expects a Duration.
   */
  public final int kind;

  public ValueMapper(int i) {
    this.kind = i;
  }

  public Function andThen(Function function) {
    return Function$_CC.$default$andThen(this, function);
  }

  @Override
  public Object apply(Object o) {
    // Each branch casts its argument to the type it expects, so an argument of another type throws
    // ClassCastException.
    switch (kind) {
      case 0:
        String s = (String) o;
        // Text that is not a decimal number throws NumberFormatException; the scale of the text is
        // kept, so "1.50" has scale 2.
        return new BigDecimal(s);
      case 1:
        return ((T2.a_2) o).uniqueItems();
      case 2:
        return ((T2.e_2) o).minimum();
      case 3:
        return ((T2.e_2) o).nullable();
      case 4:
        return ((T2.e_2) o).maxLength();
      case 5:
        return ((T2.e_2) o).implementation();
      case 6:
        s2.c_2 type = (s2.c_2) o;
        // Wraps the single value in an immutable one-element list.
        return Collections.singletonList(type);
      case 7:
        return ((T2.a_2) o).schema();
      case 8:
        return ((T2.a_2) o).arraySchema();
      case 9:
        return ((T2.e_2) o).allowableValues();
      case 10:
        return ((T2.a_2) o).maxItems();
      case 11:
        return ((T2.e_2) o).exclusiveMinimum();
      case 12:
        return ((T2.e_2) o).exclusiveMaximum();
      case 13:
        return ((TextBlock) o).text();
      case 14:
        return ((AnnotatedMethod) o).getFullName();
      case 15:
        return ZonedDateTime.from((j$.time.temporal.TemporalAccessor) o);
      case 16:
        return InstantDeserializer.d((InstantDeserializer.FromIntegerArguments) o);
      case 17:
        return InstantDeserializer.h((InstantDeserializer.FromDecimalArguments) o);
      case 18:
        return j$.time.Instant.from((j$.time.temporal.TemporalAccessor) o);
      case 19:
        return InstantDeserializer.f((InstantDeserializer.FromIntegerArguments) o);
      case 20:
        return InstantDeserializer.i((InstantDeserializer.FromDecimalArguments) o);
      case 21:
        return OffsetDateTime.from((j$.time.temporal.TemporalAccessor) o);
      case 22:
        return InstantDeserializer.e((InstantDeserializer.FromIntegerArguments) o);
      case 23:
        return InstantDeserializer.c((InstantDeserializer.FromDecimalArguments) o);
      case 24:
        // toNanos and toMillis throw ArithmeticException when the result overflows a long.
        return ((j$.time.Duration) o).toNanos();
      case 25:
        return DurationUnitConverter.a((j$.time.Duration) o);
      case 26:
        // The conversions below truncate: 1.9 seconds gives 1900 millis, and 119 seconds gives 1
        // minute.
        return ((j$.time.Duration) o).toMillis();
      case 27:
        // Returns only the whole-seconds part and ignores the nanos, so 1.9 seconds gives 1.
        return ((j$.time.Duration) o).getSeconds();
      case 28:
        return ((j$.time.Duration) o).toMinutes();
      default:
        return ((j$.time.Duration) o).toHours();
    }
  }

  public Function compose(Function function) {
    return Function$_CC.$default$compose(this, function);
  }
}
