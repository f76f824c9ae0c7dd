/*
 * Wraps an integer event code; the companion holds two mutable codes, 100 and 200, shared across
 * the process.
 */
package app.download

class EventType(val eventType:Int)
{
    companion object EventTypeConstants
    {
        var eventCodeLow=100
        var eventCodeHigh=200
    }
}
