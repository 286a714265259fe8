// Stand-in for LWJGL 2 (not LWJGL's code): the keyboard, whose keys and typed events the host sets.
package org.lwjgl.input;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

public class Keyboard {
    public static final int KEY_NONE = 0;
    public static final int KEY_ESCAPE = 1;
    public static final int KEY_BACK = 14;
    public static final int KEY_LCONTROL = 29;
    public static final int KEY_LSHIFT = 42;
    public static final int KEY_RSHIFT = 54;
    public static final int KEY_RCONTROL = 157;

    private static final Set<Integer> down = new HashSet<>();
    private static final Deque<int[]> events = new ArrayDeque<>();
    private static int[] event;

    /** Host: holds a key down or lets it go. */
    public static void setKeyDown(int key, boolean isDown) {
        if (isDown) {
            down.add(key);
        } else {
            down.remove(key);
        }
    }

    /** Host: queues a key press typing the character (0 for none). */
    public static void addEvent(int key, char character) {
        events.add(new int[] {key, character});
    }

    public static boolean isCreated() {
        return true;
    }

    public static boolean isKeyDown(int key) {
        return down.contains(key);
    }

    public static void enableRepeatEvents(boolean enable) {
    }

    public static boolean next() {
        event = events.poll();
        return event != null;
    }

    public static int getEventKey() {
        return event[0];
    }

    public static char getEventCharacter() {
        return (char) event[1];
    }

    public static boolean getEventKeyState() {
        return true;
    }
}
