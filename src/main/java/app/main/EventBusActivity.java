package app.main;

import android.widget.Toast;

import app.event.MessageEvent;

import fi.maestro.matkalaskut.R;

import java.util.List;
import java.util.logging.Level;

import l.a.a.c_2;
import l.a.a.e_2;
import l.a.a.m;
import l.a.a.o;
import l.a.a.p;
import l.a.a.q;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Base activity that subscribes to the event bus and shows notifications for posted events.
 */
public class EventBusActivity extends BaseActivity {

    /**
     * Subscribes to event bus when activity is about to be visible.
     */
    @Override
    public void onStart() {
        // Registers on every start and onStop unregisters, so events arrive only between the two.
        super.onStart();
        c_2 bus = c_2.b();
        Class subscriberClass = getClass();
        p methodFinder = bus.i;
        // The methods found for a class are stored under that class below, so later starts skip
        // the search.
        List<o> subscriberMethods = p.a.get(subscriberClass);
        if (subscriberMethods == null) {
            // Collect the subscriber methods of this class and its super classes.
            p.a findState = methodFinder.c();
            findState.e = subscriberClass;
            findState.f = false;
            findState.g = null;
            // Walks the class and then its super classes until findState.e becomes null.
            while (findState.e != null) {
                l.a.a.r.a superInfo = findState.g;
                l.a.a.r.a info;
                if (superInfo != null && superInfo.c() != null) {
                    info = findState.g.c();
                    // Info is reused only when it belongs to the class being examined now.
                    if (findState.e != info.b()) {
                        info = null;
                    }
                } else {
                    info = null;
                }
                findState.g = info;
                if (info != null) {
                    for (o method : info.a()) {
                        if (findState.a(method.a, method.c)) {
                            findState.a.add(method);
                        }
                    }
                } else {
                    methodFinder.a(findState);
                }
                findState.c();
            }
            subscriberMethods = methodFinder.b(findState);
            if (subscriberMethods.isEmpty()) {
                // A class with no subscriber methods fails on start rather than silently receiving
                // nothing.
                throw new e_2("Subscriber " + subscriberClass
                        + " and its super classes have no public methods with the @Subscribe annotation");
            }
            p.a.put(subscriberClass, subscriberMethods);
        }
        // Registration holds the bus lock, as unregistering in onStop does.
        synchronized (bus) {
            for (o method : subscriberMethods) {
                bus.j(this, method);
            }
        }
    }

    /**
     * Unsubscribes from event bus when activity it about to be hidden.
     */
    @Override
    public void onStop() {
        c_2 bus = c_2.b();
        synchronized (bus) {
            List eventTypes = bus.b.get(this);
            if (eventTypes != null) {
                for (Class eventType : (List<Class>) eventTypes) {
                    List subscriptions = bus.a_4.get(eventType);
                    if (subscriptions != null) {
                        int size = subscriptions.size();
                        for (int i = 0; i < size; i++) {
                            q subscription = (q) subscriptions.get(i);
                            // Only the subscriptions owned by this activity are removed. Others
                            // for the same event type stay.
                            if (subscription.a == this) {
                                subscription.c = false;
                                subscriptions.remove(i);
                                // Step back after a removal so the entry shifted into index i is
                                // not skipped. size shrinks to match.
                                i--;
                                size--;
                            }
                        }
                    }
                }
                bus.b.remove(this);
            } else {
                // Unregistering when not registered only logs a warning; it does not throw.
                bus.p.a(Level.WARNING,
                        "Subscriber to unregister was not registered before: " + String.valueOf(getClass()));
            }
        }
        super.onStop();
    }

    /**
     * Callback method for event bus.
     * Receives messages from services and other activities,
     * handles notifications shown above main activity.
     * @param event Posted event.
     */
    @m(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent event) {
        // Unknown actions show nothing, but they still clear the sticky events below.
        switch (event.action) {
            case "fi.maestro.matkalaskut.DOCUMENT_PROCESSED":
                // The payload must be an Integer, and the toast appears only when it is 0.
                if((Integer)event.payload==0) {
                    Toast.makeText(this, getResources().getText(R.string.toastAllDocumentsSent), Toast.LENGTH_SHORT).show();
                }
                break;
            case "Bad gateway":
                showBadGatewayError();
                break;
            case "It is all over now!":
                showErrorDialog((String) getResources().getText(R.string.error_internal));
                break;
            case "fi.maestro.matkalaskut.NO_RESPONSE_FROM_SERVER":
                Toast.makeText(this, getResources().getText(R.string.notiticationNoResponse), Toast.LENGTH_LONG).show();
                break;
              
            case "fi.maestro.matkalaskut.DEVICE_OFFLINE":
                Toast.makeText(this, getResources().getString(R.string.errorDeviceOffline), Toast.LENGTH_LONG).show();
                break;
            case "fi.maestro.matkalaskut.INVALID_AUTHKEY":
                showErrorAndLogin((String) getResources().getText(R.string.errorLoginNeeded));
                break;
            case "fi.maestro.matkalaskut.ACCOUNT_EXPIRED":
                showErrorAndLogin((String) getResources().getText(R.string.accountExpiresError));
                break;
        }
        // Remove all sticky events so they are not delivered again.
        c_2 bus = c_2.b();
        synchronized (bus.c) {
            bus.c.clear();
        }
    }
}
