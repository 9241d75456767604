/*
 * Supplies a preconfigured GsonBuilder rather than a Gson, so callers can add adapters before
 * calling create(). Dates and ObjectIds are written as one-key objects ({"$date": ISO-8601 string}
 * and {"$oid": hex string}). Addresses are written as plain IP strings, and the Friend interface
 * is read into CoreFriend. Each serializer and deserializer pair uses the same shape, so output
 * from this builder reads back through it.
 */
package io.lorlaria.core.client.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;
import io.lorlaria.core.api.friend.CoreFriend;
import io.lorlaria.core.api.friend.Friend;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Instant;
import java.util.Date;

public class GsonHelper {

    private static final Gson basicGson = new Gson();


    /**
     * Same as newGson(true), which skips transient fields.
     */
    public static GsonBuilder newGson() { return newGson(true);}
    public static GsonBuilder newGson(boolean excludeTransient) {

        final GsonBuilder gsonBuilder = new GsonBuilder();
        // Null-valued exposed fields are written as explicit JSON nulls instead of being left out.
        gsonBuilder.serializeNulls(); // serializeNulls

        if(excludeTransient){
            gsonBuilder.excludeFieldsWithModifiers(Modifier.TRANSIENT);
        } else {
            // An empty modifier list replaces Gson's default of skipping transient and static
            // fields, so both become eligible, still subject to the @Expose rule below.
            gsonBuilder.excludeFieldsWithModifiers();
        }

        // Only fields marked @Expose are read or written, whatever their modifiers; an unannotated
        // field is silently ignored.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();

        // Expects an object holding "$date" with an instant string that Instant.parse accepts. A
        // bare number or plain string fails in getAsJsonObject or parse rather than yielding null.
        gsonBuilder.registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) ->
                Date.from(Instant.parse(json.getAsJsonObject().get("$date").getAsString())));
        gsonBuilder.registerTypeAdapter(Date.class, (JsonSerializer<Date>) (src, typeOfSrc, context) -> {
            final JsonObject jsonMerchant = new JsonObject();
            jsonMerchant.addProperty("$date", src.toInstant().toString());
            return jsonMerchant;
        });
        // Reads the hex string under "$oid", the same shape the serializer below writes.
        gsonBuilder.registerTypeAdapter(ObjectId.class, (JsonDeserializer<ObjectId>) (json, typeOfT, context) ->
            new ObjectId(json.getAsJsonObject().get("$oid").getAsString()));
        gsonBuilder.registerTypeAdapter(ObjectId.class, (JsonSerializer<ObjectId>) (src, typeOfSrc, context) -> {
            final JsonObject jsonMerchant = new JsonObject();
            jsonMerchant.addProperty("$oid", src.toHexString());
            return jsonMerchant;
        });

        // Registered for the exact InetAddress type, so it applies to fields declared as
        // InetAddress but not to fields declared as a subclass.
        gsonBuilder.registerTypeAdapter(InetAddress.class, new AddressSerializer());

        // Friend cannot be instantiated by Gson, so the JSON is read as CoreFriend through the
        // context, which still applies this builder's other adapters. Each call prints the raw
        // JSON to standard output.
        gsonBuilder.registerTypeAdapter(Friend.class, (JsonDeserializer<Friend>) (json, typeOfT, context) -> {
            System.out.println("DEBUG / Deserializing Friend JSON = " + json.toString());
            return context.deserialize(json, CoreFriend.class);
        });

        return gsonBuilder;
    }

    public static class AddressSerializer implements JsonSerializer<InetAddress>, JsonDeserializer<InetAddress> {

        @Override
        public InetAddress deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            try {
                // Inet4Address.getByName is InetAddress's static method, so IPv6 literals and host
                // names are accepted too, and a host name may trigger a DNS lookup. An
                // unresolvable value yields null instead of an exception.
                return Inet4Address.getByName(json.getAsString());
            } catch (UnknownHostException e) {
                return null;
            }
        }

        @Override
        public JsonElement serialize(InetAddress src, Type typeOfSrc, JsonSerializationContext context) {
            // getHostAddress writes the literal IP with no host name, so reading it back needs no
            // DNS lookup.
            return new JsonPrimitive(src.getHostAddress());
        }
    }


}
