package app.main;

import android.widget.Toast;

import app.event.MessageEvent;

import fi.maestro.matkalaskut.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
        EventBus.getDefault().register(this);
    }

    /**
     * Unsubscribes from event bus when activity it about to be hidden.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Callback method for event bus.
     * Receives messages from services and other activities,
     * handles notifications shown above main activity.
     * @param event Posted event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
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
        EventBus.getDefault().removeAllStickyEvents();
    }
}
