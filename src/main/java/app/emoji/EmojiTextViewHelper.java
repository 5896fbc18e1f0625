/*
 * Keeps a TextView's transformation method and input filters in step with an emoji on/off flag.
 * EnabledTextViewHelper owns the flag and a single EmojiInputFilter. Its updateEnabled stores the
 * flag and then rewrites both the transformation method and the filter array through
 * transformMethod and filterInputs. Those two add the emoji pieces when the flag is on and strip
 * them when it is off. SelectiveTextViewHelper wraps that helper and, while EmojiCompat is not
 * configured, passes every value through unchanged and only records the flag.
 */
package app.emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.util.Objects;

/**
 * The helper is fixed at construction. true gives the direct helper; false gives one that checks
 * EmojiCompat.isConfigured() before every call.
 */
public final class EmojiTextViewHelper {
    public final TextViewHelperBase helper;

    public static class TextViewHelperBase {
        public boolean isEnabled() {
            throw null;
        }

        public void setEnabled(boolean enabled) {
            throw null;
        }

        public void updateEnabled(boolean enabled) {
            throw null;
        }

        public InputFilter[] filterInputs(InputFilter[] inputFilterArr) {
            throw null;
        }

        public TransformationMethod transformMethod(TransformationMethod transformationMethod) {
            throw null;
        }
    }

    public EmojiTextViewHelper(TextView textView, boolean enabled) {
        Objects.requireNonNull(textView, "textView cannot be null");
        if (!enabled) {
            this.helper = new SelectiveTextViewHelper(textView);
        } else {
            this.helper = new EnabledTextViewHelper(textView);
        }
    }

    public static class EnabledTextViewHelper extends TextViewHelperBase {
        public final EmojiInputFilter filter;
        public boolean enabled;
        public final TextView textView;

        public EnabledTextViewHelper(TextView textView) {
            super();
            this.textView = textView;
            // Starts enabled, so the first filterInputs call appends the filter.
            this.enabled = true;
            // One filter per helper. filterInputs recognises it by identity when enabled.
            this.filter = new EmojiInputFilter(textView);
        }

        @Override
        public boolean isEnabled() {
            return this.enabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            // Only true does anything, rewrapping the current transformation method. False changes
            // nothing, not even the flag, unlike updateEnabled.
            if (enabled) {
                this.textView.setTransformationMethod(transformMethod(this.textView.getTransformationMethod()));
            }
        }

        @Override
        public void updateEnabled(boolean enabled) {
            // Stored first because transformMethod and filterInputs both read it to decide whether
            // to add or strip.
            this.enabled = enabled;
            this.textView.setTransformationMethod(transformMethod(this.textView.getTransformationMethod()));
            this.textView.setFilters(filterInputs(this.textView.getFilters()));
        }

        @Override
        public InputFilter[] filterInputs(InputFilter[] inputFilterArr) {
            if (this.enabled) {
                int length = inputFilterArr.length;
                for (int i = 0; i < length; i++) {
                    // Identity check: if this helper's own filter is already present, the array is
                    // returned as it is, so repeated calls never add a second copy. A different
                    // EmojiInputFilter instance does not count as present.
                    if (inputFilterArr[i] == this.filter) {
                        return inputFilterArr;
                    }
                }
                // Example: filters [A, B] become [A, B, filter], and an empty array becomes
                // [filter].
                InputFilter[] inputFilterArr2 = new InputFilter[inputFilterArr.length + 1];
                System.arraycopy(inputFilterArr, 0, inputFilterArr2, 0, length);
                inputFilterArr2[length] = this.filter;
                return inputFilterArr2;
            }
            // Collect the positions of all emoji filters to remove them
            SparseArray<InputFilter> sparseArray = new SparseArray<>(1);
            // Unlike the enabled branch, this removes any EmojiInputFilter, not only this helper's
            // own.
            for (int i2 = 0; i2 < inputFilterArr.length; i2++) {
                if (inputFilterArr[i2] instanceof EmojiInputFilter) {
                    sparseArray.put(i2, inputFilterArr[i2]);
                }
            }
            // When nothing matches, the input array itself is returned rather than a copy.
            if (sparseArray.size() == 0) {
                return inputFilterArr;
            }
            int length2 = inputFilterArr.length;
            // Example: [A, E1, B, E2] records keys 1 and 3, so the new array has length 2 and the
            // loop below copies A and then B.
            InputFilter[] inputFilterArr3 = new InputFilter[inputFilterArr.length - sparseArray.size()];
            int i3 = 0;
            for (int i = 0; i < length2; i++) {
                if (sparseArray.indexOfKey(i) < 0) {
                    inputFilterArr3[i3] = inputFilterArr[i];
                    i3++;
                }
            }
            return inputFilterArr3;
        }

        @Override
        public TransformationMethod transformMethod(TransformationMethod transformationMethod) {
            if (this.enabled) {
                // Password transformations and already wrapped methods are left alone. A null
                // method is wrapped, because instanceof is false for null.
                if (!(transformationMethod instanceof EmojiTransformationMethod) && !(transformationMethod instanceof PasswordTransformationMethod)) {
                    return new EmojiTransformationMethod(transformationMethod);
                }
                return transformationMethod;
            } else if (!(transformationMethod instanceof EmojiTransformationMethod)) {
                return transformationMethod;
            } else {
                // Disabling removes one level of wrapping and returns the method that was wrapped.
                return ((EmojiTransformationMethod) transformationMethod).delegate;
            }
        }
    }

    /**
     * Delegates to a direct helper, but does nothing while EmojiCompat.isConfigured() is false.
     */
    public static class SelectiveTextViewHelper extends TextViewHelperBase {
        public final EnabledTextViewHelper helper;

        public SelectiveTextViewHelper(TextView textView) {
            super();
            // The inner helper starts enabled, even though this class is chosen when the
            // constructor gets false.
            this.helper = new EnabledTextViewHelper(textView);
        }

        @Override
        public boolean isEnabled() {
            // Reads the inner flag directly, so it also reflects values recorded while EmojiCompat
            // was not configured.
            return this.helper.enabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            if (!isEmojiCompatUnavailable()) {
                this.helper.setEnabled(enabled);
            }
        }

        @Override
        public void updateEnabled(boolean enabled) {
            if (isEmojiCompatUnavailable()) {
                // Without a configured EmojiCompat only the flag is recorded. The view's filters
                // and transformation method stay untouched until a later call finds EmojiCompat
                // configured.
                this.helper.enabled = enabled;
            } else {
                this.helper.updateEnabled(enabled);
            }
        }

        @Override
        public InputFilter[] filterInputs(InputFilter[] inputFilterArr) {
            if (isEmojiCompatUnavailable()) {
                return inputFilterArr;
            }
            return this.helper.filterInputs(inputFilterArr);
        }

        @Override
        public TransformationMethod transformMethod(TransformationMethod transformationMethod) {
            if (isEmojiCompatUnavailable()) {
                return transformationMethod;
            }
            return this.helper.transformMethod(transformationMethod);
        }

        public final boolean isEmojiCompatUnavailable() {
            // Queried on every call, so the same helper starts acting as soon as EmojiCompat
            // becomes configured.
            return !EmojiCompat.isConfigured();
        }
    }
}
