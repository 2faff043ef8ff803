package com.belberio.apps.seldenor.seldenor.midi;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Json adapter which target a {@link MidiConfig midi configuration}. This
 * adapter inherited from {@link JsonDeserializer} AND {@link JsonSerializer} in order to offer
 * total control on process of deserialization AND serialization when storing a {@link
 * MidiConfig} into json.
 * <p/>
 * The type name is stored next to the instance. Any new class that extends {@link
 * MidiConfig} must be registered into this class in order to allows serialization in json and
 * deserialization into object.
 */

public class MidiConfigJsonAdapter implements JsonDeserializer<MidiConfig>, JsonSerializer<MidiConfig> {
    // Gson instance used to convert the wrapped instance
    private final Gson gson = new Gson();

    /**
     * These tags and the ones checked in deserialize() are the stored format and must stay identical.
     * PitchMidiMode is stored as "PitchMidiConfig", not under its class name.
     */
    private String typeName(MidiConfig config) {
        String className;
        if (config instanceof PitchMidiMode) {
            className = "PitchMidiConfig";
        } else if (config instanceof ControlChangeMidiConfig) {
            className = "ControlChangeMidiConfig";
        } else {
            throw new IllegalArgumentException("Unsupported midi config. Found: " + config);
        }

        return className;
    }

    @Override
    public MidiConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        // The json is an object with two members, e.g.
        // {"CLASSNAME":"PitchMidiConfig","INSTANCE":{...}}. The tag picks the class to build from
        // INSTANCE.
        String className = ((JsonPrimitive) jsonObject.get("CLASSNAME")).getAsString();

        JsonElement instanceElement = jsonObject.get("INSTANCE");

        // Search object class type that reflect the CLASSNAME
        Class<? extends MidiConfig> classType;
        if ("PitchMidiConfig".equals(className)) {
            classType = PitchMidiMode.class;
        } else if ("ControlChangeMidiConfig".equals(className)) {
            classType = ControlChangeMidiConfig.class;
        } else {
            // An unknown tag fails here instead of falling back to a default config.
            throw new IllegalArgumentException("Unsupported class name. Found: " + className);
        }

        return gson.fromJson(instanceElement, classType);
    }

    @Override
    public JsonElement serialize(MidiConfig src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();

        // typeName throws for an unregistered subclass before any member is written.
        jsonObject.addProperty("CLASSNAME", typeName(src));
        jsonObject.add("INSTANCE", gson.toJsonTree(src));

        return jsonObject;
    }
}
