/*
 * Implements the schema generator configuration by holding one general part plus separate field
 * and method parts, and routes each member lookup to the part that matches the member's scope.
 * findMember chooses the part from the runtime class of the scope and delegates to
 * findMatchingMember, which walks that part's custom definition providers in order and returns the
 * first non-null definition. findAll searches the subtype resolvers of the general part in the
 * same first-match way and falls back to a supplied value. resetAfterSchemaGenerationFinished
 * forwards to all three parts, so their per-generation state is cleared together.
 */
package introspect;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.classmate.ResolvedType;
import com.github.victools.jsonschema.generator.CustomPropertyDefinition;
import com.github.victools.jsonschema.generator.CustomPropertyDefinitionProvider;
import com.github.victools.jsonschema.generator.FieldScope;
import com.github.victools.jsonschema.generator.MemberScope;
import com.github.victools.jsonschema.generator.MethodScope;
import com.github.victools.jsonschema.generator.SchemaGenerationContext;
import com.github.victools.jsonschema.generator.SchemaGeneratorConfig;
import com.github.victools.jsonschema.generator.SchemaGeneratorConfigPart;
import com.github.victools.jsonschema.generator.SchemaGeneratorGeneralConfigPart;
import com.github.victools.jsonschema.generator.SchemaVersion;
import model.EmptyListSupplier;
import app.schema.ValueFilter;
import app.support.Mapper;

public final class PropertyResolver
        implements SchemaGeneratorConfig {
    public final ObjectMapper mapper;
    public final SchemaVersion config;
    public final Set propertyNames;
    public final SchemaGeneratorGeneralConfigPart collector;
    public final SchemaGeneratorConfigPart fieldScope;
    public final SchemaGeneratorConfigPart methodScope;
    public final Map cache;

    public PropertyResolver(ObjectMapper mapper, SchemaVersion config, Set propertyNames, SchemaGeneratorGeneralConfigPart collector, SchemaGeneratorConfigPart fields, SchemaGeneratorConfigPart methods, LinkedHashMap cache) {
        this.mapper = mapper;
        this.config = config;
        this.propertyNames = propertyNames;
        this.collector = collector;
        this.fieldScope = fields;
        this.methodScope = methods;
        this.cache = cache;
    }

    // Returns the first non-null result of the providers following the given one, or of all providers if none is given.
    public static CustomPropertyDefinition findMatchingMember(SchemaGeneratorConfigPart scopes, MemberScope member, SchemaGenerationContext ctx, CustomPropertyDefinitionProvider annotation) {
        final var providers = Collections.unmodifiableList(scopes.getCustomDefinitionProviders());
        // The index is -1 when the provider is null or absent, so skip(index + 1) skips nothing
        // and the search starts at the first provider. If the given provider sits at position 2,
        // the search starts at position 3, which lets a provider defer only to the providers after
        // it.
        final var index = providers.indexOf(annotation);
        // A non-null provider that is not in the list yields null instead of restarting the search
        // from the top.
        return (annotation == null || providers.contains(annotation)) ?
                (CustomPropertyDefinition) providers.stream()
                        .skip(index + 1)
                        .map(new Mapper(member, ctx, 2))
                        .filter(new MemberFilter(0))
                        .findFirst()
                        .orElse(null) : null;
    }

    @Override
    public final void resetAfterSchemaGenerationFinished() {
        // The general part is reset first, then the field part, then the method part.
        this.collector.resetAfterSchemaGenerationFinished();
        this.fieldScope.resetAfterSchemaGenerationFinished();
        this.methodScope.resetAfterSchemaGenerationFinished();
    }

    public final CustomPropertyDefinition findMember(MemberScope micro, SchemaGenerationContext ctx, CustomPropertyDefinitionProvider ann) {
        // Picks the field or method part by runtime type; for any other scope, including null,
        // member stays null and the exception below is thrown.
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
            // The message names the scope's class, or shows null when the scope itself is null.
            throw new IllegalArgumentException("Unexpected member scope: " + ((micro == null) ? null : micro.getClass().getName()));
        }
    }

    public final List findAll(ResolvedType type, SchemaGenerationContext ctx) {
        // Passes each subtype resolver through TypeDefinitionMapper kind 1 and keeps the first
        // result that ValueFilter kind 15 accepts; if none is accepted, EmptyListSupplier kind 7
        // supplies the result.
        return (List) Collections.unmodifiableList(this.collector.getSubtypeResolvers()).stream()
                .map(new TypeDefinitionMapper(type, ctx, 1))
                .filter(new ValueFilter(15))
                .findFirst()
                .orElseGet(new EmptyListSupplier(7));
    }
}
