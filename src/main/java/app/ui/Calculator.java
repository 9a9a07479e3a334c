/*
 * Evaluates infix arithmetic text with two fixed-size stacks, one holding operand values and one
 * holding operator and bracket characters stored as doubles. evaluate maps ÷ and × to / and *.
 * evaluateExpression scans the text and applies the top operator whenever it binds at least as
 * tightly as the incoming one or a closing bracket arrives, and applyOperator computes each step.
 * Functions such as sine, logarithm, factorial and roots are single letters that still pop two
 * operands. Errors such as division by zero yield 999999999.
 */
package app.ui;

import java.math.BigDecimal;

public class Calculator implements ExpressionEvaluator {
    /**
     * Affects sin, cos and tan only: when true their argument is converted from degrees to
     * radians.
     */
    public boolean useDegrees;
    public boolean roundResult;

    public Calculator(boolean useDegrees, boolean roundResult) {
        this.useDegrees = useDegrees;
        this.roundResult = roundResult;
    }

    /**
     * op is the right operand, popped first, and op2 is the left, so "8-3" pops 3 and then 8 and
     * returns 5. Going through Double.toString gives BigDecimal the short decimal form, so 0.1 +
     * 0.2 gives 0.3.
     */
    private double applyOperator(double op, double op2, double operator) {
        BigDecimal x1 = new BigDecimal(Double.toString(op));
        BigDecimal x2 = new BigDecimal(Double.toString(op2));
        BigDecimal zero = new BigDecimal(Double.toString(0));
        if (operator == '+') return x2.add(x1).doubleValue();
        if (operator == '-') return x2.subtract(x1).doubleValue();
        if (operator == '*') return x2.multiply(x1).doubleValue();
        if (operator == '/') {
            // A zero divisor returns the error value; other quotients are rounded half-up to 9
            // decimal places.
            if (x1.compareTo(zero) == 0) return 999999999.00d;
            return x2.divide(x1, 9, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        if (operator == '%') return (op2 % op);

        if (operator == '^') {
            // A whole exponent is used as a count of repeated multiplications, e.g. 2 ^ 3 = 2 * 2 * 2;
            // negative exponents multiply by 1 / op2 instead. A fractional one goes to Math.pow.
            if (op % 1 != 0) return Math.pow(op2, op);
            if (op >= 0) {
                double val = 1;
                for (int i = 1; i <= op; i++) {
                    val *= op2;
                }
                return val;

            } else {
                double val = 1;
                for (int i = 1; i <= -op; i++) {
                    val *= 1 / op2;
                }
                return val;

            }
        }
        if (operator == 's') {
            if (!useDegrees)
                return Math.sin(op);
            else return Math.sin(Math.toRadians(op));
        }
        if (operator == 'x') {
            // Inverse sine and cosine always return degrees, whatever useDegrees says; inputs
            // outside [-1, 1] return 999999999.00d.
            if (op <= 1 && op >= -1)
                return Math.toDegrees(Math.asin(op));
            else return 999999999.00d;
        }
        if (operator == 'c') {
            if (!useDegrees)
                return Math.cos(op);
            else return Math.cos(Math.toRadians(op));
        }
        if (operator == 'y') {
            if (op <= 1 && op >= -1)
                return Math.toDegrees(Math.acos(op));
            else return 999999999.00d;
        }
        if (operator == 't') {
            if (!useDegrees)
                return Math.tan(op);
            else return Math.tan(Math.toRadians(op));

        }
        // Arctangent has no domain check and returns degrees whatever useDegrees says.
        if (operator == 'z') return Math.toDegrees(Math.atan(op));
        if (operator == 'g') {
            // op2 is the 1 that normalizeFunctions puts before the letter; op must be positive.
            if (op > 0)
                return Math.log(op) / Math.log(10);
            else return 999999999.00d;
        }
        if (operator == 'l') {
            if (op > 0)
                return Math.log(op);
            else return 999999999.00d;
        }
        if (operator == 'j') {
            // Only the left operand counts: a whole op2 from 1 to 100 gives op2!, so 5 gives 5 *
            // factorial(4) = 120.
            if (op2 % 1 == 0 && op2 > 0 && op2 <= 100)
                return op2 * factorial(op2 - 1);
            else return 999999999.00d;
        }
        if (operator == 'p') {
            // The left operand picks the root: 1 means square root; otherwise "1.0" is cut from
            // its text and the rest is the degree, so 31 becomes "31.0", then "3", and 31p8 is the
            // cube root of 8.
            if (op2 == 1) op2 = 2;
            else {
                op2 = Double.parseDouble(String.valueOf(op2).replace("1.0", ""));
            }
            return Math.pow(op, 1.0f / op2);

        }
        // Any other code, including 'n', which isOperator accepts, yields 0.
        return 0;
    }


    private double evaluateExpression(String expression) {
        expression = normalizeNegatives(expression);
        // The braces make the whole text one bracket group whose closing '}' flushes every pending
        // operator; the trailing "0" keeps charAt(i) in range after that brace, and the loop stops
        // before reading it.
        expression = "{" + expression + "}0";
        int i = 0;

        double x;
        Stack operands = new Stack(30);
        Stack operator = new Stack(30);

        while (true) {

            if (isOpenBracket(expression.charAt(i))) {
                operator.push(expression.charAt(i));
                i++;
            }
            StringBuilder temp = new StringBuilder();

            // Collects a number's characters up to the next operator or bracket; at the last index
            // it stops without advancing.
            while (!isOperator(expression.charAt(i)) && !isOpenBracket(expression.charAt(i)) && !isCloseBracket(expression.charAt(i))) {
                temp.append(expression.charAt(i));
                if (i == expression.length() - 1) break;
                i++;

            }

            if (!temp.toString().equals(""))
                operands.push(Double.parseDouble(temp.toString()));


            if (isOperator(expression.charAt(i)) || i == expression.length() - 1) {

                // Equal precedence pops, which makes operators left-associative: in "8-3-2" the
                // first '-' gives 5 before the second is pushed, so the result is 3. Brackets have
                // negative precedence, so this never pops past one.
                while ((!operator.isEmpty() && operator.precedence(expression.charAt(i)) <= operator.precedence(operator.peek())) || !isOperator(expression.charAt(i))) {
                    if (operator.isEmpty()) break;

                    // A function letter with no operand before it leaves the stack one short, and
                    // pop throws.
                    double op1 = operands.pop();
                    double op2 = operands.pop();
                    x = operator.pop();
                    operands.push(applyOperator(op1, op2, x));

                }

                if (isOperator(expression.charAt(i))) {
                    operator.push(expression.charAt(i));
                    i++;
                    if (isOperator(expression.charAt(i))) {

                    }
                }
            }


            // Applies everything back to the nearest open bracket, then requires a bracket of the
            // same kind: "(2]" pairs precedences -3 and -1 and returns the error value.
            if (isCloseBracket(expression.charAt(i)) && !operator.isEmpty()) {

                while ((!isOpenBracket(operator.peek()))) {

                    double op1 = operands.pop();
                    double op2 = operands.pop();
                    x = operator.pop();
                    operands.push(applyOperator(op1, op2, x));
                }
                if (operator.precedence(expression.charAt(i)) != operator.precedence(operator.peek())) {
                    return 999999999.00d;
                }
                operator.pop();
                i++;
            }
            if (operator.isEmpty() && i == expression.length() - 1) break;
        }
        return operands.pop();
    }

    private boolean isOperator(char ch) {
        return ch == '+' || ch == '-' || ch == '*' || ch == '/' || ch == '%' || ch == '^' || ch == 's' || ch == 'c' || ch == 't'
                || ch == 'l' || ch == 'n' || ch == 'j' || ch == 'g' || ch == 'p' || ch == 'x' || ch == 'y' || ch == 'z';
    }

    private boolean isOpenBracket(double ch) {
        return ch == '(' || ch == '[' || ch == '{';
    }

    private boolean isCloseBracket(int ch) {
        return ch == ')' || ch == ']' || ch == '}';
    }

    /**
     * Any n up to 1 gives 1; factorial(4) = 4 * 3 * 2 * 1 = 24.
     */
    public static double factorial(double n) {
        return (n <= 1) ? 1 : n * factorial(n - 1);
    }

    private String normalizeNegatives(String expression) {
        String formatExpression = expression;
        // The text must be non-empty or charAt(0) throws; a leading minus becomes a subtraction
        // from zero, so "-5+2" becomes "0-5+2".
        if (formatExpression.charAt(0) == '-') {
            formatExpression = "0-" + formatExpression.substring(1);
        }
        for (int i = 0; i < formatExpression.length() - 1; i++) {
            char bracket = formatExpression.charAt(i);
            // replace rewrites every such pair at once, so "2*(-3)+(-1)" becomes "2*(0-3)+(0-1)";
            // the rewritten pairs no longer match on later passes.
            if (isOpenBracket(bracket) && formatExpression.charAt(i + 1) == '-') {
                formatExpression = formatExpression.replace(bracket + "-", bracket + "0-");
            }
        }
        return formatExpression;
    }

    @Override
    public String evaluate(String expression) {
        expression = expression.replaceAll("÷", "/");
        expression = expression.replaceAll("×", "*");
        double result = evaluateExpression(expression);
        // NaN and infinite results (an even root of a negative number, a remainder by zero, zero
        // to a negative power) give the error value 999999999.
        if (Double.isNaN(result) || Double.isInfinite(result)) result = 999999999.00d;
        // Whole results print without a decimal part, so 6.0 gives "6"; others are rounded half-up
        // to 9 decimals, so 1/3 gives 0.333333333.
        if (result % 1. == 0) {
            return String.valueOf((long) result);
        } else {

            return String.valueOf(BigDecimal.valueOf(result).setScale(9, BigDecimal.ROUND_HALF_UP).doubleValue());

        }
    }

    /**
     * Fixed-capacity array stack; top indexes the last pushed value and is -1 when empty.
     */
    public static class Stack {
        public int capacity;
        public int top;
        public double[] stack;

        public Stack(int size) {
            capacity = size;
            top = -1;
            stack = new double[size];
        }

        public boolean isEmpty() {
            return top == -1;
        }

        public boolean isFull() {
            return top == capacity - 1;
        }

        /**
         * Callers must peek only a non-empty stack, because with top at -1 the array read throws.
         */
        public double peek() {
            isEmpty();
            return stack[top];
        }

        public double pop() {
            if (!isEmpty())
                return stack[top--];
            else throw new RuntimeException("栈空");
        }

        public void push(double value) {
            // A push onto a full stack, past 30 values in evaluateExpression, is ignored without
            // error.
            if (isFull()) return;
            else stack[++top] = value;
        }

        /**
         * ^ binds tightest of the operators, then * / %, then + -. Brackets get negative values so
         * they stay below every operator, one value per kind so an opening bracket can be matched
         * to its closing one. Anything else, including the function letters, gets 100.
         */
        public double precedence(double op) {
            if (op == '*' || op == '%' || op == '/')
                return 1;
            if (op == '^')
                return 2;
            if (op == '+' || op == '-')
                return 0;
            if (op == '[' || op == ']')
                return -1;
            if (op == '{' || op == '}')
                return -2;
            if (op == '(' || op == ')') {
                return -3;
            }
            return 100;

        }
    }
}
