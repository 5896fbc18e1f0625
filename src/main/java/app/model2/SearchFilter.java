/*
 * Serializable search filter: a match mode, a visibility value and a list of Expressions, each
 * tying a field name and type to an Operator and a target text. Operator subclasses hold only a
 * negation flag. matchesText and matchesValue pick the comparison with instanceof checks on the
 * concrete subclass, and the flag inverts the result. Numeric fields go through matchesValue,
 * which handles equality and emptiness itself and passes every other operator to matchesText with
 * the field's text.
 */
package app.model2;

import app.enums.EnumOrdinals;
import kotlin.jvm.internal.DefaultConstructorMarker;
import java.io.Serializable;
import java.util.List;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SearchFilter implements Serializable {

    public int match;

    public int visibility;

    public List<Expression> expressions;

    /**
     * The expressions list is stored as given, not copied, and must not be null.
     */
    public SearchFilter(int match, int visibility, List expressions) {
        Intrinsics.checkNotNullParameter(match, "match");
        Intrinsics.checkNotNullParameter(visibility, "visibility");
        Intrinsics.checkNotNullParameter(expressions, "expressions");
        this.match = match;
        this.visibility = visibility;
        this.expressions = expressions;
    }

    /**
     * Base for all comparison kinds. The marker argument exists only to match the generated
     * constructor signature and is ignored.
     */
    public abstract static class Operator implements Serializable {
        public final boolean negated;

        public Operator(boolean negated, DefaultConstructorMarker marker) {
            this.negated = negated;
        }

        public final boolean matchesText(String value, String target) {
            if (this instanceof EqualsOp) {
                // Null-safe equality: two nulls match, and a null against any text does not.
                boolean matches = Intrinsics.areEqual(value, target);
                return this.negated ? !matches : matches;
            } else if (this instanceof EmptyOp) {
                // Only null counts as empty; "" is not empty, and target is ignored.
                boolean empty = value == null;
                return this.negated ? !empty : empty;
            } else if (this instanceof ContainsOp) {
                // A null value is read as "" here and in the next two branches, and target must be
                // non-null or the check throws. This branch is a case-sensitive prefix test: "abc"
                // with "ab" gives true, and with "bc" gives false.
                if (value == null) {
                    value = "";
                }
                String other = target;
                Intrinsics.checkNotNull(other);
                if (this.negated) {
                    return !StringsKt.startsWith(value, other, false);
                }
                return StringsKt.startsWith(value, other, false);
            } else if (this instanceof StartsWithOp) {
                // Case-sensitive suffix test: "abc" with "bc" gives true.
                if (value == null) {
                    value = "";
                }
                String other2 = target;
                Intrinsics.checkNotNull(other2);
                if (this.negated) {
                    return !StringsKt.endsWith(value, other2, false);
                }
                return StringsKt.endsWith(value, other2, false);
            } else if (this instanceof RegexOp) {
                // Plain case-sensitive substring test with no pattern syntax: "abc" with "b" gives
                // true.
                if (value == null) {
                    value = "";
                }
                String other3 = target;
                Intrinsics.checkNotNull(other3);
                if (this.negated) {
                    return !StringsKt.contains((CharSequence) value, (CharSequence) other3, false);
                }
                return StringsKt.contains((CharSequence) value, (CharSequence) other3, false);
            }
            // AnyOp and any other subclass fall through to false. AnyOp is never negated, so it
            // always yields false here.
            return false;
        }

        /**
         * target must be non-null. Only EqualsOp and EmptyOp use the numeric value; every other
         * operator compares valueText.
         */
        public final boolean matchesValue(long value, String valueText, String target) {
            Intrinsics.checkNotNullParameter(target, "value");
            if (this instanceof EqualsOp) {
                // A non-numeric target such as "abc" or "" throws NumberFormatException.
                boolean matches = value == Long.parseLong(target);
                return this.negated ? !matches : matches;
            } else if (this instanceof EmptyOp) {
                // Zero counts as empty, so 0 gives true and 7 gives false.
                boolean empty = value == 0;
                return this.negated ? !empty : empty;
            } else {
                return matchesText(valueText, target);
            }
        }

        public static final class EqualsOp extends Operator {
            public EqualsOp(boolean negated) {
                super(negated, (DefaultConstructorMarker) null);
            }
        }

        public static final class StartsWithOp extends Operator {
            public StartsWithOp(boolean negated) {
                super(negated, (DefaultConstructorMarker) null);
            }
        }

        public static final class EmptyOp extends Operator {
            public EmptyOp(boolean negated) {
                super(negated, (DefaultConstructorMarker) null);
            }
        }

        /**
         * The only operator without a negation choice; its flag is always false.
         */
        public static final class AnyOp extends Operator {
            public AnyOp() {
                super(false, (DefaultConstructorMarker) null);
            }
        }

        public static final class ContainsOp extends Operator {
            public ContainsOp(boolean negated) {
                super(negated, (DefaultConstructorMarker) null);
            }
        }

        public static final class RegexOp extends Operator {
            public RegexOp(boolean negated) {
                super(negated, (DefaultConstructorMarker) null);
            }
        }
    }

    /**
     * One filter term: a field name, a field type code, an operator and a target text, all fixed
     * after construction.
     */
    public static final class Expression implements Serializable {
        public final Operator operator;
        public final String fieldName;
        public final int fieldType;
        public final String value;

        /**
         * The field name, operator and value must be non-null; the int fieldType passes its check
         * trivially.
         */
        public Expression(String field, int fieldType, Operator op, String value) {
            Intrinsics.checkNotNullParameter(field, "field");
            Intrinsics.checkNotNullParameter(fieldType, "fieldType");
            Intrinsics.checkNotNullParameter(op, "op");
            Intrinsics.checkNotNullParameter(value, "value");
            this.fieldName = field;
            this.fieldType = fieldType;
            this.operator = op;
            this.value = value;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Expression)) {
                return false;
            }
            Expression expression = (Expression) other;
            // Operator does not override equals, so two expressions are equal only when they share
            // the same Operator object, even if both hold, say, EqualsOp(false).
            if (!Intrinsics.areEqual(this.fieldName, expression.fieldName) || this.fieldType != expression.fieldType || !Intrinsics.areEqual(this.operator, expression.operator) || !Intrinsics.areEqual(this.value, expression.value)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Uses the same 31 fold and field order as equals. Operator's hash is identity-based,
            // matching that equality.
            return (((((this.fieldName.hashCode() * 31) + EnumOrdinals.ordinal(this.fieldType)) * 31) + this.operator.hashCode()) * 31) + this.value.hashCode();
        }

        /**
         * The field type prints through controlTypeName, so 1 shows SELECT and 3 shows "null". The
         * operator prints with the default Object text.
         */
        public String toString() {
            return new StringBuilder("Expression(field=").append(this.fieldName).append(", fieldType=")
                    .append(AppTargetSdkProvider.controlTypeName(this.fieldType)).append(", op=").append(this.operator)
                    .append(", value=").append(this.value).append(')').toString();
        }
    }
}
