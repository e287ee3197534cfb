package app.support;

import com.fasterxml.classmate.ResolvedType;
import com.github.victools.jsonschema.generator.TypeContext;

import java.util.function.Function;

/**
 * Resolves a subtype class listed in the schema annotation against the declared type
 */
public final class SubtypeMapper implements Function {

  public final TypeContext typeContext;
  public final ResolvedType declaredType;

  public SubtypeMapper(TypeContext typeContext, ResolvedType declaredType) {
    this.typeContext = typeContext;
    this.declaredType = declaredType;
  }

  @Override
  public Object apply(Object o) {
    return typeContext.resolveSubtype(declaredType, (Class) o);
  }
}
