// Stand-in for the host (Minecraft 1.21.1): not the real class.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Every player that joined in this process (the real cache is a file kept across worlds, too). */
public class GameProfileCache {
    private static final Map<String, GameProfile> BY_NAME = new HashMap<>();
    private static final Map<UUID, GameProfile> BY_ID = new HashMap<>();

    public void add(GameProfile profile) {
        BY_NAME.put(profile.getName().toLowerCase(Locale.ROOT), profile);
        BY_ID.put(profile.getId(), profile);
    }

    public Optional<GameProfile> get(String name) {
        return Optional.ofNullable(BY_NAME.get(name.toLowerCase(Locale.ROOT)));
    }

    public Optional<GameProfile> get(UUID id) {
        return Optional.ofNullable(BY_ID.get(id));
    }
}
