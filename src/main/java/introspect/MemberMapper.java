/*
 * Maps a member to a value for PropertyResolver: kind chooses the operation, and owner supplies
 * the configuration parts that operation reads. Kind 0 resolves an annotated value against the
 * owner's config, kinds 2 and 3 return the first name resolver result, kinds 1 and 4 test the
 * configured checks, and the remaining kinds evaluate the member.
 */
package introspect;

import j$.util.Collection$_EL;
import j$.util.function.Function$_CC;

import java.util.function.Function;

import model.Annotated;
import model.FieldScope;
import model.Matcher2;
import model.MethodScope;
import model.Naming;

public final class MemberMapper
        implements Function {
    public final int kind;
    public final PropertyResolver owner;

    public MemberMapper(PropertyResolver owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final Function andThen(Function after) {
        final var kind = this.kind;
        return Function$_CC.$default$andThen(this, after);
    }

    @Override
    public final Object apply(Object value) {
        final var kind = this.kind;
        switch (kind) {
            case 0:
                return ((Annotated) value).resolve(this.owner.config);
            case 1:
                // Kinds 1 and 4 return true as soon as any check in the method or field part
                // matches the member, using Matcher2 kind 3; with no checks they return false.
                return Collection$_EL.stream(this.owner.methodScope.checks).anyMatch(new Matcher2((MethodScope) value, 3));
            case 2:
                return Naming.resolveFirst(this.owner.fieldScope.nameResolvers, (FieldScope) value);
            case 3:
                return Naming.resolveFirst(this.owner.methodScope.nameResolvers, (MethodScope) value);
            case 4:
                return Collection$_EL.stream(this.owner.fieldScope.checks).anyMatch(new Matcher2((FieldScope) value, 3));
            case 5:
                return this.owner.fieldScope.evaluate((FieldScope) value);
            default:
                // Any kind other than 0 to 5 treats the value as a method scope.
                return this.owner.methodScope.evaluate((MethodScope) value);
        }
    }

    public final Function compose(Function before) {
        final var kind = this.kind;
        return Function$_CC.$default$compose(this, before);
    }
}
