package app.schema;

import U2.x_2;

import j$.util.function.Function$_CC;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.Function;

import w2.J_2;

/**
 * Merges several lambdas that resolve types for a class into one lambda
 */
public final class TypeResolver implements Function {

  public final J_2 owner;
  public final int kind;

  public TypeResolver(J_2 j_, int i) {
    this.kind = i;
    this.owner = j_;
  }

  public Function andThen(Function function) {
    return Function$_CC.$default$andThen(this, function);
  }

  @Override
  public Object apply(Object o) {
    switch (kind) {
      case 0:
        Class<?> c = (Class<?>) o;
        // Cases 0 to 3 behave the same: each resolves the raw class with an empty type-argument
        // array.
        Type[] types = new Type[0];
        return owner.a.f(c, types);
      case 1:
        Class<?> rawType1 = (Class<?>) o;
        Type[] types1 = new Type[0];
        return owner.a.f(rawType1, types1);
      case 2:
        Class<?> rawType2 = (Class<?>) o;
        Type[] types2 = new Type[0];
        return owner.a.f(rawType2, types2);
      case 3:
        Class<?> rawType3 = (Class<?>) o;
        Type[] types3 = new Type[0];
        return owner.a.f(rawType3, types3);
      case 4:
        s2.c_2 resolved = (s2.c_2) o;
        return owner.b(resolved, true);
      default:
        s2.c_2 resolvedType = (s2.c_2) o;
        J_2 context = owner;
        U2.b_2 resolver = context.b;
        s2.c_2 referredType = resolvedType;
        // Throws NullPointerException here if the resolver is null, before any work is done.
        resolver.getClass();
        HashSet set = new HashSet();
        // When the type is Object, the type itself is the only entry added, so capacity 1 is
        // enough.
        ArrayList classes = referredType.a == Object.class
            ? new ArrayList(1) : new ArrayList();
        if (referredType.a == Object.class) {
          classes.add(referredType);
          set.add(new v2.a_2(Object.class));
        } else U2.b_2.a(referredType, set, classes);
        int length = classes.size();
        t2.a_2[] builder = new t2.a_2[length];
        for (int i1 = 0; i1 < length; ++i1) {
          s2.c_2 type = (s2.c_2) classes.get(i1);
          // Each entry stores its position in the list as its index.
          builder[i1] = new t2.a_2(type, false, i1);
        }
        // The list must hold at least one entry; an empty list throws
        // ArrayIndexOutOfBoundsException here.
        t2.a_2 genericType = builder[0];
        Object defaultType = s2.d_2.i;
        x_2 etypes = context.d;
        s2.f_2 immedbtype = (s2.f_2) resolver.b;
        return new s2.d_2(immedbtype, etypes, genericType, builder);
    }
  }

  public Function compose(Function function) {
    return Function$_CC.$default$compose(this, function);
  }
}
