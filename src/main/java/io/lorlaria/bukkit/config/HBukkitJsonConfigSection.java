/*
 * Wraps one JsonElement and answers typed lookups by dot-separated path, walking nested JSON
 * objects through getElement. Numeric, boolean and location values are read as text and evaluated
 * by parseExp, which adds two random-number functions, so a setting may be written as an
 * expression such as rand(1,5). Each typed getter logs a warning and returns its default when the
 * value is absent or cannot be converted. toObject uses reflection to fill a new instance's fields
 * from same-named keys, and recurses into arrays, lists and nested sections through the private
 * get dispatcher.
 */
package io.lorlaria.bukkit.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.block.BlockLocation;
import io.lorlaria.bukkit.api.config.JsonConfigSection;
import io.lorlaria.bukkit.internal.evalex.Expression;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.World;

public class HBukkitJsonConfigSection implements JsonConfigSection {
    protected static final Gson GSON = new GsonBuilder().create();
    /**
     * Usually an object, but sections built for array elements hold an array or a primitive; path
     * lookups treat those as having no keys, while an empty path returns them whole.
     */
    protected JsonElement jsonConfig;

    public HBukkitJsonConfigSection(JsonElement jsonConfig) {
        this.jsonConfig = jsonConfig;
    }

    /* ============== Getter ============== */

    /**
     * Get config section, return null if not exist.
     */
    @Override
    public JsonConfigSection getSection(String path) {
        if (path == null || path.isEmpty())
            return this;
        JsonElement elem = getElement(path);
        if (elem == null)
            return null;
        try {
            // A value that is present but not an object makes getAsJsonObject throw; the exception
            // is logged and turned into null rather than propagated.
            return new HBukkitJsonConfigSection(elem.getAsJsonObject());
        } catch (Exception e) {
            HBukkit.get().getLogger().log(Level.WARNING, "Error while getting section `" + path + "`, return default value!", e);
        }
        return null;
    }

    /**
     * Get string, return null if not exist.
     */
    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    /**
     * Get string, return def if not exist.
     */
    @Override
    public String getString(String path, String def) {
        JsonElement elem = getElement(path);
        if (elem == null)
            return def;
        try {
            // Numbers and booleans come back as their text, for example 5 as "5"; an object or a
            // JSON null value throws instead, so def is returned with a warning.
            return elem.getAsString();
        } catch (Exception e) {
            HBukkit.get().getLogger().log(Level.WARNING, "Error while getting string `" + path + "`, return default value!", e);
        }
        return def;
    }

    /**
     * Get int, return 0 if not exist.
     */
    @Override
    public int getInt(String path) {
        return getInt(path, 0);
    }

    /**
     * Get int, return def if not exist.
     */
    @Override
    public int getInt(String path, int def) {
        JsonElement elem = getElement(path);
        if (elem == null)
            return def;
        try {
            // The raw text goes through parseExp, so an expression string works as well as a plain
            // number; intValue then drops any fraction, turning 2.9 into 2.
            return parseExp(elem.getAsString()).intValue();
        } catch (Exception e) {
            HBukkit.get().getLogger().log(Level.WARNING, "Error while parsing int `" + path + "`, return default value!", e);
        }
        return def;
    }

    /**
     * Get long, return 0 if not exist.
     */
    @Override
    public long getLong(String path) {
        return getLong(path, 0);
    }

    /**
     * Get long, return def if not exist.
     */
    @Override
    public long getLong(String path, long def) {
        JsonElement elem = getElement(path);
        if (elem == null)
            return def;
        try {
            // Same expression path as getInt; longValue also drops any fraction.
            return parseExp(elem.getAsString()).longValue();
        } catch (Exception e) {
            HBukkit.get().getLogger().log(Level.WARNING, "Error while parsing long `" + path + "`, return default value!", e);
        }
        return def;
    }

