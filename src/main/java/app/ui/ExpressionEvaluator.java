/*
 * Contract for turning expression text into its result as text.
 */
package app.ui;

public interface ExpressionEvaluator {
    String evaluate(String expression);
}
