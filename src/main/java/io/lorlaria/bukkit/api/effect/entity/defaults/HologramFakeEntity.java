/*
 * Fake entity that displays text, which can be read and replaced after spawning.
 */
package io.lorlaria.bukkit.api.effect.entity.defaults;

import io.lorlaria.bukkit.api.effect.entity.FakeEntity;

public interface HologramFakeEntity extends FakeEntity {

    String getText();

    void setText(String text);

}
