// Plain stand-in for the game's Codec: a marker naming a component's saved form; nothing encodes here.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Double> DOUBLE = new Codec<>() {
    };
}
