/*
 * Declares typed extension fields that attach annotation lists, an int and an annotation argument
 * value to the metadata messages. The static block builds every field when the class is first
 * loaded, so all of them exist before registerAllExtensions runs. registerAllExtensions puts each
 * of them into a registry that a parse can be given.
 */
package app.proto.io;

import java.util.List;

import model.AnnotationProto;
import model.ClassProto;
import model.ConstructorProto;
import model.EnumEntryProto;
import model.FunctionProto;
import model.PackageProto;
import model.PropertyProto;
import model.TypeAliasProto;
import model.TypeParameterProto;
import model.ValueParameterProto;

import wire.ExtensionRegistrar;
import wire.LiteMessage;
import wire.WireTypes;

public final class ProtoExtensions {
   /**
    * Singular int32 on PackageProto under field number 151, with default 0.
    */
   public static final LiteMessage.Extension<PackageProto, Integer> intExtension;
   /**
    * Repeated message field of AnnotationProto; most of the annotation lists use field number 150,
    * each on its own containing message.
    */
   public static final LiteMessage.Extension<ClassProto, List<AnnotationProto>> classAnnotations;
   public static final LiteMessage.Extension<ConstructorProto, List<AnnotationProto>> constructorAnnotations;
   public static final LiteMessage.Extension<FunctionProto, List<AnnotationProto>> functionAnnotations;
   public static final LiteMessage.Extension<PropertyProto, List<AnnotationProto>> propertyAnnotations;
   /**
    * The getter and setter lists sit on PropertyProto beside propertyAnnotations, which already
    * takes 150, so they take 152 and 153.
    */
   public static final LiteMessage.Extension<PropertyProto, List<AnnotationProto>> propertyGetterAnnotations;
   public static final LiteMessage.Extension<PropertyProto, List<AnnotationProto>> propertySetterAnnotations;
   /**
    * Singular message on PropertyProto under field number 151, defaulting to the empty Value
    * instance.
    */
   public static final LiteMessage.Extension<PropertyProto, AnnotationProto.Argument.Value> propertyValue;
   public static final LiteMessage.Extension<TypeAliasProto, List<AnnotationProto>> typeAliasAnnotations;
   public static final LiteMessage.Extension<ValueParameterProto, List<AnnotationProto>> valueParameterAnnotations;
   public static final LiteMessage.Extension<EnumEntryProto, List<AnnotationProto>> enumEntryAnnotations;
   public static final LiteMessage.Extension<TypeParameterProto, List<AnnotationProto>> typeParameterAnnotations;

   /**
    * Adds all twelve extensions declared above; a parse given this registry can only decode the
    * extensions added here.
    */
   public static void registerAllExtensions(ExtensionRegistrar registry) {
      registry.add(intExtension);
      registry.add(classAnnotations);
      registry.add(constructorAnnotations);
      registry.add(functionAnnotations);
      registry.add(propertyAnnotations);
      registry.add(propertyGetterAnnotations);
      registry.add(propertySetterAnnotations);
      registry.add(propertyValue);
      registry.add(typeAliasAnnotations);
      registry.add(valueParameterAnnotations);
      registry.add(enumEntryAnnotations);
      registry.add(typeParameterAnnotations);
   }

   static {
      // Built from the PackageProto default instance, default value 0, field number 151 and wire
      // type INT32.
      intExtension = LiteMessage.newSingularExtension(PackageProto.getDefaultInstance(), 0, null, null, 151, WireTypes.FieldType.INT32, Integer.class);
      // Each repeated annotation extension passes the AnnotationProto default instance as the
      // element prototype and uses wire type MESSAGE. Reusing 150 across the class, constructor,
      // function and other messages works because extension numbers are scoped to their containing
      // message.
      classAnnotations = LiteMessage.newRepeatedExtension(ClassProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireTypes.FieldType.MESSAGE, false, AnnotationProto.class);
      constructorAnnotations = LiteMessage.newRepeatedExtension(ConstructorProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireTypes.FieldType.MESSAGE, false, AnnotationProto.class);
      functionAnnotations = LiteMessage.newRepeatedExtension(FunctionProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireTypes.FieldType.MESSAGE, false, AnnotationProto.class);
      propertyAnnotations = LiteMessage.newRepeatedExtension(PropertyProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireTypes.FieldType.MESSAGE, false, AnnotationProto.class);
      propertyGetterAnnotations = LiteMessage.newRepeatedExtension(PropertyProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 152, WireTypes.FieldType.MESSAGE, false, AnnotationProto.class);
      propertySetterAnnotations = LiteMessage.newRepeatedExtension(PropertyProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 153, WireTypes.FieldType.MESSAGE, false, AnnotationProto.class);
      // The Value default instance is passed twice, once as the default value and once as the
      // message prototype. This 151 does not clash with intExtension's 151, which belongs to
      // PackageProto.
      propertyValue = LiteMessage.newSingularExtension(PropertyProto.getDefaultInstance(), AnnotationProto.Argument.Value.getDefaultInstance(), AnnotationProto.Argument.Value.getDefaultInstance(), null, 151, WireTypes.FieldType.MESSAGE, AnnotationProto.Argument.Value.class);
      typeAliasAnnotations = LiteMessage.newRepeatedExtension(TypeAliasProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireTypes.FieldType.MESSAGE, false, AnnotationProto.class);
      valueParameterAnnotations = LiteMessage.newRepeatedExtension(ValueParameterProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireTypes.FieldType.MESSAGE, false, AnnotationProto.class);
      enumEntryAnnotations = LiteMessage.newRepeatedExtension(EnumEntryProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireTypes.FieldType.MESSAGE, false, AnnotationProto.class);
      typeParameterAnnotations = LiteMessage.newRepeatedExtension(TypeParameterProto.getDefaultInstance(), AnnotationProto.getDefaultInstance(), null, 150, WireTypes.FieldType.MESSAGE, false, AnnotationProto.class);
   }
}
