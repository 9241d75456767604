/*
 * Tracks the users of a feature in a HashSet and fires onEnable when the first user joins and
 * onDisable when the last one leaves. use routes to enable or disable; duplicate adds and removals
 * of absent users change nothing, since the set reports whether it changed.
 */
package io.lorlaria.bukkit.api.util.shared;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class SimpleSharedFeature<T>
{

    private final Collection<T>                users = new HashSet<>();
    /**
     * True from the first successful add until the set empties or disable(null) clears it.
     */
    private       boolean                      used;
    private       Runnable onEnable;
    private       Runnable onDisable;

    public SimpleSharedFeature()
    {
        this(null, null);
    }

    public
    SimpleSharedFeature(
            Runnable onEnable,
            Runnable onDisable
    ) {
        this.onEnable = onEnable;
        this.onDisable = onDisable;
    }

    public void setCallbacks(Runnable onEnable, Runnable onDisable)
    {
        this.onEnable = onEnable;
        this.onDisable = onDisable;
    }

    public void use(T user, boolean use)
    {
        if (use)
        {
            this.enable(user);
        }
        else
        {
            this.disable(user);
        }
    }

    public Collection<T> getUsers()
    {
        return Collections.unmodifiableCollection(this.users);
    }

    private void enable(T user)
    {
        if (this.users.add(user))
        {
            // A size of 1 right after a successful add means the set was empty, so this is the
            // first user.
            if (this.users.size() == 1)
            {
                this.used = true;
                if (this.onEnable != null)
                {
                    this.onEnable.run();
                }
            }
        }
    }

    private void disable(T user)
    {
        // A null user drops every user at once and fires onDisable only if the feature was in use.
        if (user == null)
        {
            if (this.used)
            {
                this.users.clear();
                this.used = false;
                if (this.onDisable != null)
                {
                    this.onDisable.run();
                }
            }
        }
        else if (this.users.remove(user))
        {
            if (this.users.size() == 0)
            {
                this.used = false;
                if (this.onDisable != null)
                {
                    this.onDisable.run();
                }
            }
        }
    }

    public boolean isUsed()
    {
        return this.used;
    }

}
