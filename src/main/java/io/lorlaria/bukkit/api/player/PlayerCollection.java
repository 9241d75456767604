package io.lorlaria.bukkit.api.player;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A collection of players.
 * <p>
 * The collection has two states:
 * <ul>
 * <li>By default, {@link #players} holds the players of the collection.</li>
 * <li>Once {@link #full} is set (see {@link #withEveryone()}), the collection matches every online player,
 * and {@link #players} holds the players excluded from it.</li>
 * </ul>
 * <p>
 * {@link #hasEveryone()} tells whether or not every online player matches.
 * <ul>
 * <li>Everything that modifies internal data will be prohibited if {@link #unmodifiable} is {@code true}.</li>
 * <li>{@link #size()} is computed live from the online players when {@link #full} is set.</li>
 * </ul>
 */
public class PlayerCollection implements Collection<Player> {

    /**
     * Shared read-only instance matching every online player, and any change to it throws. The
     * copy constructor gives a modifiable copy because the unmodifiable flag is not copied.
     */
    public static final PlayerCollection EVERYONE =
        new PlayerCollection().withEveryone().unmodifiable();

    /**
     * Created lazily; null and empty mean the same thing everywhere below. Holds the members when
     * full is false and the excluded players when full is true.
     */
    private Set<Player> players;
    /**
     * When true, membership is every online player minus the players set.
     */
    private boolean full;
    /**
     * Once set it is never cleared again. Every mutating method checks it first.
     */
    private boolean unmodifiable;

    /**
     * Create a new PlayerCollection.
     *
     * @param player the player of this collection.
     */
    public PlayerCollection(final Player player) {
        this.add(player);
    }

    /**
     * Create a new PlayerCollection.
     *
     * @param players the players of this collection.
     */
    public PlayerCollection(final Player... players) {
        // An empty argument leaves players null, because addAll returns early on an empty
        // collection.
        this.addAll(Arrays.asList(players));
    }

    /**
     * Create a new PlayerCollection.
     *
     * @param players the players of this collection.
     */
    public PlayerCollection(final Set<Player> players) {
        // An empty set leaves players null in the same way.
        this.addAll(players);
    }

    /**
     * Create a new PlayerCollection.
     * <p>
     * The created instance won't contain any change made to the original afterwards.
     *
     * @param playerCollection the player collection to copy.
     */
    public PlayerCollection(final PlayerCollection playerCollection) {
        // Only the exact "everyone" state is kept as live. A full collection with exclusions is
        // copied through its iterator, so the copy is a fixed snapshot of the players online at
        // that moment.
        if (playerCollection.hasEveryone()) this.withEveryone();
        else this.addAll(playerCollection);
    }

    /**
     * Clears the collection.
     */
    @Override
    public void clear() {
        this.checkUnmodifiable();
        // After clear the collection is in member state with no members, even if it was full
        // before.
        if (this.players != null) this.players.clear();
        this.full = false;
    }

    /**
     * Retains only the elements in this collection that are contained in the
     * specified collection (optional operation).  In other words, removes from
     * this collection all of its elements that are not contained in the
     * specified collection.
     *
     * @param collection collection containing elements to be retained in this collection
     * @return {@code true} if the collection changed as a result of the call
     * @throws UnsupportedOperationException if the {@code retainAll} operation
     * is not supported by this collection
     * @throws ClassCastException if the types of one or more elements
     * in this collection are incompatible with the specified collection
     * (<a href="Collection.html#optional-restrictions">optional</a>)
     * @throws NullPointerException if this collection contains one or more
     * null elements and the specified collection does not support
     * null elements
     * (<a href="Collection.html#optional-restrictions">optional</a>),
     * or if the specified collection is null
     * @see Collection#retainAll(Collection)
     */
    @Override
    public boolean retainAll(Collection<?> collection) {
        this.checkUnmodifiable();
        if (collection.size() == 0) {
            boolean changed = !this.isEmpty();
            this.clear();
            return changed;
        }
        // In member state this is a plain set intersection; a null set has nothing to retain.
        if (!this.full) return this.players != null && this.players.retainAll(collection);

        // Full case: the given online players, less the excluded ones

        int before = this.size();
        Set<Player> excluded = (this.players == null) ? Collections.emptySet() : new HashSet<>(this.players);
        if (!this.createPlayersSet()) this.players.clear();
        // The unchecked cast assumes the argument holds only Player instances.
        this.players.addAll((Collection<? extends Player>) collection);
        this.players.retainAll(Bukkit.getServer().getOnlinePlayers());
        this.players.removeAll(excluded);

        // The new collection holds its members as is
        this.full = false;
        return this.players.size() != before;
    }

    /**
     * Removes all of this collection's elements that are also contained in the
     * specified collection (optional operation).  After this call returns,
     * this collection will contain no elements in common with the specified
     * collection.
     *
     * @param collection collection containing elements to be removed from this collection
     * @return {@code true} if this collection changed as a result of the
     * call
     * @throws UnsupportedOperationException if the {@code removeAll} method
     * is not supported by this collection
     * @throws ClassCastException if the types of one or more elements
     * in this collection are incompatible with the specified
     * collection
     * (<a href="Collection.html#optional-restrictions">optional</a>)
     * @throws NullPointerException if this collection contains one or more
     * null elements and the specified collection does not support
     * null elements
     * (<a href="Collection.html#optional-restrictions">optional</a>),
     * or if the specified collection is null
     * @see Collection#removeAll(Collection)
     */
    @Override
    public boolean removeAll(Collection<?> collection) {
        this.checkUnmodifiable();
        if (collection.size() == 0) return false;
        // In member state removal is direct; a null set has nothing to remove.
        if (!this.full) return this.players != null && this.players.removeAll(collection);

        // Full case
        // Since we're removing elements from full, we're actually storing elements in the internal set.

        this.createPlayersSet();
        // Removing from a full collection means excluding players. The result is true when at
        // least one player was newly excluded.
        return this.players.addAll((Collection<? extends Player>) collection);
    }

    /**
     * Adds all of the elements in the specified collection to this collection
     * (optional operation).  The behavior of this operation is undefined if
     * the specified collection is modified while the operation is in progress.
     * (This implies that the behavior of this call is undefined if the
     * specified collection is this collection, and this collection is
     * nonempty.)
     *
     * @param collection collection containing elements to be added to this collection
     * @return {@code true} if this collection changed as a result of the call
     * @throws UnsupportedOperationException if the {@code addAll} operation
     * is not supported by this collection
     * @throws ClassCastException if the class of an element of the specified
     * collection prevents it from being added to this collection
     * @throws NullPointerException if the specified collection contains a
     * null element and this collection does not permit null
     * elements, or if the specified collection is null
     * @throws IllegalArgumentException if some property of an element of the
     * specified collection prevents it from being added to this
     * collection
     * @throws IllegalStateException if not all the elements can be added at
     * this time due to insertion restrictions
     * @see #add(Object)
     */
    @Override
    public boolean addAll(Collection<? extends Player> collection) {
        this.checkUnmodifiable();
        if (collection.size() == 0) return false;
        // In full state, adding means lifting exclusions. Players who were not excluded already
        // count as members, so they make no change.
        if (this.full) return this.players != null && this.players.removeAll(collection);

        // Init map if unset, then registers all players.

        this.createPlayersSet(collection.size());
        return this.players.addAll(collection);
    }

    /**
     * Returns true if this collection contains all of the elements in the
     * specified collection (optional operation).  The behavior of this operation is undefined if
     * the specified collection is modified while the operation is in progress.
     *
     * @param collection collection to be checked for containment in this collection
     * @return {@code true} if this collection contains all of the elements in the specified collection
     * @throws ClassCastException if the types of one or more elements
     * in the specified collection are incompatible with this
     * collection
     * (<a href="Collection.html#optional-restrictions">optional</a>)
     * @throws NullPointerException if the specified collection contains one
     * or more null elements and this collection does not permit null
     * elements
     * (<a href="Collection.html#optional-restrictions">optional</a>),
     * or if the specified collection is null
     * @see #contains(Object)
     */
    @Override
    public boolean containsAll(Collection<?> collection) {
        // An empty argument is always contained, as the Collection contract requires.
        if (collection.isEmpty()) return true;
        if (this.full) {
            // Ensure that this collection has no players in common
            // with the specified collection
            if (this.players != null) {
                // Any excluded player in the argument makes the check fail before the online
                // players are consulted.
                for (Object o : collection) {
                    if (this.players.contains(o)) return false;
                }
            }

            // If they are all compatible, then forward an online players check.
            return Bukkit.getServer().getOnlinePlayers().containsAll(collection);
        } else return this.players != null && this.players.containsAll(collection);
    }

    /**
     * Removes a single instance of the specified element from this
     * collection, if it is present (optional operation).
     * Returns {@code true} if this collection contained the specified element.
     *
     * @param o element to be removed from this collection, if present
     * @return {@code true} if an element was removed as a result of this call
     * @throws ClassCastException if the type of the specified element is incompatible with this collection (<a href="Collection.html#optional-restrictions">optional</a>).
     * @throws NullPointerException if the specified element is {@code null} and this collection does not permit {@code null} elements (<a href="Collection.html#optional-restrictions">optional</a>).
     * @throws UnsupportedOperationException if the {@code remove} operation is not supported by this collection.
     * @see Collection#remove(Object)
     */
    @Override
    public boolean remove(Object o) {
        this.checkUnmodifiable();
        if (this.full) {
            this.createPlayersSet();

            // Removing from full means excluding the player. The cast throws ClassCastException
            // for non-Player arguments, and the result is false if the player was already
            // excluded.
            return this.players.add((Player) o);
        }
        return this.players != null && this.players.remove(o);
    }

    /**
     * Ensures that this collection contains the specified element
     * If the collection refuses to add the specified element for any
     * reason other than that it already contains the element, it must throw
     * an exception.
     * This allows the caller to determine why the element was not added.
     * <p>
     * In this case, the element is added if the internal set has changed as a consequence of the call.
     *
     * @param player element whose presence in this collection is to be ensured
     * @return {@code true} if this collection changed as a result of the call
     * @throws UnsupportedOperationException if the {@code add} operation is not supported by this collection
     * @throws ClassCastException if the class of the specified element prevents it from being added to this collection
     * @throws NullPointerException if the specified element is null and this collection does not permit null elements.
     * @throws IllegalArgumentException if some property of the element prevents it from being added to this collection
     * @throws IllegalStateException may be thrown if the element cannot be added at this time due to insertion restrictions
     * @see #addAll
     */
    @Override
    public boolean add(Player player) {
        this.checkUnmodifiable();

        // Adding to full means lifting an exclusion. It returns false when the player was not
        // excluded, even though that player already counts as a member.
        if (this.full) {
            // Current state: full players.
            // Operation  : remove player from internal set.
            return this.players != null && this.players.remove(player);
        }

        // Current state: selected players
        // Operation    : add the player in the internal set.
        this.createPlayersSet();
        return this.players.add(player);
    }

    /**
     * Not supported.
     *
     * @throws UnsupportedOperationException The player collection should not be converted.
     * @see Collection#toArray(Object[])
     */
    @Override
    public <T> T[] toArray(T[] ts) {
        // new ArrayList<>(collection) calls toArray, so it throws here too; copy by iterating
        // instead.
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     *
     * @throws UnsupportedOperationException The player collection should not be converted.
     * @see Collection#toArray()
     */
    @Override
    public Object[] toArray() {
        // Same restriction as toArray(T[]); anything that copies through toArray fails on this
        // class.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns an iterator over the elements in this collection.  There are no
     * guarantees concerning the order in which the elements are returned
     * (unless this collection is an instance of some class that provides a
     * guarantee).
     *
     * @return an iterator over the elements in this collection
     */
    @Override
    public Iterator<Player> iterator() {
        if (!this.full) {
            // Member state iterates the internal set directly, or nothing if the set was never
            // created.
            return (this.players == null ? Collections.emptyIterator() : this.players.iterator());
        } else {
            // With no exclusions the online players' own iterator is returned, so no filtering is
            // needed.
            if (this.players == null || this.players.isEmpty()) {
                // No excluded players: iterate on the online players directly
                return (Iterator<Player>) Bukkit.getOnlinePlayers().iterator();
            }
            // FullIterator reads the exclusion set live, so changes made during iteration affect
            // the players not yet reached.
            return new FullIterator();
        }
    }

    /**
     * Returns true if this collection contains the specified element.
     * More formally, returns {@code true} if and only if this collection
     * contains at least one element {@code e} such that
     * {@code Objects.equals(o, e)}.
     *
     * @param o element whose presence in this collection is to be tested
     * @return {@code true} if this collection contains the specified element/
     * @throws ClassCastException if the type of the specified object
     * is incompatible with this collection
     * (<a href="Collection.html#optional-restrictions">optional</a>)
     * @throws NullPointerException if the specified element is null and this
     * collection does not permit null elements
     * (<a href="Collection.html#optional-restrictions">optional</a>)
     */
    @Override
    public boolean contains(Object o) {
        if (this.full) {
            // A full collection contains o only when o is online and not excluded.
            return !(this.players != null && this.players.contains(o)) && Bukkit.getServer().getOnlinePlayers().contains(o);
        }
        return this.players != null && this.players.contains(o);
    }

    /**
     * Returns {@code true} if this collection contains no elements.
     *
     * @return {@code true} if this collection contains no elements
     */
    @Override
    public boolean isEmpty() {
        if (this.full) return !this.iterator().hasNext();
        return this.players == null || this.players.isEmpty();
    }

    /**
     * Returns the size of this collection.
     * If {@link #full} is set, it's the number of online players who are not
     * excluded.
     *
     * @return the number of elements in this collection
     */
    @Override
    public int size() {
        int playersSize = (this.players != null ? this.players.size() : 0);
        // Example: 10 online and 3 excluded gives 7. Excluded players who went offline do not
        // count.
        if (this.full) {
            int count = 0;
            for (Player ignored : this) count++;
            return count;
        }
        return playersSize;
    }

    /**
     * Tests whether the following set contains everyone.
     *
     * @return whether or not this collection contains everyone.
     */
    public boolean hasEveryone() {
        return this.full && (this.players == null || this.players.isEmpty()); // If there are players in a "full" state, this is not full anymore !
    }

    /**
     * Add everyone to the set.
     */
    public PlayerCollection withEveryone() {
        this.checkUnmodifiable();
        // Drops every member or exclusion first, so the result matches exactly every online
        // player.
        if (this.players != null) this.players.clear();
        this.full = true;
        return this;
    }

    /**
     * Sets the player collection to be unmodifiable.
     */
    public PlayerCollection unmodifiable() {
        // One-way: no method makes the collection modifiable again. Reads still work.
        this.unmodifiable = true;
        return this;
    }

    //// Helper methods.

    /**
     * Create a new player set if one is not already present.
     * Returns true if the set has been created.
     */
    private boolean createPlayersSet() {
        // A capacity of 1 suits the single-player add and remove paths.
        return this.createPlayersSet(1);
    }

    /**
     * Create a new player set with a certain initial size.
     * If one is already present, its size is not changed.
     *
     * @param initialSize the initial size of the set.
     * @return true if the set has been created.
     */
    private boolean createPlayersSet(int initialSize) {
        if (this.players == null) {
            // An existing set is never replaced. A false result tells the caller the set may still
            // hold entries it must clear.
            this.players = new HashSet<>(initialSize);
            return true;
        }
        return false;
    }

    /**
     * Utility method that throws an exception if the set is unmodifiable.
     */
    private void checkUnmodifiable() {
        // Matches the Collection convention for unsupported optional operations.
        if (this.unmodifiable) throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlayerCollection players1 = (PlayerCollection) o;

        // Compares the state flag and the set, treating a null set and an empty set as equal.
        // Online players are not consulted, so two full collections with the same exclusions are
        // equal.
        return this.full == players1.full && ((this.players != null && !this.players.isEmpty())
            ? this.players.equals(players1.players)
            : (players1.players == null || players1.players.isEmpty()));
    }

    @Override
    public int hashCode() {
        // Null and empty both contribute 0 so that hashCode agrees with equals. Example: an empty
        // full collection hashes to 1, and an empty member collection hashes to 0.
        int result = (this.players != null && !this.players.isEmpty() ? this.players.hashCode() : 0);
        result = 31 * result + (this.full ? 1 : 0);
        return result;
    }

    /**
     * Starts empty in member state, with no set allocated until the first add.
     */
    public PlayerCollection() {
    }

    /**
     * Full cases iterator.
     * This works by iterating on the server collection online players set and skip the players of the internal set.
     * It's the opposite of a retain loop.
     */
    public class FullIterator implements Iterator<Player> {

        /**
         * Iterates the server's online players and filters out the outer collection's exclusions
         * on the fly.
         */
        private final Iterator<? extends Player> it;
        /**
         * Set when hasNext has already pulled a matching player into next, so the following next
         * call returns that same player.
         */
        private boolean hasNext;
        private Player next;

        public FullIterator() {
            this.it = Bukkit.getServer().getOnlinePlayers().iterator();
        }

        /**
         * Finds the next element that matches the predicates.
         * Return the null value if none.
         */
        private Player findNext() {
            while (this.it.hasNext()) {
                final Player n = this.it.next();
                // Skips players held in the exclusion set.
                if (!(PlayerCollection.this.players == null || !PlayerCollection.this.players.contains(n))) continue;

                return n;
            }
            return null;
        }

        @Override
        public boolean hasNext() {
            // An element is already waiting to be returned by next()
            if (this.hasNext) return true;
            // Advances past excluded players and returns false once the online iterator runs out.
            do {
                this.hasNext = this.it.hasNext();
                if (!this.hasNext) return false;
                this.next = this.it.next();
            } while (PlayerCollection.this.players != null && PlayerCollection.this.players.contains(this.next));
            return true;
        }

        @Override
        public Player next() {
            // The finally block clears the cached player only after the return value is read, so
            // the next call advances again.
            if (this.hasNext) {
                try {
                    return this.next;
                } finally {
                    this.next = null;
                    this.hasNext = false;
                }
            }
            // Skip the players excluded from the collection
            Player n = this.it.next();
            // Without a prior hasNext, next skips exclusions by itself. It throws
            // NoSuchElementException from the online iterator when no player remains.
            while (PlayerCollection.this.players != null && PlayerCollection.this.players.contains(n)) {
                n = this.it.next();
            }
            return n;
        }

        @Override
        public void remove() {
            // Removal is refused here; exclude players through PlayerCollection.remove instead.
            throw new UnsupportedOperationException();
        }
    }
}
