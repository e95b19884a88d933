// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Translations from the mod's zh_cn.json on the class path; an unknown key stands for itself. */
public class Language {
    /**
     * Only this file is read here; the game merges every mod's language files for the chosen
     * language, with English beneath.
     */
    private static final String FILE = "/assets/fooddelivery/lang/zh_cn.json";
    private static Language instance;
    private final Map<String, String> storage;

    private Language(Map<String, String> storage) { this.storage = storage; }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language(load());
        return instance;
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) { return storage.getOrDefault(key, fallback); }

    public boolean has(String key) { return storage.containsKey(key); }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try (InputStream in = Language.class.getResourceAsStream(FILE)) {
            if (in == null) return map;
            String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            int[] pos = {s.indexOf('{') + 1};
            // A flat object of string values is read by hand here, where the game parses the file
            // as JSON.
            while (true) {
                String key = nextString(s, pos);
                if (key == null) break;
                pos[0] = s.indexOf(':', pos[0]) + 1;
                map.put(key, nextString(s, pos));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + FILE, e);
        }
        return map;
    }

    /** The next JSON string literal from pos (escapes decoded), or null at the end of the object. */
    private static String nextString(String s, int[] pos) {
        int i = pos[0];
        while (i < s.length() && s.charAt(i) != '"' && s.charAt(i) != '}') i++;
        if (i >= s.length() || s.charAt(i) == '}') return null;
        StringBuilder sb = new StringBuilder();
        for (i++; s.charAt(i) != '"'; i++) {
            char c = s.charAt(i);
            if (c != '\\') { sb.append(c); continue; }
            c = s.charAt(++i);
            switch (c) {
                case 'n' -> sb.append('\n');
                case 't' -> sb.append('\t');
                case 'r' -> sb.append('\r');
                case 'b' -> sb.append('\b');
                case 'f' -> sb.append('\f');
                case 'u' -> { sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                default -> sb.append(c);
            }
        }
        pos[0] = i + 1;
        return sb.toString();
    }
}
