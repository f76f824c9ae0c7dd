/*
 * Holds a version as a list of ints and reads it from a stream as a count followed by that many
 * ints. Compatibility is checked against the fixed CURRENT version. Construction copies the given
 * array, so later changes to the caller's array do not alter the version.
 */
package app.proto.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import version.VersionNumbers;

public final class BinaryVersion extends VersionNumbers {
   public static final BinaryVersion.Companion Companion = new BinaryVersion.Companion(null);
   /**
    * The version that isCompatible compares against; ProtoStreamParser parses no further when a
    * stream's version fails that check.
    */
   public static final BinaryVersion CURRENT = new BinaryVersion(new int[]{1, 0, 7});
   /**
    * Built with no numbers, so it holds an empty array.
    */
   public static final BinaryVersion INVALID = new BinaryVersion();

   public BinaryVersion(int... numbers) {
      super(copyChecked(numbers));
   }

   private static int[] copyChecked(int[] numbers) {
      Intrinsics.checkNotNullParameter(numbers, "numbers");
      return Arrays.copyOf(numbers, numbers.length);
   }

   public boolean isCompatible() {
      return this.isCompatibleWith(CURRENT);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final BinaryVersion readFrom(InputStream stream) throws IOException {
         Intrinsics.checkNotNullParameter(stream, "stream");
         DataInputStream dataInput = new DataInputStream(stream);
         // The first int is the count of version numbers that follow.
         Iterable<Integer> range = new IntRange(1, dataInput.readInt());
         // A count of zero or less gives an empty range, so no further ints are read and the
         // version is empty; a count of 3 followed by 1, 0, 7 yields the numbers 1, 0, 7.
         Collection<Integer> numbers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
         Iterator<Integer> iterator = range.iterator();

         while(iterator.hasNext()) {
            ((IntIterator)iterator).nextInt();
            // The loop index is discarded; each pass only reads the next big-endian int.
            numbers.add(dataInput.readInt());
         }

         int[] array = CollectionsKt.toIntArray(numbers);
         // The constructor copies this array once more.
         return new BinaryVersion(Arrays.copyOf(array, array.length));
      }
   }
}
