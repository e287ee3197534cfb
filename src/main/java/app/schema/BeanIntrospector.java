package app.schema;

import app.support.AttributeConverter;
import app.support.AttributeLookup;
import app.support.ScopeCallback;

import app.render2.Q_2;

import j$.util.Optional;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import w2.J_2;
import w2.x_2;
import w2.y_2;
import w2.z_2;

/**
 * Registers handlers based on schema annotations; kind selects which set of handlers i installs.
 */
public final class BeanIntrospector implements w2.m_2 {

  public final int kind;

  public BeanIntrospector(int i) {
    this.kind = i;
  }

  /**
   * Returns the value of a final, non-enum field as a one-element list when the checks on f pass,
   * and null otherwise, including when the field cannot be read.
   */
  public static List<?> singletonConstantValues(w2.g_2 f) {
    if (f.n() && Modifier.isFinal((f.c).c.getModifiers()) && !f.m()) {
      Field field = (Field) (f.c).c;
      if (!field.isEnumConstant()) {
        try {
          // A null target reads the field as a static; for an instance field this throws
          // NullPointerException, which is not caught here.
          return Collections.singletonList(field.get(null));
        } catch (IllegalAccessException e) {
          try {
            // Retries with access checks turned off. A SecurityException or a second access
            // failure returns null instead of propagating.
            field.setAccessible(true);
            return Collections.singletonList(field.get(null));
          } catch (SecurityException | IllegalAccessException ignore) {
            return null;
          }
        }
      }
    }
    return null;
  }

  public static Optional<T2.a_2> findSchemaAnnotation(w2.i_2 member) {
    T2.a_2 schemaAnnotation = (T2.a_2) member.e(T2.a_2.class,
        J_2.f);
    // Empty when the member has no such annotation.
    return Optional.ofNullable(schemaAnnotation);
  }

  /**
   * Reads a value from the member's schema annotation, or from its array schema annotation
   */
  public static Optional search(
      w2.i_2 schemaItem,
      Function method,
      Predicate filter) {
    // When m() holds, the value comes from the schema annotation's schema().
    if (schemaItem.m()) {
      return findSchemaAnnotation(schemaItem).map(new ValueMapper(7))
          .map(method).filter(filter);

    } else {
      T2.e_2 property = (T2.e_2) schemaItem.e(T2.e_2.class,
          J_2.f);
      if (property != null) {
        // A direct annotation takes precedence even when filter rejects its value; the arraySchema
        // fallback is not tried in that case.
        return Optional.of(property).map(method).filter(filter);
      } else {
        // Without a direct annotation, the value comes from the schema annotation's arraySchema().
        return findSchemaAnnotation(schemaItem).map(new ValueMapper(8))
            .map(method).filter(filter);
      }
    }
  }

  @Override
  public void i(Q_2 api) {
    // Kind 0 installs the full set of type and member handlers; kinds 1 and 2 each add only a few
    // hooks.
    switch (kind) {
      case 0:
        AttributeLookup lookup = new AttributeLookup(16);
        AttributeConverter converter = new AttributeConverter(10);
        CombinedResolver resolver = new CombinedResolver(lookup, converter);
        y_2 schemaGen = (y_2) api.f;
        schemaGen.j(resolver);
        AttributeLookup lookup1 = new AttributeLookup(17);
        AttributeConverter converter1 = new AttributeConverter(15);
        CombinedResolver resolver1 = new CombinedResolver(lookup1, converter1);
        schemaGen.a.add(resolver1);
        ModuleCallback callback = new ModuleCallback(this, 0);
        AttributeConverter converter2 = new AttributeConverter(25);
        CombinedResolver resolver2 = new CombinedResolver(callback, converter2);
        schemaGen.k(new z_2(resolver2, 0));
        schemaGen.l(new ConfigHook());
        SubtypeResolver subtypeResolver = new SubtypeResolver();
        schemaGen.v.add(subtypeResolver);
        // The cast requires the current strategy to be null or already a DelegatingNamingStrategy;
        // any other type throws ClassCastException.
        schemaGen.t = new DelegatingNamingStrategy((DelegatingNamingStrategy) schemaGen.t);
        x_2 ctxt = (x_2) api.g;
        // The same handlers are registered on both api.g and api.h.
        registerHandlers(ctxt);
        x_2 ctxt1 = (x_2) api.h;
        registerHandlers(ctxt1);
        return;
      case 1:
        y2.a_2 annotation = new y2.a_2(2);
        x_2 ctxt2 = (x_2) api.g;
        ctxt2.d.add(annotation);
        y2.a_2 property = new y2.a_2(3);
        ctxt2.o(property);
        return;
      default:
        y2.a_2 endArgs = new y2.a_2(6);
        x_2 accept = (x_2) api.g;
        accept.p(endArgs);
        y2.a_2 end = new y2.a_2(7);
        x_2 ctxt3 = (x_2) api.h;
        ctxt3.p(end);
    }
  }

