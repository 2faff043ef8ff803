package com.belberio.apps.seldenor.seldenor.midi;

import b.b.a.f;
import b.b.a.j;
import b.b.a.k;
import b.b.a.l;
import b.b.a.o;
import b.b.a.q;
import b.b.a.r;
import b.b.a.s;

import java.lang.reflect.Type;

/**
 * Json adapter which target a {@link MidiConfig midi configuration}. This
 * adapter inherited from {@link k} AND {@link s} in order to offer
 * total control on process of deserialization AND serialization when storing a {@link
 * MidiConfig} into json.
 * <p/>
 * The type name is stored next to the instance. Any new class that extends {@link
 * MidiConfig} must be registered into this class in order to allows serialization in json and
 * deserialization into object.
 */

public class MidiConfigJsonAdapter implements k<MidiConfig>, s<MidiConfig> {
    // Gson instance used to convert the wrapped instance
    private final f gson = new f();

    /**
     * These tags and the ones checked in a() are the stored format and must stay identical.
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
    public MidiConfig a(l json, Type typeOfT, j context) {
        o jsonObject = json.b();
        // The json is an object with two members, e.g.
        // {"CLASSNAME":"PitchMidiConfig","INSTANCE":{...}}. The tag picks the class to build from
        // INSTANCE.
        String className = ((q) jsonObject.m("CLASSNAME")).d();

        l instanceElement = jsonObject.m("INSTANCE");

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

        return gson.h(instanceElement, classType);
    }

    @Override
    public l b(MidiConfig src, Type typeOfSrc, r context) {
        o jsonObject = new o();

        // typeName throws for an unregistered subclass before any member is written.
        jsonObject.j("CLASSNAME", typeName(src));
        jsonObject.i("INSTANCE", gson.z(src));

        return jsonObject;
    }
}
