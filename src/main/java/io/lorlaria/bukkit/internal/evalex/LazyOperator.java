/*
 * Describes an operator by its symbol, precedence, associativity, boolean and unary flags, and its
 * evaluation on two LazyNumber operands.
 */
package io.lorlaria.bukkit.internal.evalex;

public interface LazyOperator {

    String getOper();
    int getPrecedence();
    boolean isLeftAssoc();
    boolean isBooleanOperator();
    boolean isUnaryOperator();
    Expression.LazyNumber eval(Expression.LazyNumber v1, Expression.LazyNumber v2);
}
