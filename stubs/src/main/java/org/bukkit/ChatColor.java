// Stand-in for the Bukkit API, which no registry here serves: only the colour-code translation.
package org.bukkit;

public enum ChatColor {
    ;

    /** The given char before a colour or format code (0-9, a-f, k-o, r, either case) becomes '§'. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00A7';
            }
        }
        return new String(chars);
    }
}
