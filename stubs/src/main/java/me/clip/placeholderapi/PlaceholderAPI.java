// Stand-in for PlaceholderAPI, another plugin that no registry here serves: hooks by prefix, and
// the host's part, which fills in %<prefix>_<identifier>% placeholders.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private static final Map<String, PlaceholderHook> HOOKS = new HashMap<>();

    private PlaceholderAPI() {
    }

    public static boolean registerPlaceholderHook(String identifier, PlaceholderHook hook) {
        HOOKS.put(identifier, hook);
        return true;
    }

    /** Each %prefix_identifier% becomes the answer of the hook under prefix; a null answer leaves it. */
    public static String setPlaceholders(Player player, String text) {
        for (Map.Entry<String, PlaceholderHook> hook : HOOKS.entrySet()) {
            Matcher matcher = Pattern.compile("%" + Pattern.quote(hook.getKey()) + "_([^%]+)%").matcher(text);
            StringBuilder result = new StringBuilder();
            while (matcher.find()) {
                String value = hook.getValue().onPlaceholderRequest(player, matcher.group(1));
                matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
            }
            text = matcher.appendTail(result).toString();
        }
        return text;
    }
}
