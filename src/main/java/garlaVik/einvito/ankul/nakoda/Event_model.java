/*
 * Serializable holder for one event's details (name, venue, start and end times, image link,
 * message, coordinates and ids), held as strings in package-private fields.
 */
package garlaVik.einvito.ankul.nakoda;

import java.io.Serializable;

public class Event_model implements Serializable {
    String eventname;
    String venue;
    String date_time;
    String end_date_time;
    String imagelink;
    String additionalmessage;
    String eventid;

    /**
     * Fills every field except functiontype, which stays null.
     */
    public Event_model(String eventid, String eventname, String venue, String functionid, String date_time, String end_date_time, String imagelink, String additionalmessage, String latitude, String longtitude) {
        this.eventid = eventid;
        this.eventname = eventname;
        this.venue = venue;
        this.functionid = functionid;
        this.date_time = date_time;
        this.end_date_time = end_date_time;
        this.imagelink = imagelink;
        this.additionalmessage = additionalmessage;
        this.latitude = latitude;
        this.longtitude = longtitude;
    }

    /**
     * The image link is the only field with a getter and setter; the others are read directly
     * within the package.
     */
    public String getImagelink() {
        return imagelink;
    }

    public void setImagelink(String imagelink) {
        this.imagelink = imagelink;
    }

    /**
     * Takes no ids, so eventid, functionid and functiontype stay null.
     */
    public Event_model(String eventname, String venue, String date_time, String end_date_time, String imagelink, String additionalmessage, String latitude, String longtitude) {
        this.eventname = eventname;
        this.venue = venue;
        this.date_time = date_time;
        this.end_date_time = end_date_time;
        this.imagelink = imagelink;
        this.additionalmessage = additionalmessage;
        this.latitude = latitude;
        this.longtitude = longtitude;
    }

    /**
     * Fills every field of the model.
     */
    public Event_model(String eventid, String eventname, String venue, String functionid, String date_time, String end_date_time, String imagelink, String additionalmessage, String latitude, String longtitude, String functiontype) {
        this.eventid = eventid;
        this.eventname = eventname;
        this.venue = venue;
        this.functionid = functionid;
        this.date_time = date_time;
        this.end_date_time = end_date_time;
        this.imagelink = imagelink;
        this.additionalmessage = additionalmessage;
        this.latitude = latitude;
        this.longtitude = longtitude;
        this.functiontype = functiontype;
    }

    /**
     * Declared after the constructors, but still set by them like the fields above.
     */
    String functionid;
    String latitude;
    String longtitude;
    String functiontype;
}
