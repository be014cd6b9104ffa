/*
 * Stand-in for the give command that the Cobblemon mod registers: `givepokemonother <player>
 * <properties...>`. Instead of creating a Pokemon it records, in order, each player name and
 * property string it was given. The host registers it with the server's dispatcher, as the mod
 * would when the server's commands are built.
 */
package cobblemon;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

public final class GiveCommand {
    /** Each run as {player, properties}. */
    public static final List<String[]> GIVEN = new ArrayList<>();

    private GiveCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("givepokemonother")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                        .then(class_2170.method_9244("properties", StringArgumentType.greedyString()).executes(ctx -> {
                            GIVEN.add(new String[]{StringArgumentType.getString(ctx, "player"),
                                    StringArgumentType.getString(ctx, "properties")});
                            return 1;
                        }))));
    }
}
