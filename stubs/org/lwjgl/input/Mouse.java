// Stand-in for LWJGL 2 (not LWJGL's code): the mouse, in display pixels with y counted from the
// bottom; its position and button/wheel events are set by the host.
package org.lwjgl.input;

import java.util.ArrayDeque;
import java.util.Deque;

public class Mouse {
    private static final Deque<int[]> events = new ArrayDeque<>();
    private static int x;
    private static int y;
    private static int[] event;

    /** Host: queues an event at a position: button -1 for none, pressed or released, wheel delta. */
    public static void addEvent(int button, boolean pressed, int eventX, int eventY, int wheel) {
        events.add(new int[] {button, pressed ? 1 : 0, eventX, eventY, wheel});
    }

    public static boolean next() {
        event = events.poll();
        if (event != null) {
            x = event[2];
            y = event[3];
        }
        return event != null;
    }

    public static int getX() {
        return x;
    }

    public static int getY() {
        return y;
    }

    public static int getEventX() {
        return event[2];
    }

    public static int getEventY() {
        return event[3];
    }

    public static int getEventButton() {
        return event[0];
    }

    public static boolean getEventButtonState() {
        return event[1] == 1;
    }

    public static int getEventDWheel() {
        return event[4];
    }
}
