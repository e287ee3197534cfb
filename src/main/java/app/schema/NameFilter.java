/*
 * Tests items against a shared set of names, with kind choosing the item type and whether presence
 * or absence passes. The items are plain strings, method names, field names or generator options.
 */
package app.schema;

import com.fasterxml.classmate.members.ResolvedField;
import com.fasterxml.classmate.members.ResolvedMethod;
import com.github.victools.jsonschema.generator.Option;

import java.util.Set;
import java.util.function.Predicate;

/**
 * Merges several lambdas that test items against a set of names into one lambda
 */
public final class NameFilter implements Predicate {

  public final Set names;
  public final int kind;

  public NameFilter(int i, Set set) {
    this.kind = i;
    this.names = set;
  }

  public Predicate and(Predicate predicate) {
    return Predicate.super.and(predicate);
  }

  public Predicate negate() {
    return Predicate.super.negate();
  }

  public Predicate or(Predicate predicate) {
    return Predicate.super.or(predicate);
  }

  @Override
  public boolean test(Object o) {
    switch (kind) {
      case 0:
        String s = (String) o;
        // Kind 0 passes names missing from the set, the reverse of the default case.
        return !names.contains(s);
      case 1:
        // Kinds 1 and 2 compare the plain Java member name, so every overload of a listed method
        // name matches.
        String name = (((ResolvedMethod) o)).getRawMember().getName();
        return names.contains(name);
      case 2:
        String name1 = (((ResolvedField) o)).getRawMember().getName();
        return names.contains(name1);
      case 3:
        Option type = (Option) o;
        return names.stream().noneMatch(
            new app.support.PredicateAdapter(type, 5));
      default:
        return names.contains((String) o);
    }
  }

}
