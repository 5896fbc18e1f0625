/*
 * Static helpers that turn CIE lightness into luminance or a grey ARGB colour and linearise sRGB
 * channels. Also provides Kotlin-style list builders, closeFinally for cleanup after a try block,
 * a wrapper check in memoize, and a retry that clears the Binder identity. The methods share no
 * mutable state; the static block fills the constant tables and the INSTANCE singleton, whose
 * provideDefault returns the display value from DisplayInfo.SUPPLIER as an int.
 */
package util;

import android.os.Binder;

import kotlin.ExceptionsKt;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;




import flags.DisplayInfo;
import flags.IdentityAction;
import flags.PlainWrapper;
import flags.SerializableWrapper;
import flags.Wrapper;

import provider.ConfigKeys;
import provider.ProviderSource;
import provider.ValueProvider;

import java.io.Closeable;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ColorUtils implements ValueProvider {
   /**
    * Reference white scaled so that Y is 100; labToArgb multiplies its unit-range x, y and z by
    * these before converting to a colour.
    */
   public static final float[] WHITE_POINT_D65 = new float[]{95.047F, 100.0F, 108.883F};
   public static final float[][] LMS_TO_RGB;
   public static final float[][] RGB_TO_LMS;
   public static final float[][] RGB_TO_XYZ;
   public static final ColorUtils INSTANCE;

   static {
      ColorUtils instance = new ColorUtils();
      INSTANCE = instance;
      RGB_TO_LMS = new float[][]{{0.401288F, 0.650173F, -0.051461F}, {-0.250268F, 1.204414F, 0.045854F}, {-0.002079F, 0.048952F, 0.953127F}};
      LMS_TO_RGB = new float[][]{{1.8620678F, -1.0112547F, 0.14918678F}, {0.38752654F, 0.62144744F, -0.00897398F}, {-0.0158415F, -0.03412294F, 1.0499644F}};
      RGB_TO_XYZ = new float[][]{{0.41233894F, 0.35762063F, 0.18051042F}, {0.2126F, 0.7152F, 0.0722F}, {0.01932141F, 0.11916382F, 0.9503448F}};
   }

   public static int labToArgb(float lightness) {
      // Clamped ends: -16777216 is opaque black 0xFF000000 and -1 is opaque white 0xFFFFFFFF.
      if (lightness < 1.0F) {
         return -16777216;
      } else if (lightness > 99.0F) {
         return -1;
      } else {
         // With no colour components, one fy drives x, y and z, so the result is a neutral grey.
         // Example: lightness 50 gives fy 0.569 and cube 0.184, so XYZ is about (17.5, 18.4,
         // 20.1).
         float fy = (lightness + 16.0F) / 116.0F;
         boolean aboveThreshold;
         if (lightness > 8.0F) {
            aboveThreshold = true;
         } else {
            aboveThreshold = false;
         }

         float y;
         if (aboveThreshold) {
            y = fy * fy * fy;
         } else {
            // Lightness of 8 or below uses the linear segment instead of the cube.
            y = lightness / 903.2963F;
         }

         float cube = fy * fy * fy;
         boolean cubeAboveEpsilon;
         if (cube > 0.008856452F) {
            cubeAboveEpsilon = true;
         } else {
            cubeAboveEpsilon = false;
         }

         float x;
         if (cubeAboveEpsilon) {
            x = cube;
         } else {
            x = (116.0F * fy - 16.0F) / 903.2963F;
         }

         float z;
         if (!cubeAboveEpsilon) {
            z = (116.0F * fy - 16.0F) / 903.2963F;
         } else {
            z = cube;
         }

         float[] whitePoint = WHITE_POINT_D65;
         return androidx.core.graphics.ColorUtils.XYZToColor(x * whitePoint[0], y * whitePoint[1], z * whitePoint[2]);
      }
   }

   /**
    * Returns luminance on a 0 to 100 scale. Example: lightness 50 gives (66/116)^3 = 0.184, so
    * 18.4; lightness 100 gives 100.
    */
   public static float lightnessToLuminance(float lightness) {
      boolean aboveThreshold;
      if (lightness > 8.0F) {
         aboveThreshold = true;
      } else {
         aboveThreshold = false;
      }

      float luminance;
      if (aboveThreshold) {
         luminance = (float)Math.pow(((double)lightness + 16.0D) / 116.0D, 3.0D);
      } else {
         luminance = lightness / 903.2963F;
      }

      return luminance * 100.0F;
   }

   /**
    * Takes an 8-bit channel and returns linear light on a 0 to 100 scale. Example: 255 gives 100;
    * 10 gives 0.0392, which is at most 0.04045, so 0.0392 / 12.92 * 100 = 0.30.
    */
   public static float srgbToLinear(int component) {
      float normalized = (float)component / 255.0F;
      float linear;
      if (normalized <= 0.04045F) {
         linear = normalized / 12.92F;
      } else {
         linear = (float)Math.pow((normalized + 0.055F) / 1.055F, 2.4000000953674316D);
      }

      return linear * 100.0F;
   }

   @Override
   public Object provideDefault() {
      ConfigKeys keys = ProviderSource.CONFIG;
      return (int)DisplayInfo.SUPPLIER.get().displayValue();
   }

   public static final ArrayList arrayListOf(Object... elements) {
      return elements.length == 0 ? new ArrayList<>() : new ArrayList<>(Arrays.asList(elements));
   }

   // Closes the resource, attaching a failure while closing to the given cause instead of throwing it
   public static final void closeFinally(Closeable closeable, Throwable cause) throws IOException {
      // Without a pending cause, a failure while closing propagates normally.
      if (cause == null) {
         closeable.close();
      } else {
         try {
            closeable.close();
         } catch (Throwable closeException) {
            ExceptionsKt.addSuppressed(cause, closeException);
         }
      }
   }

   public static boolean equal(Object first, Object second) {
      return first == second || first != null && first.equals(second);
   }

   public static final int lastIndex(List list) {
      return list.size() - 1;
   }

   public static final List singletonListOf(Object element) {
      List list = Collections.singletonList(element);
      return list;
   }

   public static final List listOf(Object... elements) {
      // A non-empty result is a fixed-size view backed by the given array, so a write to either
      // one shows in the other.
      return elements.length > 0 ? ArraysKt.asList(elements) : CollectionsKt.emptyList();
   }

   public static final List mutableListOf(Object... elements) {
      return elements.length == 0 ? new ArrayList<>() : new ArrayList<>(Arrays.asList(elements));
   }

   /**
    * Size 0 becomes the shared empty list and size 1 an immutable single-element list; larger
    * lists are returned as they are.
    */
   public static final List optimizeReadOnlyList(List list) {
      int size = list.size();
      if (size != 0) {
         if (size == 1) {
            list = singletonListOf(list.get(0));
         }
      } else {
         list = CollectionsKt.emptyList();
      }
      return list;
   }

   public static final void throwIndexOverflow() {
      throw new ArithmeticException("Index overflow has happened.");
   }

   public static Wrapper memoize(Wrapper supplier) {
      // Suppliers that are already wrapped are returned unchanged, so wrappers never nest; a
      // Serializable supplier gets the serializable wrapper.
      if (!(supplier instanceof PlainWrapper) && !(supplier instanceof SerializableWrapper)) {
         return supplier instanceof Serializable ? new SerializableWrapper(supplier) : new PlainWrapper(supplier);
      }
      return supplier;
   }

   // Retries the call with the caller's binder identity cleared when it is refused with a SecurityException
   public static Object callClearingIdentity(IdentityAction action) {
      Object result;
      try {
         result = action.call();
      } catch (SecurityException e) {
         // The identity is restored in finally even if the retry throws; a second
         // SecurityException propagates to the caller.
         long identity = Binder.clearCallingIdentity();
         try {
            result = action.call();
         } finally {
            Binder.restoreCallingIdentity(identity);
         }
      }
      return result;
   }
}
