/*
 * Lists a type's subtypes from its Swagger Schema annotation, using subTypes when given and anyOf
 * otherwise. Each class is resolved to a ResolvedType through the generator's TypeContext.
 */
package app.schema;

import app.support.SubtypeMapper;

import com.fasterxml.classmate.ResolvedType;
import com.github.victools.jsonschema.generator.SchemaGenerationContext;
import com.github.victools.jsonschema.generator.TypeContext;
import com.github.victools.jsonschema.generator.impl.SchemaGenerationContextImpl;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import java.util.List;

/**
 * Provides the subtypes listed in the schema annotation
 */
public final class SubtypeResolver implements com.github.victools.jsonschema.generator.SubtypeResolver {

  /**
   * The class holds no state, so there is nothing to reset.
   */
  @Override
  public void resetAfterSchemaGenerationFinished() { }

  @Override
  public List findSubtypes(ResolvedType resolvedType, SchemaGenerationContext ctxt) {
    Schema annotation = (Schema) resolvedType.getErasedType().getAnnotation(Schema.class);
    if (annotation != null && (annotation.subTypes().length != 0 || annotation.anyOf().length != 0)) {
      // Requires the context to be a SchemaGenerationContextImpl; any other implementation throws ClassCastException.
      TypeContext b = ((SchemaGenerationContextImpl) ctxt).getTypeContext();
      Stream<ResolvedType> subtypes;
      // subTypes wins when both are set, and anyOf classes are resolved with no type arguments.
      // Example: subTypes = {A.class, B.class} gives two entries in that order.
      if (annotation.subTypes().length > 0) {
        subtypes = Stream.of(annotation.subTypes()).map(new SubtypeMapper(b, resolvedType));
      } else {
          subtypes = Stream.of(annotation.anyOf()).map(new TypeResolver(b, 3));
      }
      return subtypes.collect(Collectors.toList());
    }
    // Returning null for an unannotated type, or for one with both lists empty, means this
    // resolver offers no subtypes.
    return null;
  }
}
