package com.cs.report.center;

/**
 * One event of the SDK's event reports: its action id and type, the action value (0 success, other
 * values a failure or a choice), the channel it came from, a free reason text, and whether the
 * player has already agreed to the privacy terms, so that device details may go with it (the
 * splash and consent events are sent before that, with false).
 */
public class EventItem {

    private int actionId;
    private String eventType;
    private int actionValue;
    private String channel;
    private String reason;
    private boolean withDeviceInfo;

    public EventItem(int actionId, String eventType, int actionValue, String channel, String reason, boolean withDeviceInfo) {
        this.actionId = actionId;
        this.eventType = eventType;
        this.actionValue = actionValue;
        this.channel = channel;
        this.reason = reason;
        this.withDeviceInfo = withDeviceInfo;
    }

    public int getActionId() {
        return actionId;
    }

    public String getEventType() {
        return eventType;
    }

    public int getActionValue() {
        return actionValue;
    }

    public String getChannel() {
        return channel;
    }

    public String getReason() {
        return reason;
    }

    public boolean isWithDeviceInfo() {
        return withDeviceInfo;
    }

    @Override
    public String toString() {
        return "EventItem{actionId=" + actionId + ", eventType=" + eventType + ", actionValue=" + actionValue
                + ", channel=" + channel + ", reason=" + reason + ", withDeviceInfo=" + withDeviceInfo + "}";
    }
}