  /**
   * The number passed to each MemberAttributeResolver and MemberAttributeCheck selects the branch
   * that handler runs.
   */
  public void registerHandlers(x_2 ctxt) {
    ctxt.p(new MemberAttributeResolver(this, 15));
    ctxt.n(new MemberAttributeCheck(this, 0));
    MemberAttributeResolver object = new MemberAttributeResolver(this, 11);
    ctxt.B.add(object);
    ScopeCallback value = new ScopeCallback(this, 2);
    ctxt.s.add(value);
    ctxt.j(new MemberAttributeResolver(this, 12));
    MemberAttributeResolver annotation = new MemberAttributeResolver(this, 13);
    ctxt.a.add(annotation);
    MemberAttributeCheck keyWord = new MemberAttributeCheck(this, 1);
    ctxt.v.add(keyWord);
    ctxt.o(new MemberAttributeResolver(this, 14));
    MemberAttributeCheck schemaGenAttribute = new MemberAttributeCheck(this, 2);
    ctxt.w.add(schemaGenAttribute);
    MemberAttributeCheck accessOperation = new MemberAttributeCheck(this, 3);
    ctxt.x.add(accessOperation);
    MemberAttributeResolver accessType = new MemberAttributeResolver(this, 16);
    ctxt.d.add(accessType);
    MemberAttributeResolver name = new MemberAttributeResolver(this, 17);
    ctxt.c.add(name);
    MemberAttributeResolver printer = new MemberAttributeResolver(this, 18);
    ctxt.g.add(printer);
    MemberAttributeResolver annotationName = new MemberAttributeResolver(this, 0);
    ctxt.h.add(annotationName);
    MemberAttributeResolver meta = new MemberAttributeResolver(this, 1);
    ctxt.i.add(meta);
    MemberAttributeResolver implementation = new MemberAttributeResolver(this, 2);
    ctxt.j.add(implementation);
    MemberAttributeResolver nullable = new MemberAttributeResolver(this, 3);
    ctxt.o.add(nullable);
    MemberAttributeResolver nullability = new MemberAttributeResolver(this, 4);
    ctxt.n.add(nullability);
    MemberAttributeResolver extensible = new MemberAttributeResolver(this, 5);
    ctxt.m.add(extensible);
    MemberAttributeResolver defaultValue = new MemberAttributeResolver(this, 6);
    ctxt.l.add(defaultValue);
    MemberAttributeResolver acceptableValues = new MemberAttributeResolver(this, 7);
    ctxt.k.add(acceptableValues);
    MemberAttributeResolver requirementMode = new MemberAttributeResolver(this, 8);
    ctxt.p.add(requirementMode);
    MemberAttributeResolver uniqueItems = new MemberAttributeResolver(this, 9);
    ctxt.q.add(uniqueItems);
    MemberAttributeResolver beanRequirement = new MemberAttributeResolver(this, 10);
    ctxt.r.add(beanRequirement);
    MemberHook hidden = new MemberHook(this);
    ctxt.t.add(hidden);
  }
}
