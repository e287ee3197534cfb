/*
 * Implements one predicate class whose integer kind selects one of eleven checks over bean
 * properties, field scopes or method scopes, so a single instance per kind can be handed to stream
 * filters. The kind is fixed at construction, and test casts its argument to the type that kind
 * expects, so passing the wrong member type throws ClassCastException. The and, or and negate
 * methods build composite predicates through the default Predicate logic, whatever the kind.
 */
package introspect;

import j$.util.Objects;
import j$.util.Optional;
import j$.util.function.Predicate$_CC;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.Predicate;

import model.BeanProperty;
import model.FieldScope;
import model.MethodScope;
import reflection.FieldWrapper;

/**
 * Predicates over properties, fields and methods; the kind selects which check is applied.
 */
public final class MemberFilter
        implements Predicate {
    /**
     * Selects the branch in test: values 0 to 9 have their own checks, and any other value falls
     * through to the Optional-type check.
     */
    public final int kind;

    public MemberFilter(int kind) {
        this.kind = kind;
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
            case 1:
                return Predicate$_CC.$default$negate(this);
            case 2:
                return Predicate$_CC.$default$negate(this);
            case 3:
                return Predicate$_CC.$default$negate(this);
            case 4:
                return Predicate$_CC.$default$negate(this);
            case 5:
                return Predicate$_CC.$default$negate(this);
            case 6:
                return Predicate$_CC.$default$negate(this);
            case 7:
                return Predicate$_CC.$default$negate(this);
            case 8:
                return Predicate$_CC.$default$negate(this);
            case 9:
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
                // Kind 0 keeps non-null results; PropertyResolver.findMatchingMember uses it to
                // drop providers that returned no definition.
                return Objects.nonNull((BeanProperty) value);
            case 1:
                final var method = (MethodScope) value;
                // Kind 1 accepts methods whose member type erases to Enum, except a method named
                // name.
                return method.member.type.erasedType == Enum.class && !"name".equals(method.getName());
            case 2:
                // Kind 2 accepts enum constants; the raw member must be a java.lang.reflect.Field,
                // or the cast fails.
                return ((Field) ((FieldScope) value).member.rawMember).isEnumConstant();
            case 3:
                final var staticField = (FieldScope) value;
                // Kind 3 accepts static fields that are not synthetic.
                return staticField.member.isStatic() && !staticField.isSynthetic();
            case 4:
                final var field = (FieldScope) value;
                // Kinds 4 and 5 apply the same non-static, non-synthetic test and split on whether
                // counterpart yields null (4) or a value (5), so each such field passes exactly
                // one of them.
                return !field.member.isStatic() && !field.isSynthetic() && field.counterpart.get() == null;
            case 5:
                final var fieldWithGetter = (FieldScope) value;
                return !fieldWithGetter.member.isStatic() && !fieldWithGetter.isSynthetic() && fieldWithGetter.counterpart.get() != null;
            case 6:
                // Kind 6 reads the transient modifier from the underlying reflective member, which
                // must be a FieldWrapper.
                return Modifier.isTransient(((FieldWrapper) ((FieldScope) value).member).rawMember.getModifiers());
            case 7:
                // Kind 7 accepts methods whose counterpart yields a field scope.
                return ((FieldScope) ((MethodScope) value).counterpart.get()) != null;
            case 8:
                // Kind 8 accepts methods whose returnType is null.
                return ((MethodScope) value).returnType == null;
            case 9:
                final var methodWithoutField = (MethodScope) value;
                // Kind 9 accepts non-synthetic methods that have a returnType but no counterpart
                // field, which is the opposite case to kind 7.
                return !methodWithoutField.isSynthetic() && methodWithoutField.returnType != null && ((FieldScope) methodWithoutField.counterpart.get()) == null;
            default:
                // Any kind outside 0 to 9 accepts fields whose erased type is the Optional class
                // imported in this file.
                return ((FieldScope) value).member.type.erasedType == Optional.class;
        }
    }
}
