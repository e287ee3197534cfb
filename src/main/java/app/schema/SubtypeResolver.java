package app.schema;

import app.support.SubtypeMapper;

import j$.util.stream.Collectors;
import j$.util.stream.Stream;

import java.util.List;

import w2.G_2;
import w2.J_2;
import w2.v_2;

import introspect.B_2;

/**
 * Provides the subtypes listed in the schema annotation
 */
public final class SubtypeResolver implements G_2 {

  @Override
  public void f() { }

  @Override
  public List e(s2.c_2 resolvedType, v_2 ctxt) {
    T2.e_2 annotation = (T2.e_2) resolvedType.a.getAnnotation(T2.e_2.class);
    // Returns null, not an empty list, when there is no annotation or it lists neither subTypes
    // nor anyOf types.
    if (annotation != null && (annotation.subTypes().length != 0 || annotation.anyOf().length != 0)) {
      // Requires the context to be a B_2; any other implementation throws ClassCastException.
      J_2 b = ((B_2) ctxt).b;
      Stream<s2.c_2> subtypes;
      // subTypes takes precedence, and anyOf is ignored whenever subTypes is non-empty.
      if (annotation.subTypes().length > 0) {
        subtypes = Stream.of(annotation.subTypes()).map(new SubtypeMapper(b, resolvedType));
      } else {
          subtypes = Stream.of(annotation.anyOf()).map(new TypeResolver(b, 3));
      }
      return subtypes.collect(Collectors.toList());
    }
    return null;
  }
}
