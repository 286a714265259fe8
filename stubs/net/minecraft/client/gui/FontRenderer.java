// Stand-in for Minecraft 1.12.2 (not the game's code): measures and wraps text as a fixed-width
// font of 6 pixels a character (formatting codes take none). Nothing is drawn; the text a screen
// draws is kept, so that what it shows can be read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer {
    public int field_78288_b = 9;
    /** Host: the text drawn since the host last cleared it. */
    public final List<String> drawn = new ArrayList<>();

    public int func_78263_a(char character) {
        return 6;
    }

    public int func_78256_a(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else {
                width += func_78263_a(text.charAt(i));
            }
        }
        return width;
    }

    public int func_78276_b(String text, int x, int y, int color) {
        drawn.add(text);
        return x + func_78256_a(text);
    }

    public int func_175063_a(String text, float x, float y, int color) {
        return func_78276_b(text, (int) x, (int) y, color);
    }

    public String func_78269_a(String text, int width) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            result.append(text.charAt(i));
            if (func_78256_a(result.toString()) > width) {
                result.setLength(result.length() - 1);
                break;
            }
        }
        return result.toString();
    }

    /** Breaks the text at spaces (or inside a word too long for a line) and at line breaks. */
    public List<String> func_78271_c(String text, int width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (func_78256_a(candidate) <= width) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(line.toString());
                }
                line.setLength(0);
                while (func_78256_a(word) > width && width > 0) {
                    String head = func_78269_a(word, width);
                    if (head.isEmpty()) {
                        break;
                    }
                    lines.add(head);
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
