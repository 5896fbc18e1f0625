/*
 * Builds diagnostic text: escapeBytes turns raw bytes into a C-style escaped string, and
 * toDebugString and identityHex label objects with their identity hash in hex. INSTANCE is a
 * ValueProvider whose default is CoreRuntime.SUPPLIER's default pool value.
 */
package util;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.internal.DispatchedContinuation;

import flags.CoreRuntime;

import provider.ConfigKeys;
import provider.ProviderSource;
import provider.ValueProvider;

public class DebugUtils implements ValueProvider {
   public static final DebugUtils INSTANCE = new DebugUtils();

   // Escapes bytes C-style; bytes outside printable ASCII become three-digit octal escapes
   public static String escapeBytes(byte[] bytes) {
      StringBuilder builder = new StringBuilder(bytes.length);

      for(int i = 0; i < bytes.length; ++i) {
         // Bytes are signed, so values 128 to 255 arrive negative and fall through to the octal
         // branch.
         int value = bytes[i];
         // 34, 39 and 92 are the double quote, single quote and backslash, each escaped with a
         // backslash.
         if (value != 34) {
            if (value != 39) {
               if (value == 92) {
                  builder.append("\\\\");
               } else {
                  String escape;
                  switch(value) {
                  case 7:
                     escape = "\\a";
                     break;
                  case 8:
                     escape = "\\b";
                     break;
                  case 9:
                     escape = "\\t";
                     break;
                  case 10:
                     escape = "\\n";
                     break;
                  case 11:
                     escape = "\\v";
                     break;
                  case 12:
                     escape = "\\f";
                     break;
                  case 13:
                     escape = "\\r";
                     break;
                  default:
                     if (value >= 32 && value <= 126) {
                        builder.append((char)value);
                     } else {
                        builder.append('\\');
                        // Writes three octal digits from the low 8 bits. Example: byte 200 (-56)
                        // gives 3, 1, 0, so \310; byte 0 gives \000.
                        builder.append((char)((value >>> 6 & 3) + 48));
                        builder.append((char)((value >>> 3 & 7) + 48));
                        builder.append((char)((value & 7) + 48));
                     }
                     // Skips the shared append below, since this branch has already written its
                     // output.
                     continue;
                  }

                  builder.append(escape);
               }
            } else {
               builder.append("\\'");
            }
         } else {
            builder.append("\\\"");
         }
      }

      String escapeValue = builder.toString();
      return escapeValue;
   }

   @Override
   public Object provideDefault() {
      ConfigKeys keys = ProviderSource.CONFIG;
      return CoreRuntime.SUPPLIER.get().defaultPoolValue();
   }

   public static final String simpleClassName(Object object) {
      return object.getClass().getSimpleName();
   }

   public static final String identityHex(Object object) {
      // Unpadded hex of the identity hash code, not of hashCode().
      return Integer.toHexString(System.identityHashCode(object));
   }

   // Describes the object as "toString@identity", falling back to "className@identity" if toString fails
   public static final String toDebugString(Continuation describable) {
      String description;
      if (describable instanceof DispatchedContinuation) {
         description = describable.toString();
      } else {
         Object result;
         try {
            // String concatenation calls toString, which may throw; the failure is caught and
            // turned into a Result failure marker.
            result = describable + "@" + identityHex(describable);
         } catch (Throwable e) {
            result = CommonUtils.createFailure(e);
         }
         // On failure, the description falls back to the fully qualified class name, then @ and
         // the hex identity.
         description = (String)(result instanceof Result.Failure ? describable.getClass().getName() + "@" + identityHex(describable) : result);
      }
      return description;
   }
}
