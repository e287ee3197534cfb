package app.schema;

import j$.util.Collection$_EL;
import j$.util.function.Predicate$_CC;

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
    return Predicate$_CC.$default$and(this, predicate);
  }

  public Predicate negate() {
    return Predicate$_CC.$default$negate(this);
  }

  public Predicate or(Predicate predicate) {
    return Predicate$_CC.$default$or(this, predicate);
  }

  @Override
  public boolean test(Object o) {
    switch (kind) {
      case 0:
        String s = (String) o;
        // Passes names that are absent from the set; the other branches test for membership
        // instead.
        return !names.contains(s);
      case 1:
        String name = (((t2.f_2) o)).c.getName();
        return names.contains(name);
      case 2:
        String name1 = (((t2.d_2) o)).c.getName();
        return names.contains(name1);
      case 3:
        w2.o_2 type = (w2.o_2) o;
        // Passes only when no name in the set matches the type, so an empty set always passes.
        return Collection$_EL.stream(names).noneMatch(
            new app.support.PredicateAdapter(type, 5));
      default:
        return names.contains((String) o);
    }
  }

}
