// Stand-in for the host (Brigadier): not the real class.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        // Never a stack trace, unlike Brigadier's default.
        super(message, null, false, false);
    }
}
