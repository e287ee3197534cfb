/*
 * Performs one conversion chosen by kind. It parses a BigDecimal, reads single attributes of
 * Swagger Schema and ArraySchema annotations, or takes the text of a message TextBlock or a
 * method's full name. It can also build java.time values from Jackson InstantDeserializer
 * arguments, or express a Duration in one unit.
 */
package app.schema;

import com.anthropic.models.messages.TextBlock;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.fasterxml.jackson.datatype.jsr310.deser.InstantDeserializer;

import com.fasterxml.classmate.ResolvedType;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAccessor;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.function.Function;

/**
 * Merges several mapping lambdas into one function, selected by kind
 */
public final class ValueMapper implements Function {

  public final int kind;

  public ValueMapper(int i) {
    this.kind = i;
  }

  public Function andThen(Function function) {
    return Function.super.andThen(function);
  }

  @Override
  public Object apply(Object o) {
    switch (kind) {
      case 0:
        String s = (String) o;
        // Kind 0 keeps the written scale, so "1.50" gives 1.50, not 1.5, and a non-numeric string
        // throws NumberFormatException.
        return new BigDecimal(s);
      case 1:
        return ((ArraySchema) o).uniqueItems();
      case 2:
        return ((Schema) o).minimum();
      case 3:
        return ((Schema) o).nullable();
      case 4:
        return ((Schema) o).maxLength();
      case 5:
        return ((Schema) o).implementation();
      case 6:
        ResolvedType type = (ResolvedType) o;
        return Collections.singletonList(type);
      // Kinds 7 and 8 let search take either the element schema or the array's own schema from an
      // ArraySchema.
      case 7:
        return ((ArraySchema) o).schema();
      case 8:
        return ((ArraySchema) o).arraySchema();
      case 9:
        return ((Schema) o).allowableValues();
      case 10:
        return ((ArraySchema) o).maxItems();
      case 11:
        return ((Schema) o).exclusiveMinimum();
      case 12:
        return ((Schema) o).exclusiveMaximum();
      case 13:
        return ((TextBlock) o).text();
      case 14:
        return ((AnnotatedMethod) o).getFullName();
      case 15:
        return ZonedDateTime.from((TemporalAccessor) o);
      case 16:
        InstantDeserializer.FromIntegerArguments a16 = (InstantDeserializer.FromIntegerArguments) o;
        // Integer arguments hold epoch milliseconds, and decimal ones hold whole seconds plus a
        // nanosecond fraction. Value 1500, and integer 1 with fraction 500000000, both mean 1.5
        // seconds after the epoch, placed in zoneId.
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(a16.value), a16.zoneId);
      case 17:
        InstantDeserializer.FromDecimalArguments a17 = (InstantDeserializer.FromDecimalArguments) o;
        return ZonedDateTime.ofInstant(Instant.ofEpochSecond(a17.integer, a17.fraction), a17.zoneId);
      case 18:
        return Instant.from((TemporalAccessor) o);
      // Kinds 18 to 20 produce an Instant, so no zone is applied even when the arguments carry
      // one.
      case 19:
        return Instant.ofEpochMilli(((InstantDeserializer.FromIntegerArguments) o).value);
      case 20:
        InstantDeserializer.FromDecimalArguments a20 = (InstantDeserializer.FromDecimalArguments) o;
        return Instant.ofEpochSecond(a20.integer, a20.fraction);
      case 21:
        return OffsetDateTime.from((TemporalAccessor) o);
      case 22:
        InstantDeserializer.FromIntegerArguments a22 = (InstantDeserializer.FromIntegerArguments) o;
        return OffsetDateTime.ofInstant(Instant.ofEpochMilli(a22.value), a22.zoneId);
      case 23:
        InstantDeserializer.FromDecimalArguments a23 = (InstantDeserializer.FromDecimalArguments) o;
        return OffsetDateTime.ofInstant(Instant.ofEpochSecond(a23.integer, a23.fraction), a23.zoneId);
      case 24:
        // Kinds 24 to 29 truncate toward zero: a 2500 ns Duration gives 2500 in kind 24 and 2 in
        // kind 25, and 90 seconds gives 1 in kind 28 and 0 in kind 29. toNanos and toMillis throw
        // ArithmeticException when the result overflows a long.
        return ((Duration) o).toNanos();
      case 25:
        return ((Duration) o).toNanos() / 1000;
      case 26:
        return ((Duration) o).toMillis();
      case 27:
        return ((Duration) o).getSeconds();
      case 28:
        return ((Duration) o).toMinutes();
      default:
        return ((Duration) o).toHours();
    }
  }

  public Function compose(Function function) {
    return Function.super.compose(function);
  }
}
