/*
 * Names schema definitions after the name attribute of the type's Swagger Schema annotation, and
 * falls back to a wrapped naming strategy when that name is absent or empty. Nullable-name and
 * duplicate-name adjustments go straight to the wrapped strategy.
 */
package app.schema;

import java.util.Map;

import com.github.victools.jsonschema.generator.SchemaGenerationContext;
import com.github.victools.jsonschema.generator.impl.DefinitionKey;
import com.github.victools.jsonschema.generator.naming.DefaultSchemaDefinitionNamingStrategy;
import com.github.victools.jsonschema.generator.naming.SchemaDefinitionNamingStrategy;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Indicates the name of a prop according to the value provided in the schema annotation
 */
public final class DelegatingNamingStrategy implements SchemaDefinitionNamingStrategy {

    public final SchemaDefinitionNamingStrategy delegate;

    /**
     * A null previous strategy is replaced with a new DefaultSchemaDefinitionNamingStrategy, so delegate is never null.
     */
    public DelegatingNamingStrategy(SchemaDefinitionNamingStrategy previous) {
        this.delegate = previous == null? new DefaultSchemaDefinitionNamingStrategy() : previous;
    }

    @Override
    public String adjustNullableName(
            DefinitionKey mutator,
            String mixInMethod,
            SchemaGenerationContext ctxt) {
        return this.delegate.adjustNullableName(mutator, mixInMethod, ctxt);
    }

    @Override
    public void adjustDuplicateNames(
            Map attrDefs, SchemaGenerationContext ctxt) {
        this.delegate.adjustDuplicateNames(attrDefs, ctxt);
    }

    /**
     * Does nothing, and does not pass the call on to delegate.
     */
    @Override
    public void resetAfterSchemaGenerationFinished() {}

    @Override
    public String getDefinitionNameForKey(
            DefinitionKey field, SchemaGenerationContext ctxt) {
        // Only the erased class is checked, so List<Foo> and List<Bar> both look at List's
        // annotation. Example: a class with @Schema(name = "Pet") is named Pet, while one with
        // only @Schema(description = "x") has an empty name and goes to delegate.
        Schema annotation = (Schema) field.getType().getErasedType().getAnnotation(Schema.class);
    if (annotation != null && !annotation.name().isEmpty()) {
      return annotation.name();
    }
    return this.delegate.getDefinitionNameForKey(field, ctxt);
  }
}
