// Stand-in for the host (Minecraft 1.21.1): not the real class.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;

/** A player name, looked up in the profile cache (every player that joined). */
public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    public static GameProfileArgument gameProfile() {
        return new GameProfileArgument();
    }

    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, Result.class).getNames(context.getSource());
    }

    @Override
    public Result parse(String word) {
        // Only a plain name is looked up here; the game also accepts entity selectors such as @a.
        return source -> List.of(source.getServer().getProfileCache().get(word)
                .orElseThrow(() -> new CommandSyntaxException("That player does not exist")));
    }

    @FunctionalInterface
    public interface Result {
        Collection<GameProfile> getNames(CommandSourceStack source) throws CommandSyntaxException;
    }
}
