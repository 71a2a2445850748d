package cn.evmerix.data.http.event;

/**
 * Posted on EventBus when the server rejects the saved token.
 */
public class InvalidTokenEvent {
}
