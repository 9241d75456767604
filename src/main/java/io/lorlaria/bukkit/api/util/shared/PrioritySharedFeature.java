/*
 * Shares a feature among users keyed by priority, where the first entry of a TreeMap ordered by
 * the given comparator is the active user. enable inserts or replaces a user and disable removes
 * one; after each change the head is compared with a snapshot of the current user. onEnable,
 * onSwitch or onDisable fire when the feature starts, changes owner or stops. Each callback is
 * optional and can be set later through setCallbacks.
 */
package io.lorlaria.bukkit.api.util.shared;

import com.google.common.base.Preconditions;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class PrioritySharedFeature<K, V>
{

    private final Map<K, V>                      usersByPriority;
    /**
     * Immutable copy of the head entry while the feature is active, null otherwise.
     */
    private       Entry<K, V>                    currentUser;
    private       Callback<K, V>                 onEnable;
    private       SwitchCallback<K, V> onSwitch;
    private       Callback<K, V>                 onDisable;

    public
    PrioritySharedFeature(
            Comparator<K> comparator
    ) {
        this.usersByPriority = new TreeMap<>(comparator);
    }

    public
    PrioritySharedFeature(
            Comparator<K> comparator,
            Callback<K, V> onEnable,
            SwitchCallback<K, V> onSwitch,
            Callback<K, V> onDisable
    ) {
        this.usersByPriority = new TreeMap<>(comparator);
        this.onEnable = onEnable;
        this.onSwitch = onSwitch;
        this.onDisable = onDisable;
    }

    public void setCallbacks(Callback<K, V> onEnable, SwitchCallback<K, V> onSwitch, Callback<K, V> onDisable)
    {
        this.onEnable = onEnable;
        this.onSwitch = onSwitch;
        this.onDisable = onDisable;
    }

    public boolean isUsed()
    {
        return currentUser != null;
    }

    public Entry<K, V> getCurrentUser()
    {
        return this.currentUser;
    }

    public Map<K, V> getUsersByPriority()
    {
        return Collections.unmodifiableMap(this.usersByPriority);
    }

    public void enable(K priority, V user)
    {
        Preconditions.checkNotNull(priority);
        Preconditions.checkNotNull(user);

        // A key the comparator treats as equal replaces the stored user; oldUser is that replaced
        // value, or null.
        V oldUser = this.usersByPriority.put(priority, user);

        if (this.currentUser == null)
        {
            // The head may be an entry kept from before a disable(null), not necessarily the one
            // just added.
            this.currentUser = new AbstractMap.SimpleImmutableEntry<>(this.usersByPriority.entrySet().iterator().next());
            if (this.onEnable != null)
            {
                this.onEnable.call(this.currentUser);
            }
        }
        else if (oldUser != user)
        {
            // Compared by identity, so putting the same user object again at the same priority
            // fires nothing.
            this.adoptHead();
        }
    }

    /**
     * Makes the first entry the current user, as a snapshot, since the map's own entries change
     * with it.
     */
    private void adoptHead()
    {
        Entry<K, V> e = this.usersByPriority.entrySet().iterator().next();
        // Key and value are compared by identity; a switch fires only when the head really differs
        // from the snapshot.
        if (e.getKey() != this.currentUser.getKey() || e.getValue() != this.currentUser.getValue())
        {
            Entry<K, V> oldCurrentUser = this.currentUser;
            this.currentUser = new AbstractMap.SimpleImmutableEntry<>(e);
            if (this.onSwitch != null)
            {
                this.onSwitch.call(oldCurrentUser, this.currentUser);
            }
        }
    }

    public void disable(K priority)
    {
        // A null priority ends the current use and fires onDisable but keeps every user in the
        // map, so a later enable resumes from its head.
        if (priority == null)
        {
            if (this.currentUser != null)
            {
                Entry<K, V> e = this.currentUser;
                this.currentUser = null;
                if (this.onDisable != null)
                {
                    this.onDisable.call(e);
                }
            }
        }
        else if (this.usersByPriority.remove(priority) != null)
        {
            if (this.usersByPriority.size() == 0)
            {
                Entry<K, V> e = this.currentUser;
                this.currentUser = null;
                if (this.onDisable != null)
                {
                    this.onDisable.call(e);
                }
            }
            else if (this.currentUser != null)
            {
                this.adoptHead();
            }
        }
    }

    public interface Callback<K, V>
    {

        void call(Entry<K, V> user);
    }

    public interface SwitchCallback<K, V>
    {

        void call(Entry<K, V> oldUser, Entry<K, V> newUser);
    }

}
