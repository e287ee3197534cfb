/*
 * Gathers JSON nodes, or their text, into one shared set. Kind 1 expands a node into its children
 * by feeding each child to a kind 2 collector that writes to the same set.
 */
package app.schema;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Merges several lambdas that perform an action on a method argument into one lambda
 */
public final class NodeCollector implements Consumer {

  public final Set target;
  public final int kind;

  public NodeCollector(HashSet set, int i) {
    this.kind = i;
    this.target = set;
  }

  @Override
  public void accept(Object o) {
    switch (kind) {
      case 0:
        JsonNode n = (JsonNode) o;
        // asText turns a number node 5 into "5", so a text "5" and a number 5 collapse into one
        // entry.
        String s = n.asText();
        this.target.add(s);
        return;
      case 1:
        JsonNode parent = ((JsonNode) o);
        Set set = this.target;
        java.util.Objects.requireNonNull(set);
        // Kind 1 needs target to be a LinkedHashSet; a plain HashSet passes the constructor but
        // fails this cast with ClassCastException.
        LinkedHashSet hashSet = (LinkedHashSet) set;
        Consumer consumer = new NodeCollector(hashSet, 2);
        parent.forEach(consumer);
        return;
      default:
        this.target.add((JsonNode) o);
        return;
    }
  }

  public Consumer andThen(Consumer consumer) {
    return Consumer.super.andThen(consumer);
  }
}
