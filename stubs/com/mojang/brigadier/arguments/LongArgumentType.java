/* Stand-in for Brigadier's LongArgumentType: a long no lower than its minimum. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class LongArgumentType implements ArgumentType<Long> {
    private final long minimum;

    private LongArgumentType(long minimum) {
        this.minimum = minimum;
    }

    /**
     * Only a minimum can be set here; Brigadier's longArg also takes a maximum.
     */
    public static LongArgumentType longArg(long min) {
        return new LongArgumentType(min);
    }

    public static long getLong(CommandContext<?> context, String name) {
        return context.getArgument(name, Long.class);
    }

    @Override
    public Long parse(String token) throws CommandSyntaxException {
        long value;
        try {
            value = Long.parseLong(token);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid long '" + token + "'");
        }
        if (value < minimum) {
            throw new CommandSyntaxException("Long must not be less than " + minimum + ", found " + value);
        }
        return value;
    }
}
