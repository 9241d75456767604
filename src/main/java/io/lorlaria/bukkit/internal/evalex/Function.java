/*
 * Extends LazyFunction with an eval that takes a list of BigDecimal parameters.
 */
package io.lorlaria.bukkit.internal.evalex;

import java.math.BigDecimal;
import java.util.List;

public interface Function extends LazyFunction {

    BigDecimal eval(List<BigDecimal> parameters);

}
