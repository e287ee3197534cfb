/*
 * Works over one TypeContext, turning raw classes into ResolvedTypes, describing resolved types in
 * short form, or resolving a type together with its members, as kind selects.
 */
package app.schema;

import com.fasterxml.classmate.ResolvedType;
import com.github.victools.jsonschema.generator.TypeContext;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.Function;

/**
 * Merges several lambdas that resolve types for a class into one lambda
 */
public final class TypeResolver implements Function {

  public final TypeContext owner;
  public final int kind;

  public TypeResolver(TypeContext j_, int i) {
    this.kind = i;
    this.owner = j_;
  }

  public Function andThen(Function function) {
    return Function.super.andThen(function);
  }

  @Override
  public Object apply(Object o) {
    switch (kind) {
      // Kinds 0 to 3 behave the same: the class is resolved with an empty type-argument array, so
      // a generic class gets no explicit type arguments.
      case 0:
        Class<?> c = (Class<?>) o;
        Type[] types = new Type[0];
        return owner.resolve(c, types);
      case 1:
        Class<?> rawType1 = (Class<?>) o;
        Type[] types1 = new Type[0];
        return owner.resolve(rawType1, types1);
      case 2:
        Class<?> rawType2 = (Class<?>) o;
        Type[] types2 = new Type[0];
        return owner.resolve(rawType2, types2);
      case 3:
        Class<?> rawType3 = (Class<?>) o;
        Type[] types3 = new Type[0];
        return owner.resolve(rawType3, types3);
      case 4:
        // Kind 4 returns a String description rather than a ResolvedType, unlike every other kind.
        ResolvedType resolved = (ResolvedType) o;
        return owner.getSimpleTypeDescription(resolved);
      default:
        ResolvedType resolvedType = (ResolvedType) o;
        TypeContext context = owner;
        // The member resolver's resolve(type, annotationConfig, null), inlined here, was reached
        // through the context's private fields; the public resolveWithMembers stands for it.
        return context.resolveWithMembers(resolvedType);
    }
  }

  public Function compose(Function function) {
    return Function.super.compose(function);
  }
}
