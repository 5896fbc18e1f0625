/*
 * Holds a task's outcome as one of three subclasses: Success with an output, Error with an
 * exception, or Empty with neither. RequestTask starts as the shared Empty instance when bit 1 of
 * its constructor's defaults is set. execute then replaces it with Success or Error, and getError
 * reads an exception only from an Error.
 */
package app.network;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Wraps an object of type T or holds an error.
 *
 * @param <T> the type wrapped by this object.
 */
public abstract class Result<T> {
    /**
     * Creates an error, without a wrapped object.
     *
     * @property exception the error.
     */
    public static final class Error extends Result {
        /**
         * Whatever RequestTask.execute caught; getError hands it back.
         */
        public final Exception exception;

        public Error(Exception exception) {
            // Passing null selects the marker constructor, which does nothing.
            super(null);
            this.exception = exception;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Error)) {
                return false;
            }
            Error error = (Error) obj;
            // Exception keeps Object's equals, so two Errors are equal only when they wrap the
            // same exception object.
            if (!Intrinsics.areEqual(exception, error.exception)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return exception.hashCode();
        }

        @Override
        public String toString() {
            StringBuilder sb;
            sb = new StringBuilder("Error(");
            sb.append("exception=");
            sb.append(exception);
            sb.append(')');
            return sb.toString();
        }
    }

    /**
     * Success is generic while Error and Empty extend the raw type, so those two can be stored in
     * any Result<? extends E> field.
     */
    public static final class Success<T> extends Result<T> {
        public final T output;

        public Success(T output) {
            super(null);
            this.output = output;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Success)) {
                return false;
            }
            Success success = (Success) obj;
            if (!Intrinsics.areEqual(output, success.output)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A null output hashes to 0, consistent with equals treating two null outputs as
            // equal.
            if (output == null) {
                return 0;
            }
            return output.hashCode();
        }

        @Override
        public String toString() {
            StringBuilder sb;
            sb = new StringBuilder("Success(");
            sb.append("output=");
            sb.append(output);
            sb.append(')');
            return sb.toString();
        }
    }

    /**
     * A result without output or error.
     */
    public static final class Empty extends Result {
        /**
         * Shared starting result for RequestTask; Empty has no equals override, so instances from
         * the public constructor never equal this one.
         */
        public static final Empty EMPTY;

        static {
            EMPTY = new Empty();
        }

        public Empty() {
            super(null);
        }
    }

    /**
     * The marker is ignored; subclasses pass null to reach this constructor.
     */
    public Result(DefaultConstructorMarker marker) {
    }

    public Result() {
        super();
    }
}
