/*
 * Describes a violation category by ObjectId; callers can edit its text fields and permission but
 * have no setter for the id or the violation list.
 */
package io.lorlaria.core.api.model.violation;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import java.util.List;

public interface ViolationCategoryModel {
    ObjectId getId();

    String getName();

    String getIcon();

    String getDescription();

    String getAction();

    List<ViolationModel> getViolations();

    String getPermission();

    void setName(String name);

    void setIcon(String icon);

    void setDescription(String description);

    void setAction(String action);

    void setPermission(String permission);
}
