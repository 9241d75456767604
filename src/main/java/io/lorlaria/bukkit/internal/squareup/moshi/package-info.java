/**
 * Method parameters throughout this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package io.lorlaria.bukkit.internal.squareup.moshi;

import io.lorlaria.bukkit.internal.javax.annotation.ParametersAreNonnullByDefault;
