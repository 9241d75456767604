/*
 * Interface for a player's credit, coin and total-coin balances, each kept as a double, with add
 * and set operations.
 */
package io.lorlaria.core.api.model.player.modules;

public interface CurrencyModule extends io.lorlaria.core.api.model.Module {

    void addCredits(double i);

    void addCoins(double i);

    void addTotalCoins(double i);

    double getCredits();

    double getCoins();

    double getTotalCoins();

    void setCredits(double i);

    void setCoins(double i);

    void setTotalCoins(double i);
}
