// Stand-in for the host (DataFixerUpper): not the real class.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
