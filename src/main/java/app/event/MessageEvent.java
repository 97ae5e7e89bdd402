/*
 * Bus event: a fixed action string plus an optional payload, null when omitted.
 */
package app.event;

public class MessageEvent {
  public final String action;
  public Object payload;

  public MessageEvent(String action) {
    this.action = action;
  }

  public MessageEvent(String action, Object payload) {
    this.action = action;
    this.payload = payload;
  }
}
