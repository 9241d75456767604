/*
 * Extends LazyOperator with an eval on two BigDecimal operands.
 */
package io.lorlaria.bukkit.internal.evalex;

import java.math.BigDecimal;

public interface Operator extends LazyOperator {
    BigDecimal eval(BigDecimal v1, BigDecimal v2);
}
