/*
 * Builds the folder paths where call recordings go under external storage. It creates a top-level
 * My Call Records folder and an Incoming or Outgoing subfolder on demand, and it formats a
 * day_month_year string from a Calendar captured at construction.
 */
package app.callrecord.storage;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Calendar;

public class RecordStorage {
    /**
     * Captured once in the constructor, so getDate reports when this object was created, not the
     * current time.
     */
    public Calendar calendar;

    public RecordStorage()
    {
        calendar=Calendar.getInstance();
    }

    public String getDate()
    {
        int y= calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added: a day of 5 with MONTH 2 yields "5_3_"
        // followed by the year, with no zero padding.
        int m=calendar.get(Calendar.MONTH) + 1;
        int d=calendar.get(Calendar.DAY_OF_MONTH);
        String date=String.valueOf(d) + "_" +String.valueOf(m)+"_" +String.valueOf(y);
        Log.d("Inside Service","Date "+date);
        return date;
    }

    public String getIncomingPath()
    {
        getDate();
        File toCreate= new File(Environment.getExternalStorageDirectory()+ "/My Call Records/");
        File toCreate2= new File(Environment.getExternalStorageDirectory()+ "/My Call Records//Incoming/");
        // mkdir creates only one level, so the parent folder has to exist before the subfolder
        // below can be created.
        if (!toCreate.exists())
        {
            toCreate.mkdir();
        }
        if (!toCreate2.exists())
        {
            toCreate2.mkdir();
        }
        String path=toCreate2.getAbsolutePath();

        Log.d("Inside Service","Path "+path);
        return path;
    }

    public  String getOutgoingPath()
    {
        getDate();
        File toCreate= new File(Environment.getExternalStorageDirectory()+ "/My Call Records/");
        File toCreate2= new File(Environment.getExternalStorageDirectory()+ "/My Call Records//Outgoing/");
        if (!toCreate.exists())
        {
            toCreate.mkdir();
        }
        if (!toCreate2.exists())
        {
            toCreate2.mkdir();
        }
        String path=toCreate2.getAbsolutePath();

        Log.d("Inside Service","Path2 "+path);
        return path;
    }

}
