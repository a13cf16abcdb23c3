/*
 * Singleton, serializable destination object. Its serializer comes from a lazily built holder
 * shared by all callers, and the private constructor leaves INSTANCE as the only instance.
 */
package com.velverex;

import serialization.Serializer;
import serialization.SerializableType;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.savedstate.internal.a_2;

import lazy.LazyValue;
import lazy.LazyMode;

import helpers.LazyFactory;

@SerializableType
@StabilityInferred(parameters = 1)
public final class SettingsScreenDestination {
    public static final com.velverex.SettingsScreenDestination INSTANCE = new SettingsScreenDestination();
    // serializer is created once on first use
    public static final Object cachedSerializer = LazyFactory.create(LazyMode.PUBLICATION, new a_2(3));
    
    private SettingsScreenDestination() {
        super();
    }
    
    /**
     * Casts twice: cachedSerializer must be a LazyValue whose value is a Serializer, or a
     * ClassCastException is thrown.
     */
    public final Serializer serializer() {
        return (Serializer) ((LazyValue) cachedSerializer).getValue();
    }
}
