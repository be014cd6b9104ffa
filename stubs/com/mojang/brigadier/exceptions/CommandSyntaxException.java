/* Stand-in for Brigadier's CommandSyntaxException: a bad or unknown command input. */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
