/*
 * Configures a JSON Schema generator module, and what it sets up depends on kind, which is fixed
 * at construction. Kind 0 installs description, title and additional-properties resolvers for
 * types in general. It also adds a custom definition provider, subtypes taken from the Schema
 * annotation, annotation-based definition names, and one handler set shared by fields and methods.
 * Kind 1 turns static final fields into single-value enums, and any other kind lets container
 * members accept one item in place of the array. The static helpers read constant field values and
 * give annotation readers a Schema-then-ArraySchema fallback.
 */
package app.schema;

import app.support.AttributeConverter;
import app.support.AttributeLookup;
import app.support.ScopeCallback;

import com.fasterxml.classmate.ResolvedType;
import com.github.victools.jsonschema.generator.ConfigFunction;
import com.github.victools.jsonschema.generator.FieldScope;
import com.github.victools.jsonschema.generator.MemberScope;
import com.github.victools.jsonschema.generator.MethodScope;
import com.github.victools.jsonschema.generator.Module;
import com.github.victools.jsonschema.generator.SchemaGeneratorConfigBuilder;
import com.github.victools.jsonschema.generator.SchemaGeneratorConfigPart;
import com.github.victools.jsonschema.generator.SchemaGeneratorGeneralConfigPart;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Optional;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public final class BeanIntrospector implements Module {

  /**
   * Selects the setup applyToConfigBuilder performs: 0, 1, or any other value for the
   * container-item override.
   */
  public final int kind;

  public BeanIntrospector(int i) {
    this.kind = i;
  }

  /**
   * Returns a one-element list holding the value of a static final, non-enum field, and null for
   * every other field and for fake container item scopes. A failed read is retried once after
   * setAccessible(true), and if that fails too the result is null. Example: static final int LIMIT
   * = 5 gives [5], while a static final field holding null gives [null], since singletonList
   * accepts a null element.
   */
  public static List<?> singletonConstantValues(FieldScope f) {
    if (f.isStatic() && Modifier.isFinal((f.getMember()).getRawMember().getModifiers()) && !f.isFakeContainerItemScope()) {
      Field field = (Field) (f.getMember()).getRawMember();
      if (!field.isEnumConstant()) {
        try {
          return Collections.singletonList(field.get(null));
        } catch (IllegalAccessException e) {
          try {
            field.setAccessible(true);
            return Collections.singletonList(field.get(null));
          } catch (SecurityException | IllegalAccessException ignore) {
            return null;
          }
        }
      }
    }
    return null;
  }

  /**
   * Looks for ArraySchema on the field or its getter; the Optional is empty when neither carries
   * it.
   */
  public static Optional<ArraySchema> findSchemaAnnotation(MemberScope member) {
    ArraySchema schemaAnnotation = (ArraySchema) member.getAnnotationConsideringFieldAndGetter(ArraySchema.class);
    return Optional.ofNullable(schemaAnnotation);
  }

  /**
   * Reads a value from the member's schema annotation, or from its array schema annotation
   */
  public static Optional search(
      MemberScope schemaItem,
      Function method,
      Predicate filter) {
    // A fake container item scope stands for one element of an array member, so the element schema
    // ArraySchema.schema() applies rather than the member's own Schema.
    if (schemaItem.isFakeContainerItemScope()) {
      return findSchemaAnnotation(schemaItem).map(new ValueMapper(7))
          .map(method).filter(filter);

    } else {
      // For the member itself a direct Schema annotation wins, and ArraySchema.arraySchema() is
      // used only without one. If method returns null the Optional becomes empty, and filter can
      // empty it further.
      Schema property = (Schema) schemaItem.getAnnotationConsideringFieldAndGetter(Schema.class);
      if (property != null) {
        return Optional.of(property).map(method).filter(filter);
      } else {
        return findSchemaAnnotation(schemaItem).map(new ValueMapper(8))
            .map(method).filter(filter);
      }
    }
  }

  @Override
  public void applyToConfigBuilder(SchemaGeneratorConfigBuilder api) {
    switch (kind) {
      case 0:
        AttributeLookup lookup = new AttributeLookup(16);
        AttributeConverter converter = new AttributeConverter(10);
        CombinedResolver resolver = new CombinedResolver(lookup, converter);
        SchemaGeneratorGeneralConfigPart schemaGen = (SchemaGeneratorGeneralConfigPart) api.forTypesInGeneral();
        schemaGen.withDescriptionResolver(resolver);
        AttributeLookup lookup1 = new AttributeLookup(17);
        AttributeConverter converter1 = new AttributeConverter(15);
        CombinedResolver resolver1 = new CombinedResolver(lookup1, converter1);
        schemaGen.withTitleResolver(resolver1);
        ModuleCallback callback = new ModuleCallback(this, 0);
        AttributeConverter converter2 = new AttributeConverter(25);
        CombinedResolver resolver2 = new CombinedResolver(callback, converter2);
        schemaGen.withAdditionalPropertiesResolver(resolver2);
        schemaGen.withCustomDefinitionProvider(new ConfigHook());
        SubtypeResolver subtypeResolver = new SubtypeResolver();
        schemaGen.withSubtypeResolver(subtypeResolver);
        // The strategy already in place is read before the new one is set and then wrapped, so
        // types without a Schema name keep getting names from it.
        schemaGen.withDefinitionNamingStrategy(new DelegatingNamingStrategy(schemaGen.getDefinitionNamingStrategy()));
        // Fields and methods receive the same handler set from registerHandlers, registered
        // separately on each part.
        SchemaGeneratorConfigPart ctxt = (SchemaGeneratorConfigPart) api.forFields();
        registerHandlers(ctxt);
        SchemaGeneratorConfigPart ctxt1 = (SchemaGeneratorConfigPart) api.forMethods();
        registerHandlers(ctxt1);
        return;
      case 1:
        // The enum resolver offers a constant field's value; the nullable check says whether that
        // value is null (null when the field is no constant).
        ConfigFunction<FieldScope, List<?>> annotation = BeanIntrospector::singletonConstantValues;
        SchemaGeneratorConfigPart ctxt2 = (SchemaGeneratorConfigPart) api.forFields();
        ctxt2.withEnumResolver(annotation);
        // Example: static final String A = "x" yields false, and a static final field holding null
        // yields true.
        ConfigFunction<FieldScope, Boolean> property = f -> {
          List<?> values = singletonConstantValues(f);
          return values == null ? null : values.get(0) == null;
        };
        ctxt2.withNullableCheck(property);
        return;
      default:
        // A container member also accepts a single item in place of the array.
        ConfigFunction<FieldScope, List<ResolvedType>> endArgs = m -> m.isContainerType() && !m.isFakeContainerItemScope()
            ? Arrays.asList(m.getContainerItemType(), m.getType()) : null;
        // Example: a List<String> field yields [String, List<String>], so a single string or the
        // list is accepted. A non-container field or a fake item scope yields null and keeps its
        // own type.
        SchemaGeneratorConfigPart accept = (SchemaGeneratorConfigPart) api.forFields();
        accept.withTargetTypeOverridesResolver(endArgs);
        // Methods such as getters get the same override as fields.
        ConfigFunction<MethodScope, List<ResolvedType>> end = m -> m.isContainerType() && !m.isFakeContainerItemScope()
            ? Arrays.asList(m.getContainerItemType(), m.getType()) : null;
        SchemaGeneratorConfigPart ctxt3 = (SchemaGeneratorConfigPart) api.forMethods();
        ctxt3.withTargetTypeOverridesResolver(end);
    }
  }

  /**
   * Wires one handler per member attribute into ctxt, each bound to this module and told apart by
   * the number passed. Kind 0 runs it once for fields and once for methods.
   */
  public void registerHandlers(SchemaGeneratorConfigPart ctxt) {
    ctxt.withTargetTypeOverridesResolver(new MemberAttributeResolver(this, 15));
    ctxt.withIgnoreCheck(new MemberAttributeCheck(this, 0));
    MemberAttributeResolver object = new MemberAttributeResolver(this, 11);
    ctxt.withPropertyNameOverrideResolver(object);
    ScopeCallback value = new ScopeCallback(this, 2);
    ctxt.withCustomDefinitionProvider(value);
    ctxt.withDescriptionResolver(new MemberAttributeResolver(this, 12));
    MemberAttributeResolver annotation = new MemberAttributeResolver(this, 13);
    ctxt.withTitleResolver(annotation);
    MemberAttributeCheck keyWord = new MemberAttributeCheck(this, 1);
    ctxt.withRequiredCheck(keyWord);
    ctxt.withNullableCheck(new MemberAttributeResolver(this, 14));
    MemberAttributeCheck schemaGenAttribute = new MemberAttributeCheck(this, 2);
    ctxt.withReadOnlyCheck(schemaGenAttribute);
    MemberAttributeCheck accessOperation = new MemberAttributeCheck(this, 3);
    ctxt.withWriteOnlyCheck(accessOperation);
    MemberAttributeResolver accessType = new MemberAttributeResolver(this, 16);
    ctxt.withEnumResolver(accessType);
    MemberAttributeResolver name = new MemberAttributeResolver(this, 17);
    ctxt.withDefaultResolver(name);
    MemberAttributeResolver printer = new MemberAttributeResolver(this, 18);
    ctxt.withStringMinLengthResolver(printer);
    MemberAttributeResolver annotationName = new MemberAttributeResolver(this, 0);
    ctxt.withStringMaxLengthResolver(annotationName);
    MemberAttributeResolver meta = new MemberAttributeResolver(this, 1);
    ctxt.withStringFormatResolver(meta);
    MemberAttributeResolver implementation = new MemberAttributeResolver(this, 2);
    ctxt.withStringPatternResolver(implementation);
    MemberAttributeResolver nullable = new MemberAttributeResolver(this, 3);
    ctxt.withNumberMultipleOfResolver(nullable);
    MemberAttributeResolver nullability = new MemberAttributeResolver(this, 4);
    ctxt.withNumberExclusiveMaximumResolver(nullability);
    MemberAttributeResolver extensible = new MemberAttributeResolver(this, 5);
    ctxt.withNumberInclusiveMaximumResolver(extensible);
    MemberAttributeResolver defaultValue = new MemberAttributeResolver(this, 6);
    ctxt.withNumberExclusiveMinimumResolver(defaultValue);
    MemberAttributeResolver acceptableValues = new MemberAttributeResolver(this, 7);
    ctxt.withNumberInclusiveMinimumResolver(acceptableValues);
    MemberAttributeResolver requirementMode = new MemberAttributeResolver(this, 8);
    ctxt.withArrayMinItemsResolver(requirementMode);
    MemberAttributeResolver uniqueItems = new MemberAttributeResolver(this, 9);
    ctxt.withArrayMaxItemsResolver(uniqueItems);
    MemberAttributeResolver beanRequirement = new MemberAttributeResolver(this, 10);
    ctxt.withArrayUniqueItemsResolver(beanRequirement);
    // MemberHook gets the member's schema node to change directly, alongside the per-attribute
    // resolvers registered above.
    MemberHook hidden = new MemberHook(this);
    ctxt.withInstanceAttributeOverride(hidden);
  }
}
