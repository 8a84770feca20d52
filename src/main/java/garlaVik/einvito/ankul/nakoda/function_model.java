/*
 * Holds the text fields of one function or event as package-visible strings, filled through four
 * constructors that each set a different subset. Any field a constructor does not set stays null.
 */
package garlaVik.einvito.ankul.nakoda;

public class function_model {
    String eventid;
    String functionid;
    String hostname;
    String date_time;
    String functionname;
    String hostmobileno;
    String videolink;
    String functiontype;


    public function_model(String functionid, String hostname, String functionname, String hostmobileno, String videolink, String functiontype) {
        this.functionid = functionid;
        this.hostname = hostname;
        this.functionname = functionname;
        this.hostmobileno = hostmobileno;
        this.videolink = videolink;
        this.functiontype = functiontype;
    }

    /**
     * Stores eventid into functionid and eventname into functionname, so the eventid field itself
     * stays null with this constructor.
     */
    public function_model(String eventid, String date_time, String eventname, String hostname, String hostmobileno, String videolink, String functiontype) {
        this.functionid = eventid;
        this.hostname = hostname;
        this.date_time = date_time;
        this.functionname = eventname;
        this.hostmobileno = hostmobileno;
        this.videolink = videolink;
        this.functiontype = functiontype;
    }

    /**
     * Same as the first constructor without functionid, which stays null.
     */
    public function_model(String hostname, String functionname, String hostmobileno, String videolink, String functiontype) {
        this.hostname = hostname;
        this.functionname = functionname;
        this.hostmobileno = hostmobileno;
        this.videolink = videolink;
        this.functiontype = functiontype;
    }

    /**
     * The only constructor that fills the eventid field.
     */
    public function_model(String eventid, String date_time) {
        this.eventid = eventid;
        this.date_time = date_time;
    }

}
