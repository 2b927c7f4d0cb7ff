/*
 * Holds one event: the text fields and an EventTimeline come in through setters, and the two
 * colours and the icon are ints set separately. compareTo orders events by the start of their
 * timelines, so sorting a list puts the earliest start first. It reads the timeline of both
 * events, so setEventTimeline must have run on every event being compared, or the comparison
 * throws a NullPointerException.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.models;

/**
 * One school event. Events sort by their start; the list screens give each its colours and icon.
 */
public class Event implements Comparable<Event> {

    private String id;
    private String title;
    private String description;
    private String venue;
    private EventTimeline eventTimeline;
    /**
     * The colour and icon values are not checked here, and they read as 0 until their setters run.
     */
    private int leftColor;
    private int rightColor;
    private int icon;

    /**
     * Start and end of an event, in milliseconds since the epoch.
     */
    public static class EventTimeline {

        private long startDate;
        private long endDate;

        public EventTimeline(long startDate, long endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }

        public long getStartDate() {
            return startDate;
        }

        public long getEndDate() {
            return endDate;
        }
    }

    @Override
    public int compareTo(Event event) {
        // Long.compare avoids the overflow that subtracting two longs and casting to int could
        // give; for example, starts of 1000 and 5000 give -1, which places this event first.
        return Long.compare(eventTimeline.getStartDate(), event.getEventTimeline().getStartDate());
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public EventTimeline getEventTimeline() {
        return eventTimeline;
    }

    public void setEventTimeline(EventTimeline eventTimeline) {
        this.eventTimeline = eventTimeline;
    }

    public int getLeftColor() {
        return leftColor;
    }

    public void setLeftColor(int leftColor) {
        this.leftColor = leftColor;
    }

    public int getRightColor() {
        return rightColor;
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
