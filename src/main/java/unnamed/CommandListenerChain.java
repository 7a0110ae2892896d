package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class CommandListenerChain implements ItemCommandListener {

    private MathUtil listenerHead;

    CommandListenerChain(ItemCommandListener listener) {
        addListener(listener);
    }

    public final void addListener(ItemCommandListener listener) {
        if (listenerHead == null) {
            listenerHead = new MathUtil(listener);
        } else {
            MathUtil listenerLink = listenerHead;
            while (listenerLink.next != null) {
                listenerLink = listenerLink.next;
            }
            listenerLink.next = new MathUtil(listener);
        }
    }

    public final void removeListener(ItemCommandListener listener) {
        if (listenerHead != null) {
            if (listenerHead.listener == listener) {
                listenerHead = listenerHead.next;
            } else {
                MathUtil p;
                for (p = listenerHead; p.next != null; p = p.next) {
                    if (p.next.listener == listener) {
                        p.next = p.next.next;
                        break;
                    }
                }
            }
        }
    }

    public final void commandAction(Command cmd, Item item) {
        MathUtil listenerLink = listenerHead;
        while (listenerLink != null) {
            listenerLink.listener.commandAction(cmd, item);
            listenerLink = listenerLink.next;
        }
    }
}