    /**
     * Get double, return 0 if not exist.
     */
    @Override
    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    /**
     * Get double, return def if not exist.
     */
    @Override
    public double getDouble(String path, double def) {
        JsonElement elem = getElement(path);
        if (elem == null)
            return def;
        try {
            return parseExp(elem.getAsString()).doubleValue();
        } catch (Exception e) {
            HBukkit.get().getLogger().log(Level.WARNING,"Error while parsing double `" + path + "`, return default value!", e);
        }
        return def;
    }

    /**
     * Get float, return 0 if not exist.
     */
    @Override
    public float getFloat(String path) {
        return getFloat(path, 0);
    }

    /**
     * Get float, return def if not exist.
     */
    @Override
    public float getFloat(String path, float def) {
        JsonElement elem = getElement(path);
        if (elem == null)
            return def;
        try {
            // Evaluated at BigDecimal precision and only then narrowed, so floatValue may round
            // values that have more digits than a float can hold.
            return parseExp(elem.getAsString()).floatValue();
        } catch (Exception e) {
            HBukkit.get().getLogger().log(Level.WARNING, "Error while parsing float `" + path + "`, return default value!", e);
        }
        return def;
    }

    /**
     * Get boolean, return false if not exist.
     */
    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    /**
     * Get boolean, return def if not exist.
     */
    @Override
    public boolean getBoolean(String path, boolean def) {
        JsonElement elem = getElement(path);
        if (elem == null)
            return def;
        try {
            String val = elem.getAsString();
            // The words are checked first and case-insensitively, so "Yes" or "OFF" never reach
            // the evaluator, and a JSON true arrives here as the text "true"; any other text is
            // evaluated, and a result such as 1 or -3 gives true.
            if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("on"))
                return true;
            else if (val.equalsIgnoreCase("false") || val.equalsIgnoreCase("no") || val.equalsIgnoreCase("off"))
                return false;
            else
                return !parseExp(elem.getAsString()).equals(BigDecimal.ZERO);
        } catch (Exception e) {
            HBukkit.get().getLogger().log(Level.WARNING, "Error while parsing boolean `" + path + "`, return default value!", e);
        }
        return def;
    }

    /**
     * Get Location, return null if not exist.
     */
    @Override
    public Location getLocation(World world, String path) {
        return getLocation(world, path, null);
    }

    /**
     * Get Location, return def if not exist.
     */
    @Override
    public Location getLocation(World world, String path, Location def) {
        JsonElement elem = getElement(path);
        if (elem == null)
            return def;
        try {
            // Expects "x,y,z", optionally followed by yaw and pitch, with each part evaluated as
            // an expression; "10,64,-5,90" gives yaw 90 and pitch 0, and any parts after the fifth
            // are ignored.
            String[] args = elem.getAsString().split(",");
            // Thrown inside the try, so fewer than three parts ends in the catch below and def is
            // returned.
            if (args.length < 3)
                throw new IllegalArgumentException("Invalid location format.");
            double x = parseExp(args[0]).doubleValue();
            double y = parseExp(args[1]).doubleValue();
            double z = parseExp(args[2]).doubleValue();
            float yaw = (args.length > 3) ? parseExp(args[3]).floatValue() : 0;
            float pitch = (args.length > 4) ? parseExp(args[4]).floatValue() : 0;
            return new Location(world, x, y, z, yaw, pitch);
        } catch (Exception e) {
            HBukkit.get().getLogger().log(Level.WARNING, "Error while parsing Location `" + path + "`, return default value!", e);
        }
        return def;
    }

    /**
     * Get BlockLocation, return null if not exist.
     */
    @Override
    public BlockLocation getBlockLocation(World world, String path) {
        return getBlockLocation(world, path, null);
    }

    /**
     * Get BlockLocation, return def if not exist.
     */
    @Override
    public BlockLocation getBlockLocation(World world, String path, BlockLocation def) {
        // def is unwrapped to a Location so that a missing or bad value falls back to its
        // position. The result is then re-wrapped, so a new BlockLocation is returned rather than
        // def itself, and null comes back only when there is neither a value nor a def.
        Location location = getLocation(world, path, (def != null) ? def.getLocation() : null);
        if (location == null)
            return null;
        return new BlockLocation(location);
    }

    /**
     * Get enum, return null if not exist.
     */
    @Override
    public <T extends Enum<T>> T getEnum(Class<T> enumClass, String path) {
        return getEnum(enumClass, path, null);
    }

    /**
     * Get enum, return def if not exist.
     */
    @Override
    public <T extends Enum<T>> T getEnum(Class<T> enumClass, String path, T def) {
        JsonElement elem = getElement(path);
        if (elem == null)
            return def;
        try {
            // valueOf needs the exact, case-sensitive constant name; catching Throwable means any
            // failure yields def.
            return Enum.valueOf(enumClass, elem.getAsString());
        } catch (Throwable t) {
            HBukkit.get().getLogger().log(Level.WARNING, "Error while parsing Enum `" + path + "`, return default value!", t);
        }
        return def;
    }

    /**
     * Get JsonElement for specified `path`.
     */
    @Override
    public JsonElement getElement(String path) {
        if (path == null || path.isEmpty())
            return jsonConfig;
        // Keys are split at every dot, so "a.b.c" descends three levels, and a key that itself
        // contains a dot cannot be reached.
        String[] pathParts = path.split("\\.");
        if (pathParts.length == 1)
            return jsonConfig.isJsonObject() ? jsonConfig.getAsJsonObject().get(pathParts[0]) : null;
        JsonElement elem = jsonConfig;
        for (String pathPart : pathParts) {
            // Stops with null as soon as a step is not an object, for example "a.b" when "a" holds
            // a number.
            if (!elem.isJsonObject())
                return null;
            elem = elem.getAsJsonObject().get(pathPart);
            if (elem == null)
                return null;
        }
        return elem;
    }

    /**
     * Checks if the value at `path` exists.
     */
    @Override
    public boolean hasElement(String path) {
        // A key whose value is JSON null is reported present here and returned by getElement, yet
        // the typed getters still fall back to their defaults because getAsString fails on that
        // value.
        if (path == null || path.isEmpty())
            return true;
        String[] pathParts = path.split("\\.");
        if (pathParts.length == 1)
            return jsonConfig.isJsonObject() && jsonConfig.getAsJsonObject().has(pathParts[0]);
        JsonElement elem = jsonConfig;
        for (String pathPart : pathParts) {
            if (!elem.isJsonObject())
                return false;
            elem = elem.getAsJsonObject().get(pathPart);
            if (elem == null)
                return false;
        }
        return true;
    }

    /**
     * A fresh Expression is built on each call, so both random functions are registered anew every
     * time and take a new draw from HAPI's random source at every evaluation.
     */
    private BigDecimal parseExp(String expStr) throws Exception {
        Expression expression = new Expression(expStr);
        expression.addFunction(expression.new Function("rand", 2) {
            @Override
            public BigDecimal eval(List<BigDecimal> parameters) {
                BigDecimal min = parameters.get(0);
                BigDecimal max = parameters.get(1);
                if (min.compareTo(max) > 0)
                    throw new Expression.ExpressionException("min must be less than max in rand(min, max)");
                // Scales the nextDouble draw into the range; with a draw of 0.5, rand(2,6) gives 2
                // + 0.5 * 4 = 4, and equal bounds always return min.
                return min.add(BigDecimal.valueOf(HAPI.getRandom().nextDouble()).multiply(max.subtract(min)));
            }
        });
        expression.addFunction(expression.new Function("rand_in", -1) {
            @Override
            public BigDecimal eval(List<BigDecimal> parameters) {
                if (parameters.size() == 0)
                    throw new Expression.ExpressionException("average requires at least one parameter");
                // Returns one of its own arguments chosen by a random index, so rand_in(1,5,9)
                // yields 1, 5 or 9.
                return parameters.get(HAPI.getRandom().nextInt(parameters.size()));
            }
        });
        return expression.eval();
    }

    @Override
    public <T> T toObject(Class<T> clazz) {
        return toObject(clazz, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T toObject(Class<T> clazz, World world) {
        try {
            // newInstance needs a no-argument constructor the code can reach; any failure during
            // construction or field assignment abandons the whole object and returns null after a
            // warning.
            T obj = clazz.newInstance();
            // Only fields declared by clazz itself are visited, not inherited ones, and a field
            // whose name is absent from the section keeps the value its constructor gave it.
            for (Field field : clazz.getDeclaredFields()) {
                if (hasElement(field.getName())) {
                    field.setAccessible(true);
                    // setAccessible lets private fields be filled; get chooses the conversion from
                    // the field's declared type.
                    field.set(obj, get(field.getType(), field, field.getName(), world));
                }
            }
            return obj;
        } catch (Exception e) {
            HBukkit.get().getLogger().log(Level.WARNING, "Error while converting section to class `" + clazz + "`, return default value!", e);
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object get(Class<?> fieldType, Field field, String fieldName, World world) {
        // Reads the JSON array under fieldName, or, for an element nested in an array, this
        // section itself as the array. Each element is wrapped in its own section and converted
        // with a null name, which makes getElement return the whole element, so nested arrays
        // recurse.
        if (fieldType.isArray()) {
            Class<?> listType = fieldType.getComponentType();
            JsonArray jsonArray = ((fieldName != null) && !fieldName.isEmpty()) ? jsonConfig.getAsJsonObject().getAsJsonArray(fieldName) : jsonConfig.getAsJsonArray();
            Object listArray = Array.newInstance(listType, jsonArray.size());
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement element = jsonArray.get(i);
                Array.set(listArray, i, new HBukkitJsonConfigSection(element).get(listType, null, null, world));
            }
            return listArray;
        } else if (List.class.isAssignableFrom(fieldType)) {
            // The element type comes from the field's generic parameter, for example String for
            // List<String>; elements are then converted the same way as array elements.
            Class<?> listType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>();
            JsonArray jsonArray = ((fieldName != null) && !fieldName.isEmpty()) ? jsonConfig.getAsJsonObject().getAsJsonArray(fieldName) : jsonConfig.getAsJsonArray();
            for (JsonElement elem : jsonArray)
                list.add(new HBukkitJsonConfigSection(elem).get(listType, null, null, world));
            return list;
        } else if (String.class.isAssignableFrom(fieldType)) {
            return getString(fieldName);
        } else if (Integer.class.isAssignableFrom(fieldType) || fieldType.equals(int.class)) {
            // Primitive and boxed types share a branch; the int comes back boxed, and field.set
            // unboxes it again for a primitive field.
            return getInt(fieldName);
        } else if (Long.class.isAssignableFrom(fieldType) || fieldType.equals(long.class)) {
            return getLong(fieldName);
        } else if (Double.class.isAssignableFrom(fieldType) || fieldType.equals(double.class)) {
            return getDouble(fieldName);
        } else if (Float.class.isAssignableFrom(fieldType) || fieldType.equals(float.class)) {
            return getFloat(fieldName);
        } else if (Boolean.class.isAssignableFrom(fieldType) || fieldType.equals(boolean.class)) {
            return getBoolean(fieldName);
        } else if (Location.class.isAssignableFrom(fieldType)) {
            return getLocation(world, fieldName);
        } else if (BlockLocation.class.isAssignableFrom(fieldType)) {
            return getBlockLocation(world, fieldName);
        } else if (Enum.class.isAssignableFrom(fieldType)) {
            // The raw cast lets getEnum accept a field type that is only known at run time.
            return getEnum((Class) fieldType, fieldName);
        } else {
            // Any other type is treated as a nested object and filled by a recursive toObject with
            // the same world; a value that is not an object yields null.
            JsonConfigSection section = getSection(fieldName);
            if (section != null)
                return section.toObject(fieldType, world);
            return null;
        }
    }
}
