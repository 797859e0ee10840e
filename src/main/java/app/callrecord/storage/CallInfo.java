/*
 * Plain holder for one call's phone number, date, type code and contact name.
 */
package app.callrecord.storage;

public class CallInfo {
    public String phoneNumber;
    public String date;
    public int type;
    public String name;
}
