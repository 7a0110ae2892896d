/*
 * Fans one item command out to an ordered list of ItemCommandListener objects, so several handlers
 * can share an item that accepts only one listener. Listeners are held in a singly linked list of
 * ListenerLink nodes that starts at listenerHead. addListener appends at the tail, removeListener
 * unlinks by identity, and commandAction walks the list from the head.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class CommandListenerChain implements ItemCommandListener {

    // A listener of the chain and the link to the next one
    private static final class ListenerLink {
        public ItemCommandListener listener;

        public ListenerLink next;

        ListenerLink(final ItemCommandListener listener) {
            this.listener = listener;
            this.next = null;
        }
    }

    /**
     * Null while the chain is empty; removing the last listener sets it back to null.
     */
    private ListenerLink listenerHead;

    CommandListenerChain(ItemCommandListener listener) {
        addListener(listener);
    }

    /**
     * Walks to the tail so listeners run in the order they were added; the same listener added
     * twice is called twice.
     */
    public final void addListener(ItemCommandListener listener) {
        if (listenerHead == null) {
            listenerHead = new ListenerLink(listener);
        } else {
            ListenerLink listenerLink = listenerHead;
            while (listenerLink.next != null) {
                listenerLink = listenerLink.next;
            }
            listenerLink.next = new ListenerLink(listener);
        }
    }

    /**
     * Compares by reference and unlinks only the first match; a listener that is not in the chain
     * leaves it unchanged.
     */
    public final void removeListener(ItemCommandListener listener) {
        if (listenerHead != null) {
            if (listenerHead.listener == listener) {
                listenerHead = listenerHead.next;
            } else {
                ListenerLink p;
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
        ListenerLink listenerLink = listenerHead;
        while (listenerLink != null) {
            listenerLink.listener.commandAction(cmd, item);
            listenerLink = listenerLink.next;
        }
    }
}
