/*
 * Mutable record holding a name, Calendar start and end times, and coin and credit amounts,
 * identified by an ObjectId that each new instance generates for itself.
 */
package io.lorlaria.core.api.model.proxy;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import java.util.Calendar;

@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
public class ProxyEventModel {

    ObjectId _id = new ObjectId();
    @Getter @Setter String name;
    @Getter @Setter Calendar startAt;
    @Getter @Setter Calendar endAt;
    @Getter @Setter Integer coins;
    @Getter @Setter Integer credits;

    /**
     * Exposes the _id field under the getId and setId names.
     */
    public ObjectId getId() {
        return this._id;
    }

    public void setId(ObjectId _id) {
        this._id = _id;
    }

}
