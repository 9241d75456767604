/*
 * Balance holder for a player's credits, coins and running coin total, with add methods and plain
 * setters. A new module starts at 0 credits, 1000 coins and 1000 total coins. Hazelcast writes the
 * three doubles in a fixed order and reads them back in the same order.
 */
package io.lorlaria.core.api.model.player.modules;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import lombok.ToString;

import java.io.IOException;

@ToString
public class CoreCurrencyModule implements DataSerializable, CurrencyModule {

    /**
     * totalCoins starts equal to coins, and from then on the two move independently.
     */
    @Expose private double credits = 0.0, coins = 1_000.0, totalCoins = 1_000.0;

    /**
     * Adds with no bounds check, so a negative amount subtracts and can take the balance below
     * zero.
     */
    public void addCredits(double credits) {
        this.credits += credits;
    }

    /**
     * Changes only coins, and totalCoins moves only through addTotalCoins or setTotalCoins.
     * Starting from 1000, addCoins(250) gives coins 1250 while totalCoins stays 1000.
     */
    public void addCoins(double coins) {
        this.coins += coins;
    }

    public void addTotalCoins(double coins) {
        this.totalCoins += coins;
    }

    /**
     * Writes credits, coins, then totalCoins, the same order readData expects.
     */
    @Override
    public void writeData(ObjectDataOutput output) throws IOException {
        output.writeDouble(credits);
        output.writeDouble(coins);
        output.writeDouble(totalCoins);
    }

    @Override
    public void readData(ObjectDataInput input) throws IOException {
        this.credits = input.readDouble();
        this.coins = input.readDouble();
        this.totalCoins = input.readDouble();
    }


    @Override
    public double getCredits() {
        return credits;
    }

    @Override
    public double getCoins() {
        return coins;
    }

    @Override
    public double getTotalCoins() {
        return totalCoins;
    }

    @Override
    public void setCredits(double credits) {
        this.credits = credits;
    }

    @Override
    public void setCoins(double coins) {
        this.coins = coins;
    }

    @Override
    public void setTotalCoins(double totalCoins) {
        this.totalCoins = totalCoins;
    }
}
