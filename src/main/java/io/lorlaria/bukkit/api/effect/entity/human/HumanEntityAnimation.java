/*
 * Maps each human entity animation to a fixed integer id, exposed through the Lombok-generated
 * getId.
 */
package io.lorlaria.bukkit.api.effect.entity.human;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum HumanEntityAnimation {

    SWING_MAIN_HAND(0),
    TAKE_DAMAGE(1),
    LEAVE_BED(2),
    SWING_OFF_HAND(3),
    CRITICAL_DAMAGE(4),
    MAGICAL_DAMAGE(5);

    @Getter
    private final int id;

}
