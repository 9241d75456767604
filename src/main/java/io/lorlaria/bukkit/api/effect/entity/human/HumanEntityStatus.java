/*
 * Gives each human entity status a fixed integer id, read through getId.
 */
package io.lorlaria.bukkit.api.effect.entity.human;

import lombok.Getter;

public enum HumanEntityStatus {

    HURT(2),
    DIE(3);

    @Getter
    private final int id;

    HumanEntityStatus(int id) {
        this.id = id;
    }

}
