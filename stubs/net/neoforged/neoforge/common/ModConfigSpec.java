// Stand-in for the host (NeoForge 21.1): not the real class.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

/** No config file: every value answers with its default. */
public class ModConfigSpec implements IConfigSpec {
    public static class Builder {
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String path) {
            return this;
        }

        public Builder pop() {
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return new ConfigValue<>(defaultValue);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        /**
         * Gives the default even before any config is loaded, where NeoForge throws
         * IllegalStateException.
         */
        @Override
        public T get() {
            return defaultValue;
        }
    }
}
