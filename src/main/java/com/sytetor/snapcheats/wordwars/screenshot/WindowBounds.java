/*
 * Holds where the app window sits on screen: the visible top, bottom and right edges in pixels and
 * whether the window is at the top or the bottom. fromActivity measures these from an activity's
 * decor view, and one shared instance is kept through setInstance and getInstance.
 */
package com.sytetor.snapcheats.wordwars.screenshot;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Window;

public class WindowBounds {

    public static enum Position {TOP, BOTTOM};

    /**
     * Stays null until setInstance is called, so getInstance can return null.
     */
    private static WindowBounds instance;

    public static WindowBounds getInstance () {
        return instance;
    }

    private Position position = Position.TOP;
    private int top = 0;
    private int bottom = 0;
    private int right = 0;

    public void setPosition (Position pos) {
        position = pos;
    }
    public Position getPosition () {
        return position;
    }

    public void setTop (int top) {
        this.top = top;
    }
    public int getTop () {
        return top;
    }

    public int getBottom () {
        return bottom;
    }

    public void setRight (int right) {
        this.right = right;
    }
    public int getRight () {
        return right;
    }

    public void setBottom (int bottom) {
        this.bottom = bottom;
    }

    public static WindowBounds fromActivity (Activity activity) {
        Rect visibleRect= new Rect();
        Rect displayFrame= new Rect();
        Window window= activity.getWindow();
        window.getDecorView().getGlobalVisibleRect(visibleRect);
        window.getDecorView().getWindowVisibleDisplayFrame(displayFrame);

        WindowBounds windowBounds = new WindowBounds();

        // If the decor view's visible top equals the display frame top, no offset is recorded: top
        // is 0 and the position is BOTTOM. Otherwise the frame top becomes the offset with
        // position TOP; for example a decor view visible from 0 with a frame starting at 63 gives
        // top 63.
        if (displayFrame.top == visibleRect.top) {
            windowBounds.setTop(0);
            windowBounds.setPosition(Position.BOTTOM);
        }
        else {
            windowBounds.setTop(displayFrame.top);
            windowBounds.setPosition(Position.TOP);
        }

        // Bottom and right come from the visible display frame in both cases.
        windowBounds.setBottom(displayFrame.bottom);
        windowBounds.setRight(displayFrame.right);

        return windowBounds;
    }

    public static void setInstance (WindowBounds bounds) {
        WindowBounds.instance = bounds;
    }
}
