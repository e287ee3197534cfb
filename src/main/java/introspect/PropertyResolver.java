package introspect;

import com.fasterxml.jackson.databind.ObjectMapper;

import j$.util.Collection$_EL;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.Accumulator;
import model.Annotation2;
import model.BeanProperty;
import model.ClassInfo;
import model.Config;
import model.Context2;
import model.EmptyListSupplier;
import model.FieldScope;
import model.MemberScope;
import model.MethodScope;
import model.Resolver;
import app.schema.ValueFilter;
import app.support.Mapper;
import types.JavaType;

public final class PropertyResolver
        implements Resolver {
    public final ObjectMapper mapper;
    public final Config config;
    public final Set propertyNames;
    public final Accumulator collector;
    public final ClassInfo fieldScope;
    public final ClassInfo methodScope;
    public final Map cache;

    public PropertyResolver(ObjectMapper mapper, Config config, Set propertyNames, Accumulator collector, ClassInfo fields, ClassInfo methods, LinkedHashMap cache) {
        this.mapper = mapper;
        this.config = config;
        this.propertyNames = propertyNames;
        this.collector = collector;
        this.fieldScope = fields;
        this.methodScope = methods;
        this.cache = cache;
    }

    // Returns the first non-null result of the providers following the given one, or of all providers if none is given.
    public static BeanProperty findMatchingMember(ClassInfo scopes, MemberScope member, Context2 ctx, Annotation2 annotation) {
        final var providers = Collections.unmodifiableList(scopes.providers);
        // Returns -1 when the annotation is absent, so skip(index + 1) skips nothing for a null
        // annotation. For providers [a, b, c] and annotation b, index is 1 and only c is tried.
        final var index = providers.indexOf(annotation);
        return (annotation == null || providers.contains(annotation)) ?
                (BeanProperty) Collection$_EL.stream(providers)
                        .skip(index + 1)
                        .map(new Mapper(member, ctx, 2))
                        .filter(new MemberFilter(0))
                        .findFirst()
                        .orElse(null) : null;
    }

    @Override
    public final void flush() {
        // Flushes the collector, then the field scope, then the method scope.
        this.collector.flush();
        this.fieldScope.flush();
        this.methodScope.flush();
    }

    public final BeanProperty findMember(MemberScope micro, Context2 ctx, Annotation2 ann) {
        // The scope is chosen by the member's runtime type. Any other type, including null,
        // reaches the exception below.
        final var scope = (micro instanceof FieldScope)
                ? fieldScope
                : (micro instanceof MethodScope
                ? methodScope
                : null);
        final var scopes = scope;
        final var member = micro instanceof FieldScope
                ? (FieldScope) micro
                : (micro instanceof MethodScope
                ? (MethodScope) micro
                : null);
        if (member != null) {
            return findMatchingMember(scopes, member, ctx, ann);
        } else {
            // The message names the member's class, or says null when there is no member.
            throw new IllegalArgumentException("Unexpected member scope: " + ((micro == null) ? null : micro.getClass().getName()));
        }
    }

    public final List findAll(JavaType type, Context2 ctx) {
        // Returns the first provider result that passes ValueFilter 15; if none passes, the list
        // comes from the fallback supplier.
        return (List) Collection$_EL.stream(Collections.unmodifiableList(this.collector.providers))
                .map(new TypeDefinitionMapper(type, ctx, 1))
                .filter(new ValueFilter(15))
                .findFirst()
                .orElseGet(new EmptyListSupplier(7));
    }
}
