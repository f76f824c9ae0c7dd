package events;

/**
 * Posted on the EventBus once the purchase allows the picker's full selection size.
 */
public final class ImageMaxEvent {
}
