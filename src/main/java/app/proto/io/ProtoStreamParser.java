/*
 * Reads a version header from a stream. Only when that version is compatible does it parse the
 * rest of the stream as a package fragment, using a registry that holds all extensions. The
 * returned pair holds the fragment, or null if the version is incompatible, together with the
 * version. The stream is closed on every path.
 */
package app.proto.io;

import java.io.InputStream;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import model.PackageFragmentProto;

import wire.ExtensionRegistrar;

public final class ProtoStreamParser {
   public static final Pair<PackageFragmentProto, BinaryVersion> parse(InputStream stream) {
      try {
         Intrinsics.checkNotNullParameter(stream, "<this>");
         Throwable failure = null;

         PackageFragmentProto proto;
         try {
            BinaryVersion version = BinaryVersion.Companion.readFrom(stream);
            if (version.isCompatible()) {
               // A fresh registry per call, filled before parseFrom so that the extension fields
               // are decoded.
               ExtensionRegistrar registry = ExtensionRegistrar.newInstance();
               ProtoExtensions.registerAllExtensions(registry);
               proto = PackageFragmentProto.parseFrom(stream, registry);
            } else {
               proto = null;
            }

            return TuplesKt.to(proto, version);
         } catch (Throwable e) {
            failure = e;
            throw e;
         } finally {
            // Closes the stream even on failure, passing the caught error along so it stays the
            // one that is thrown.
            CloseableKt.closeFinally(stream, failure);
         }
      } catch (Throwable undeclared) {
         // Catches everything so that checked exceptions from reading can escape a method that
         // declares none.
         throw rethrowUnchecked(undeclared);
      }
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is erased, so the throwable leaves unchanged and nothing is ever returned.
      throw (T) thrown;
   }
}
