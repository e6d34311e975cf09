/*
 * Fixed-size AWT button drawn as one of three images and driven only by processMouseEvent. A left
 * press sets pressed. Releasing while still pressed fires an action event whose command is the
 * label. Leaving while pressed moves that state into pressedWhenExited, and re-entering with the
 * left button held restores it. Entering without a held button shows the rollover image.
 */
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class IconButton extends Component
{
    ActionListener actionListener;
    String label ;
    protected boolean pressed = false;
    boolean rollover = false;
    boolean pressedWhenExited = false;
    int width ;
    int height ;
    Image normalIcon ;
    Image pressedIcon ;
    Image rolloverIcon ;

    public IconButton ( String label, int width , int height, Image normalIcon, Image pressedIcon,
                        Image rolloverIcon) {
        this.label = label;
        this .width = width;
        this .height = height;
        this .normalIcon = normalIcon;
        this .pressedIcon = pressedIcon;
        this .rolloverIcon = rolloverIcon;
        // With this mask set, processMouseEvent gets events even when no listener has been added.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public IconButton(int width, int height,
                      Image normalIcon, Image pressedIcon, Image rolloverIcon)
    { this("", width, height, normalIcon, pressedIcon, rolloverIcon );
    }


    public String getLabel()
    {
        return label ;
    }

    /**
     * paint draws only images, so the label shows up only as the command of later action events.
     */
    public void setLabel (String newTitle) {
        label = newTitle;
        invalidate() ;
        repaint() ;
    }

    public void paint (Graphics g) {
        // The pressed image wins over rollover, and rollover wins over normal. Each image is
        // scaled to width by height.
        if (pressed) {
            g.drawImage(pressedIcon , 0 , 0 , width, height, null);
            return;
        }
        if (rollover) {
            g.drawImage(rolloverIcon , 0 , 0 , width, height,null );
            return;
        }
        g.drawImage(normalIcon , 0 , 0 , width, height, null );
    }

    /**
     * Preferred and minimum size are both the constructor size, so layouts are given the icon's
     * own dimensions.
     */
    public Dimension getPreferredSize() {
        return new Dimension(width, height);
    }

    public Dimension getMinimumSize() {
        return new Dimension(width, height );
    }

    public void addActionListener (ActionListener l) {
        // The multicaster chains listeners so that one actionPerformed call reaches all of them.
        actionListener = AWTEventMulticaster.add(actionListener , l);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK );
    }

    public void removeActionListener (ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener , l);
    }

    public void processMouseEvent (MouseEvent e) {
        int modifiers = e.getModifiers();
        switch (e.getID()) {

            case MouseEvent.MOUSE_PRESSED :
                // Only the left button starts a press; other buttons just repaint.
                if ((modifiers & InputEvent.BUTTON1_MASK) ==
                        InputEvent.BUTTON1_MASK) {
                    pressed = true;
                }
                repaint();
                break;

            case MouseEvent.MOUSE_RELEASED :
                // Pressing, dragging out and releasing outside fires nothing, because the exit
                // already cleared pressed.
                if (pressed) {
                    if (actionListener != null) {
                        actionListener.actionPerformed(
                                new ActionEvent(this , ActionEvent.ACTION_PERFORMED,label));
                    }
                    pressed = false;
                    repaint();
                }
                // Clearing this stops a later drag-in with the button held from turning into a
                // press.
                pressedWhenExited = false;
                break;


            case MouseEvent.MOUSE_ENTERED:
                // The pressed look comes back only when the press began on this button. No
                // rollover is shown during a drag.
                if ((modifiers & InputEvent.BUTTON1_MASK) ==
                        InputEvent.BUTTON1_MASK) {
                    if (pressedWhenExited) {
                        pressed = true;
                    }
                } else {
                    rollover = true;
                }
                pressedWhenExited = false;
                repaint();
                break;
            case MouseEvent.MOUSE_EXITED:
                if (pressed) {
                    pressedWhenExited = true;
                    pressed = false;
                }
                rollover = false;
                repaint();
                break;
        }
        // The superclass call still passes the event to any registered MouseListeners.
        super.processMouseEvent(e);
    }
}
