/*
 * Declares one operation for releasing what an implementing object holds.
 */
package io.lorlaria.bukkit.api.util.lang;

public interface Disposable
{

    void dispose();

}
