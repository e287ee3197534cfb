package app.schema;

import java.util.Map;

import w2.v_2;

/**
 * Indicates the name of a prop according to the value provided in the schema annotation
 */
public final class DelegatingNamingStrategy implements z2.c_2 {

    public final z2.c_2 delegate;

    /**
     * A null previous strategy is replaced with a new z2.b_2, so delegate is never null.
     */
    public DelegatingNamingStrategy(DelegatingNamingStrategy previous) {
        this.delegate = previous == null? new z2.b_2() : previous;
    }

    @Override
    public String c(
            x2.d_2 mutator,
            String mixInMethod,
            v_2 ctxt) {
        return this.delegate.c(mutator, mixInMethod, ctxt);
    }

    @Override
    public void d(
            Map attrDefs, v_2 ctxt) {
        this.delegate.d(attrDefs, ctxt);
    }

    @Override
    public void f() {}

    @Override
    public String h(
            x2.d_2 field, v_2 ctxt) {
        // An annotation with an empty name counts as absent, and the delegate decides the name.
        T2.e_2 annotation = (T2.e_2) field.a.a.getAnnotation(T2.e_2.class);
    if (annotation != null && !annotation.name().isEmpty()) {
      return annotation.name();
    }
    return this.delegate.h(field, ctxt);
  }
}
