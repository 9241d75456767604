/*
 * Describes one violation and the ObjectId of its category; every field except the id has a
 * setter, so callers can repoint a violation's categoryId through this interface.
 */
package io.lorlaria.core.api.model.violation;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

public interface ViolationModel {

    ObjectId getId();

    ObjectId getCategoryId();

    String getName();

    String getIcon();

    String getDescription();

    String getVl();

    String getVlGroup();

    String getPermission();

    void setCategoryId(ObjectId categoryId);

    void setName(String name);

    void setIcon(String icon);

    void setDescription(String description);

    void setVl(String vl);

    void setVlGroup(String vlGroup);

    void setPermission(String permission);
}
