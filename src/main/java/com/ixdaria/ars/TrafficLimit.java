package com.ixdaria.ars;

/**
 * A bandwidth limit for a weekly period, from a start day and time to an end day and time. The
 * bandwidth is in bytes per second.
 */
public class TrafficLimit
{
    private final int type;
    private final int startDay, startHour, startMinute;
    private final int endDay, endHour, endMinute;
    private final long bandwidth;

    public TrafficLimit(int type, int startDay, int startHour, int startMinute,
                        int endDay, int endHour, int endMinute, long bandwidth)
    {
        this.type = type;
        this.startDay = startDay;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endDay = endDay;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.bandwidth = bandwidth;
    }

    public int getType() { return type; }
    public int getStartDay() { return startDay; }
    public int getStartHour() { return startHour; }
    public int getStartMinute() { return startMinute; }
    public int getEndDay() { return endDay; }
    public int getEndHour() { return endHour; }
    public int getEndMinute() { return endMinute; }
    public long getBandwidth() { return bandwidth; }
}
