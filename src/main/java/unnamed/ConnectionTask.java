/*
 * Waits on a shared lock until an HTTP post's response code becomes nonzero, showing a
 * "Connecting" form with a Cancel item if no code arrives within the first 250 ms. A 200 code
 * hands the request to the callback's onResponse. Any other outcome goes to onResult with the
 * connection's response message, or a fixed failure text if reading it throws. Cancel restores the
 * earlier screen, sets the cancelled flag and reports failure itself, so run then stays silent.
 */
package unnamed;

import com.cymetor.FlightCalculator;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class ConnectionTask extends Thread implements ItemCommandListener {
    private HttpPostThread request;
    private ResponseListener callback;
    private Form connectingForm = null;
    private Object lock;
    private Displayable previousDisplayable = null;
    private boolean cancelled = false;
    ConnectionTask(HttpPostThread request, Object lock, ResponseListener callback) {
    	this.request = request;
    	this.lock = lock;
    	this.callback = callback;
    }
    public final void run() {
        synchronized (lock) {
        	try {
        		// Loops until a response code is set or Cancel is pressed; an interrupt also ends
        		// the wait, falling through to the reporting below.
        		while (request.responseCode == 0 && !cancelled) {
        			if (connectingForm == null) {
        				// The short first wait lets fast responses finish without the form ever
        				// being shown.
        				lock.wait(250);
        				if (request.responseCode != 0) {
        					break;
        				}
    	    			previousDisplayable = AppMidlet.getDisplay().getCurrent();
    	    			connectingForm = new Form("Connecting");
    	    		    CommandStringItem cancelItem = new CommandStringItem("Cancel", FlightCalculator.cancelCommand, this);
    	    		    connectingForm.append("Connecting to the internet\n\n");
    	    		    connectingForm.append(cancelItem);
    	        		AppMidlet.getDisplay().setCurrent(connectingForm);
        			}
        			// Returns on a notify of the lock or after one second, then rechecks the code
        			// and the cancel flag.
        			lock.wait(1000);
        		}
        	} catch (InterruptedException e) {
        	}
        }
	    boolean connectionFailed = false;
	    String reason;
	    // Cancelled wins even over a late 200, so the callback never gets both a failure and a
	    // response.
	    if (!cancelled && request.responseCode == 200) {
	        callback.onResponse(request);
	        return;
	    }
        try {
            // For a non-200 code the server's own message becomes the reason, with
            // connectionFailed left false.
            reason = request.connection.getResponseMessage();
        } catch (Exception e) {
	        connectionFailed = true;
    	    reason = "Could not connect to server";
        }
    	// Skipped after Cancel, because commandAction has already reported the failure.
    	if (!cancelled) {
            callback.onResult(connectionFailed, reason);
        }
    }
	public final void commandAction(Command command, Item item) {
		if (command == FlightCalculator.cancelCommand) {
            AppMidlet.getDisplay().setCurrent(previousDisplayable);
            cancelled = true;
            callback.onResult(true, "Could not connect to server");
        }
	}
}
