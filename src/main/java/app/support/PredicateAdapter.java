package app.support;

import com.github.victools.jsonschema.generator.Option;

import java.util.function.Predicate;

/**
 * Kind 5 tests whether the given option overrides the stored option
 */
public final class PredicateAdapter implements Predicate {

  public final Object value;
  public final int kind;

  public PredicateAdapter(Object value, int kind) {
    this.value = value;
    this.kind = kind;
  }

  @Override
  public boolean test(Object o) {
    return ((Option) o).isOverriding((Option) value);
  }
}
