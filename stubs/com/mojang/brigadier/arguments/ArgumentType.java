// Stand-in for the host (Brigadier): not the real class.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Here one word of the command line (the real one reads from a StringReader). */
    T parse(String word) throws CommandSyntaxException;
}
